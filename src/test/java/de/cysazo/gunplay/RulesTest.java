/*
 * Checks the refusals and edge rules of GunPlay's commands, signs and games, typed and read back
 * the same way as GameTest.
 */
package de.cysazo.gunplay;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The refusals and rules that the commands and the game rest on.
 */
class RulesTest extends ServerTest {

	@Test
	void joinRefusals() throws Exception {
		arena();
		// give Alex 1 puts one stone into Alex's inventory, and a non-empty inventory blocks
		// joining.
		assertHas(run("give Alex 1", "cmd Alex gunplay join a"), "[Alex] [GunPlay] Please clear your inventory first!");
		assertHas(run("join Bob", "cmd Bob gunplay join nowhere"), "[Bob] [GunPlay] The arena nowhere doesn't exist!");
		// The first join succeeds and the second is refused.
		assertHas(run("cmd Bob gunplay join a", "cmd Bob gunplay join a"), "[Bob] [GunPlay] You're already playing!");
		// Bob plus P2 to P20 make 20 players, the default max-players.
		for (int i = 2; i <= 20; i++) {
			run("join P" + i, "cmd P" + i + " gunplay join a");
		}
		// The 21st player is turned away.
		assertHas(run("join Late", "cmd Late gunplay join a"), "[Late] [GunPlay] The arena a is full!");
		// the state is checked before the capacity
		assertHas(run("wait 32", "cmd Late gunplay join a"), "[Late] [GunPlay] The arena a are already started!");
	}

	@Test
	void permissionRefusals() throws Exception {
		arena();
		// Alex is no operator, so create is refused.
		assertHas(run("cmd Alex gunplay create b"), "[Alex] You have no permission!");
		// A non-operator's [gunplay] sign is broken; the lowercase tag is matched too.
		assertHas(run("sign Alex 2 64 2 [gunplay] a"), "block at world 2.0 64.0 2.0 broken", "[Alex] You have no permission!");
		// Even an operator's sign for an unknown arena is broken.
		assertHas(run("sign Admin 3 64 3 [gunplay] nowhere"), "block at world 3.0 64.0 3.0 broken", "[Admin] [GunPlay] The arena nowhere does not exist!");
		// addspawn needs a second node too
		server.permissions.put("gunplay.commands.addspawn", "true");
		// With this node granted, addspawn still refuses Alex, with a different message.
		assertHas(run("cmd Alex gunplay addspawn a"), "[Alex] You dont have any permissions to do this!");
	}

	@Test
	void countdownWithTooFewPlayersResets() throws Exception {
		arena();
		// Alex leaves before the countdown ends, leaving Admin alone.
		run("cmd Admin gunplay join a", "cmd Alex gunplay join a", "cmd Alex gunplay leave");
		// At the end of the countdown one player is too few: Admin goes to the hub and the sign
		// resets.
		assertHas(run("wait 32"), "[Admin] [GunPlay] Not enough players to start the game!", "Admin teleported to world 0.0 70.0 0.0", "| a | 0/20");
		assertHas(run("cmd Admin gunplay join a"), "Admin has joined the game! (1/20)");
	}

	@Test
	void killOutsideAStartedGameChangesNoLevel() throws Exception {
		arena();
		// No wait follows the joins, so the game has not started; the stone from give makes the
		// drops visible.
		run("cmd Admin gunplay join a", "cmd Alex gunplay join a", "give Alex 1");
		String kill = run("kill Alex Admin");
		// Outside a started game the drops are kept.
		assertHas(kill, "Alex died and dropped [1 x STONE]");
		assertFalse(kill.contains("level"));
	}

	@Test
	void levelItemsWithDamageAndABadNumber() throws Exception {
		// Entries read as id, optional :damage, then amount: 268:3 2 is two wooden swords with
		// damage 3, and 267 x has no valid amount.
		config("levels:\n  level:\n    0:\n    - '268:3 2'\n    - '267 x'\n    - '276 1'\n");
		String items = started();
		// the entry with a bad number is skipped, the rest given
		assertHas(items, "Alex got 2 x WOOD_SWORD:3", "Alex got 1 x DIAMOND_SWORD");
		// Item 267 is the iron sword, the entry with x as its amount.
		assertFalse(items.contains("IRON_SWORD"));
	}
}
