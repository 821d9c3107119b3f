/*
 * Plays GunPlay through typed server lines and checks the printed lines: one test per command, the
 * join sign and each stage of a game. Each test starts from an empty plugins folder and builds its
 * state with the ServerTest helpers, so coordinates such as the hub at world 0 70 0 come from
 * arena(). A kill line names the victim first and the killer second, as the outputs show: in kill
 * Alex Admin, Alex dies and Admin levels up.
 */
package de.cysazo.gunplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

/**
 * One test for each command, the signs and each step of a game, typed as a player would.
 */
class GameTest extends ServerTest {

	@Test
	void startReloadsArenasAndStopEndsThem() throws Exception {
		// Loading into an empty folder writes a default config.yml.
		assertTrue(new File("plugins/GunPlay/config.yml").exists());
		arena();
		run("cmd Alex gunplay join a");
		// Stopping the server sends Alex to the hub and rewrites the sign to 0/20, so no player
		// stays in the arena.
		assertHas(run("stop"), "Alex teleported to world 0.0 70.0 0.0", "| a | 0/20");
		// The new server gets the old worlds, so the world names saved in the arena files resolve
		// again; the printed sign shows that arena a was read back.
		assertHas(start(server.worlds), "sign at world 1.0 64.0 1.0: [GunPlay] | a | 0/20");
		// Only worlds carry over into the new server, so Alex must join it again before the join
		// command can work.
		assertHas(run("join Alex", "cmd Alex gunplay join a"), "Alex teleported to world 10.0 64.0 10.0");
	}

	@Test
	void helpShowsSetupCommandsToOperatorsOnly() throws Exception {
		run("join Admin op", "join Alex");
		// Admin is an operator, so the help lists setup commands such as create.
		assertHas(run("cmd Admin gunplay help"), "[Admin] [GunPlay] /gunplay create <arena>");
		String help = run("cmd Alex gunplay help");
		assertHas(help, "[Alex] [GunPlay] /gunplay help", "/gunplay join <arena>", "/gunplay leave");
		// Alex is no operator, so create is left out of the help.
		assertFalse(help.contains("create"));
		assertHas(run("cmd Alex gunplay"), "[Alex] [GunPlay] Seems like you need some help? /gunplay help");
		// A line without cmd runs as the console, which the plugin refuses.
		assertHas(run("gunplay help"), "[Console] You must be player!");
	}

	@Test
	void createWritesTheArenaOnce() throws Exception {
		run("join Admin op");
		assertHas(run("cmd Admin gunplay create a"), "[Admin] [GunPlay] The arena a has been created!");
		// The defaults 20 and 2 are the capacity shown as 0/20 and the number of players that
		// starts a countdown in the other tests.
		assertEquals(20, file("Arenas/a").getInt("options.max-players"));
		assertEquals(2, file("Arenas/a").getInt("options.players-to-start"));
		assertEquals(Arrays.asList("a"), file("arenalist").getStringList("arenalist"));
		// A second create with the same name is refused.
		assertHas(run("cmd Admin gunplay create a"), "[Admin] [GunPlay] The arena a does already exist!");
	}

	@Test
	void setlobbySavesTheLocation() throws Exception {
		// The two trailing numbers are yaw 90 and pitch 10.
		run("join Admin op", "cmd Admin gunplay create a", "tp Admin world 10 64 -3 90 10");
		assertHas(run("cmd Admin gunplay setlobby a"), "The lobby for arena a has been set!");
		FileConfiguration a = file("Arenas/a");
		assertEquals("world", a.getString("locations.spawns.lobby.world"));
		assertEquals(-3, a.getDouble("locations.spawns.lobby.z"));
		assertEquals(90, a.getDouble("locations.spawns.lobby.yaw"));
	}

	@Test
	void sethubSavesTheLocation() throws Exception {
		run("join Admin op", "cmd Admin gunplay create a", "tp Admin hubworld 1 70 2");
		assertHas(run("cmd Admin gunplay sethub a"), "The hub for arena a has been set!");
		assertEquals("hubworld", file("Arenas/a").getString("locations.spawns.hub.world"));
		assertEquals(70, file("Arenas/a").getDouble("locations.spawns.hub.y"));
	}

	@Test
	void addspawnNumbersTheSpawns() throws Exception {
		arena();
		// arena() already added spawns 1 and 2, so this third one is numbered 3 and the counter
		// moves to 3.
		assertHas(run("cmd Admin gunplay addspawn a"), "The spawn 3 for arena a has been set!");
		FileConfiguration a = file("Arenas/a");
		assertEquals(3, a.getInt("locations.spawns.spawn.counter"));
		// Spawn 2 is the one arena() set at arena 5 64 -5.
		assertEquals(-5, a.getDouble("locations.spawns.spawn.2.z"));
		// Spawn 3 takes Admin's last position from arena(), world 0 70 0, hence y 70.
		assertEquals(70, a.getDouble("locations.spawns.spawn.3.y"));
	}

	@Test
	void joinGoesToTheLobbyAndStartsTheCountdown() throws Exception {
		arena();
		assertHas(run("cmd Alex gunplay join a"), "Alex teleported to world 10.0 64.0 10.0", "Alex is in game mode SURVIVAL", "[Alex] [GunPlay] Alex has joined the game! (1/20)", "sign at world 1.0 64.0 1.0: [GunPlay] | a | 1/20");
		// One player is below the two needed, so no countdown message appears.
		assertFalse(run("wait 1").contains("starts in"));
		run("cmd Admin gunplay join a");
		// The second join reaches two players and the countdown begins at 30 seconds.
		assertHas(run("wait 1"), "[Alex] [GunPlay] The game starts in 30 seconds!");
	}

	@Test
	void leaveGoesToTheHub() throws Exception {
		arena();
		run("cmd Admin gunplay join a", "cmd Alex gunplay join a");
		String left = run("cmd Alex gunplay leave");
		assertHas(left, "[Alex] [GunPlay] You have left the game!", "Alex's inventory cleared", "Alex teleported to world 0.0 70.0 0.0", "Alex's sidebar: empty", "[Admin] [GunPlay] Alex has left the game! (1/20)", "| a | 1/20");
		// a game that has not started yet is not cancelled
		assertFalse(left.contains("cancelled"));
		// Leaving while in no arena is refused.
		assertHas(run("cmd Alex gunplay leave"), "[Alex] [GunPlay] Are you playing? I think not so...");
	}

	@Test
	void gunplaySignBecomesAJoinSign() throws Exception {
		run("join Admin op", "cmd Admin gunplay create a");
		// The typed lines [GunPlay] and a become a join sign of four lines, the last one empty.
		assertHas(run("sign Admin 1 64 1 [GunPlay] a"), "[Admin] [GunPlay] The sign for arena a has been set!", "sign at world 1.0 64.0 1.0: [GunPlay] | a | 0/20 | ");
		assertEquals(64, file("Arenas/a").getInt("locations.sign.y"));
	}

	@Test
	void clickingTheSignJoins() throws Exception {
		arena();
		// Clicking the sign at 1 64 1 joins arena a just as the join command does.
		assertHas(run("click Alex 1 64 1"), "[Alex] [GunPlay] Alex has joined the game! (1/20)");
	}

	@Test
	void countdownStartsTheGame() throws Exception {
		arena();
		run("cmd Admin gunplay join a", "cmd Alex gunplay join a");
		String counted = run("wait 31");
		// Tens and single seconds such as 9 and 1 are announced, while 15 is not.
		assertHas(counted, "starts in 30 seconds", "starts in 20 seconds", "starts in 10 seconds", "starts in 9 seconds", "starts in 1 seconds");
		assertFalse(counted.contains("starts in 15 seconds"));
		// No level is handed out before the countdown ends.
		assertFalse(counted.contains("level 0"));
		// One second more starts the game: each player goes to a spawn at x 5 in world arena with
		// the level 0 items, and the sidebar lists both at level 0.
		assertHas(run("wait 1"), "Alex teleported to arena 5.0 64.0", "Admin got 1 x WOOD_SWORD", "[Alex] [GunPlay] You're now level 0! Kill other players to level up!", "Alex's sidebar: GunPlay {Admin=0, Alex=0}");
	}

	@Test
	void killLevelsTheKillerUpAndTheVictimDown() throws Exception {
		started();
		String kill = run("kill Alex Admin");
		// Admin rises to level 1 and gets a stone sword; Alex respawns at an arena spawn with the
		// level 0 wooden sword, and its drops print as [] because they were cleared.
		assertHas(kill, "Admin got 1 x STONE_SWORD", "Admin hears LEVEL_UP", "[Alex] [GunPlay] Admin is now level 1!", "Alex died and dropped []", "Alex got 1 x WOOD_SWORD", "Alex teleported to arena 5.0 64.0");
		// Alex stays at level 0
		assertHas(kill, "GunPlay {Admin=1, Alex=0}");
		// The reverse kill takes Admin back from 1 to 0 and raises Alex to 1.
		assertHas(run("kill Admin Alex"), "GunPlay {Admin=0, Alex=1}", "Admin got 1 x WOOD_SWORD", "Admin teleported to arena 5.0 64.0");
	}

	@Test
	void fifthKillWinsAndAllReturnToTheHub() throws Exception {
		started();
		String won = run("kill Alex Admin", "kill Alex Admin", "kill Alex Admin", "kill Alex Admin", "kill Alex Admin");
		// Within five kills Admin receives a golden apple with damage 1, and the fifth kill ends
		// the game with Admin as winner.
		assertHas(won, "Admin got 1 x GOLDEN_APPLE:1", "[Alex] [GunPlay] GAME OVER! The winner is Admin!");
		// The return to the hub does not come within four seconds.
		assertFalse(run("wait 4").contains("Welcome back"));
		// At the fifth second all players go back to the hub and the sign resets to 0/20.
		assertHas(run("wait 1"), "[Alex] [GunPlay] Welcome back!", "Alex teleported to world 0.0 70.0 0.0", "Admin teleported to world 0.0 70.0 0.0", "| a | 0/20");
		// The ended arena accepts new joins.
		assertHas(run("cmd Alex gunplay join a"), "Alex has joined the game! (1/20)");
	}

	@Test
	void theKillToALevelWithoutItemsWinsAfterSixLevels() throws Exception {
		// This config lists items for levels 0 to 5 only; level 5 gives item 322.
		config("levels:\n  level:\n    0: ['268 1']\n    1: ['268 1']\n    2: ['268 1']\n    3: ['268 1']\n    4: ['268 1']\n    5: ['322 1']\n");
		started();
		// Five kills take Admin to level 5, which still has items, so the game goes on.
		assertFalse(run("kill Alex Admin", "kill Alex Admin", "kill Alex Admin", "kill Alex Admin", "kill Alex Admin").contains("GAME OVER"));
		// The sixth kill would reach level 6, which has no entry, and ends the game.
		assertHas(run("kill Alex Admin"), "[Alex] [GunPlay] GAME OVER! The winner is Admin!");
	}

	@Test
	void quitLeavesAndCancelsTheGame() throws Exception {
		started();
		// Quitting runs gunplay leave for Alex; with one player left in a started game, the game
		// is cancelled and Admin is sent to the hub as well.
		assertHas(run("quit Alex"), "Alex teleported to world 0.0 70.0 0.0", "[Admin] [GunPlay] Alex has left the game! (1/20)", "[Admin] [GunPlay] The game has been cancelled!", "Admin teleported to world 0.0 70.0 0.0");
		assertHas(run("cmd Admin gunplay join a"), "Admin has joined the game! (1/20)");
	}
}
