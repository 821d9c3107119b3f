/*
 * Runs one arena game. Settings and locations are kept in a per-arena YAML file under
 * plugins/GunPlay/Arenas, while players and their levels are kept in memory, keyed by player name.
 * The flow is: addPlayer sends a player to the lobby; start runs a once-per-second countdown and
 * then sends players to random spawns with level 0 items; addLevel hands out each new level's
 * items until a level with no item list in the plugin config calls win; win calls stop five
 * seconds later, which returns everyone to the hub and resets the state to WAITING. addPlayer,
 * removePlayer and stop keep ArenaManager's player-to-arena map in step.
 */
package de.cysazo.gunplay.util;

import de.cysazo.gunplay.main.GunPlay;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class Arena {

	private GunPlay plugin;
	private ArenaState state;
	private String name;
	private File file;
	private FileConfiguration cfg;
	private ArrayList<String> players;
	/**
	 * Player name to current level. Entries start at 0 in addPlayer and are dropped in
	 * removePlayer and stop.
	 */
	private HashMap<String, Integer> level;
	private Scoreboard sb;
	private Objective obj;
	/**
	 * Id of the countdown task, kept in a field so the task can cancel itself once the countdown
	 * is done.
	 */
	private int taskid;

	public static enum ArenaState {
		COUNTING_DOWN, DISABLED, WAITING, STARTED, LOADING
	}

	public Arena(GunPlay plugin, String name) {
		this.plugin = plugin;
		this.name = name;
		this.state = ArenaState.WAITING;
		file = new File("plugins/GunPlay/Arenas", name + ".yml");
		// copyDefaults plus save writes max-players 20 and players-to-start 2 only where the file
		// lacks them, so values already set are kept and the file exists afterwards.
		cfg = YamlConfiguration.loadConfiguration(file);
		cfg.addDefault("options.max-players", 20);
		cfg.addDefault("options.players-to-start", 2);
		cfg.options().copyDefaults(true);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.players = new ArrayList<>();
		this.level = new HashMap<>();
	}

	public ArenaState getArenaState() {
		return this.state;
	}

	public String getName() {
		return this.name;
	}

	public File getFile() {
		return this.file;
	}

	public FileConfiguration getCfg() {
		return this.cfg;
	}

	public ArrayList<String> getPlayers() {
		return this.players;
	}

	public void setArenaState(ArenaState state) {
		this.state = state;
	}

	public void updateSign() {
		try {
			// Any failure here, such as a missing world key, is caught below and logged as a
			// warning. If the block is no longer a sign, nothing happens.
			BlockState bs = new Location(Bukkit.getWorld(getCfg().getString("locations.sign.world")), getCfg().getDouble("locations.sign.x"), getCfg().getDouble("locations.sign.y"), getCfg().getDouble("locations.sign.z")).getBlock().getState();
			if (bs instanceof Sign) {
				Sign s = (Sign) bs;
				// Only the count line is rewritten, in the same format SignListener uses. update()
				// is what pushes the change to the block in the world.
				s.setLine(2, "§8" + players.size() + "/" + cfg.getInt("options.max-players"));
				s.update();
			}
		} catch (Exception e) {
			plugin.getLogger().log(Level.WARNING, "No sign found for arena '" + name + "'!");
		}
	}

	public void addPlayer(Player p) {
		players.add(p.getName());
		// Joining always resets the player's level to 0, even for a name already listed.
		level.put(p.getName(), 0);
		p.teleport(getLobby());
		p.setGameMode(GameMode.SURVIVAL);
		ArenaManager.getInstance().addPlayer(p, this);
		updateSign();
	}

	public void removePlayer(Player p) {
		players.remove(p.getName());
		level.remove(p.getName());
		p.teleport(getHub());
		ArenaManager.getInstance().removePlayer(p);
		updateSign();
		// A fresh empty scoreboard replaces the arena sidebar for the leaving player.
		Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
		p.setScoreboard(sb);
	}

	public void sendMessage(String msg) {
		for (String s : players) {
			Bukkit.getPlayer(s).sendMessage(msg);
		}
	}

	public void setScoreboard() {
		// A new board is made on every call, so the lookup below always finds nothing and the
		// "dummy" objective is registered. Its scores change only through setScore.
		sb = Bukkit.getScoreboardManager().getNewScoreboard();
		obj = sb.getObjective("levelboard");
		if (obj == null) {
			obj = sb.registerNewObjective("levelboard", "dummy");
		}
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		obj.setDisplayName("§9GunPlay");
		for (String s : players) {
			obj.getScore(Bukkit.getOfflinePlayer(Bukkit.getPlayer(s).getName())).setScore(level.get(Bukkit.getPlayer(s).getName()));
		}
		// All players share the one board, so everyone sees every player's level.
		for (String s : players) {
			Bukkit.getPlayer(s).setScoreboard(sb);
		}
	}

	public void addLevel(Player p) {
		if (level.containsKey(p.getName())) {
			// The level is raised before items are handed out, so a player going from 2 to 3 gets
			// the list under levels.level.3.
			level.put(p.getName(), level.get(p.getName()) + 1);
			// A win comes only from addLevelWeapon, when the reached level has no item list.
			// Cleared so that only the new level's items remain.
			p.getInventory().clear();
			addLevelWeapon(p, level.get(p.getName()));
			p.playSound(p.getLocation(), Sound.LEVEL_UP, 100, 100);
			p.sendMessage("§9[GunPlay] §aYou are now level §7" + level.get(p.getName()) + "§a!");
			sendMessage("§9[GunPlay] §7" + p.getName() + " §ais now level §7" + level.get(p.getName()) + "§a!");
			setScoreboard();
		}
	}

	public void removeLevel(Player p) {
		if (level.containsKey(p.getName())) {
			// Levels stop at 0: a player at 0 is left unchanged. The inventory is not touched
			// here.
			if (level.get(p.getName()) <= 0) {
				return;
			}
			level.put(p.getName(), level.get(p.getName()) - 1);
			setScoreboard();
		}
	}

	public int getLevel(Player p) {
		if (level.containsKey(p.getName())) {
			return level.get(p.getName());
		}
		// Players not in this arena report level 0.
		return 0;
	}

	public void addLevelWeapon(Player p, int level) {
		// no item list configured for this level means the player has won
		if (!plugin.getConfig().contains("levels.level." + level)) {
			win(p);
			return;
		}
		// entries look like "id amount" or "id:damage amount"
		for (String entry : plugin.getConfig().getStringList("levels.level." + level)) {
			// For example, "5:2 10" gives id 5, damage 2 and amount 10, while "5 10" keeps damage
			// 0. An entry whose numbers fail to parse is skipped with a console message and the
			// rest are still given.
			String[] parts = entry.split(" ");
			String amount = parts[1];
			String id = parts[0];
			int damage = 0;
			try {
				if(parts[0].contains(":")) {
					String[] idAndDamage = parts[0].split(":");
					id = idAndDamage[0];
					damage = Integer.parseInt(idAndDamage[1]);
				}
				int itemId = Integer.parseInt(id);
				int itemAmount = Integer.parseInt(amount);
				p.getInventory().addItem(new ItemStack(itemId, itemAmount, (short) damage));
			} catch (NumberFormatException e) {
				System.out.println("An error ocurred by paresing the item id/item amount to an integer");
			}
		}
	}

	public void start() {
		// Only a countdown already running blocks a new one.
		if (state == ArenaState.COUNTING_DOWN) {
			return;
		}
		state = ArenaState.COUNTING_DOWN;

		// Counts down 30 seconds and announces at 30, 20, 10 and at each second from 9 down to 1.
		final Countdown c = new Countdown(30, "§9[GunPlay] §bThe game starts in §e%time §bseconds!", this, 30, 20, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1);
		// A delay of 0 and a period of 20 ticks run this once per second at the normal tick rate.
		// Because isDone is checked before c.run, the game starts on the tick after the countdown
		// reaches zero.
		taskid = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				if (c.isDone()) {
					Bukkit.getScheduler().cancelTask(taskid);
					// The player minimum is checked only when the countdown ends. Falling short
					// stops the arena and sends everyone back to the hub.
					if (players.size() < cfg.getInt("options.players-to-start")) {
						sendMessage("§9[GunPlay] §cNot enough players to start the game!");
						stop();
						return;
					}
					state = ArenaState.STARTED;
					for (int i = 0; i < players.size(); i++) {
						for (String s : players) {
							Bukkit.getPlayer(s).teleport(getRandomSpawn());
						}
					}
					for (String s : players) {
						Player p = Bukkit.getPlayer(s);
						addLevelWeapon(p, 0);
						p.sendMessage("§9[GunPlay] §bYou're now level §e0§b! Kill other players to level up!");
					}
					setScoreboard();
					return;
				}
				c.run();
			}
		}, 0l, 20l);
	}

	public void stop() {
		// Each player gets an empty scoreboard, a cleared inventory and a trip to the hub, and is
		// removed from ArenaManager. Only after that are the local lists emptied, so the sign
		// shows 0 players.
		Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
		for (String s : players) {
			Player p = Bukkit.getPlayer(s);
			p.setScoreboard(sb);
			p.getInventory().clear();
			p.teleport(getHub());
			ArenaManager.getInstance().removePlayer(p);
		}
		state = ArenaState.WAITING;
		players.clear();
		level.clear();
		updateSign();
	}

	public void win(final Player p) {
		// LOADING marks the five seconds between the win announcement and the reset.
		state = ArenaState.LOADING;
		sendMessage("");
		sendMessage("§9[GunPlay] §c§lGAME OVER! §bThe winner is " + p.getName() + "!");
		sendMessage("§9[GunPlay] §bYou will be teleported until 5 seconds!");
		sendMessage("");
		for (String s : players) {
			Bukkit.getPlayer(s).getInventory().clear();
		}
		// 100 ticks is 5 seconds, which matches the announcement. stop then resets the arena.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				sendMessage("§9[GunPlay] §bWelcome back!");
				stop();
			}
		}, 100l);
	}

	public Location getRandomSpawn() {
		Random r = new Random();
		// Picks uniformly from 1 to counter. The counter must be at least 1, because
		// Random.nextInt throws for a bound of 0.
		int spawn = r.nextInt(cfg.getInt("locations.spawns.spawn.counter")) + 1;
		int i = 1;
		// walk the numbered spawns up to the chosen one; a gap means no spawn
		while (true) {
			if (!cfg.contains("locations.spawns.spawn." + i + ".world")) {
				return null;
			} else {
				if (spawn == i) {
					break;
				}
				i++;
			}
		}
		World w = Bukkit.getWorld(cfg.getString("locations.spawns.spawn." + spawn + ".world"));
		double x = cfg.getDouble("locations.spawns.spawn." + spawn + ".x");
		double y = cfg.getDouble("locations.spawns.spawn." + spawn + ".y");
		double z = cfg.getDouble("locations.spawns.spawn." + spawn + ".z");
		double yaw = cfg.getDouble("locations.spawns.spawn." + spawn + ".yaw");
		double pitch = cfg.getDouble("locations.spawns.spawn." + spawn + ".pitch");
		return new Location(w, x, y, z, (float) yaw, (float) pitch);
	}

	public Location getHub() {
		// The location is built from config on every call, with yaw and pitch read as doubles and
		// cast to float.
		return new Location(Bukkit.getWorld(cfg.getString("locations.spawns.hub.world")), cfg.getDouble("locations.spawns.hub.x"), cfg.getDouble("locations.spawns.hub.y"), cfg.getDouble("locations.spawns.hub.z"), (float) cfg.getDouble("locations.spawns.hub.yaw"), (float) cfg.getDouble("locations.spawns.hub.pitch"));
	}

	public Location getLobby() {
		return new Location(Bukkit.getWorld(cfg.getString("locations.spawns.lobby.world")), cfg.getDouble("locations.spawns.lobby.x"), cfg.getDouble("locations.spawns.lobby.y"), cfg.getDouble("locations.spawns.lobby.z"), (float) cfg.getDouble("locations.spawns.lobby.yaw"), (float) cfg.getDouble("locations.spawns.lobby.pitch"));
	}
}
