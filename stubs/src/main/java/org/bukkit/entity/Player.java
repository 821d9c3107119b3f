// Stand-in for the Bukkit API, not the real one: a player on the stand-in server, shown by what it prints.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

import standin.Server;

public class Player implements CommandSender, OfflinePlayer {

	private final String name;
	private final boolean op;
	private final PlayerInventory inventory;
	private Location location;
	private Player killer;

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
		this.inventory = new PlayerInventory(name);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		Server.current.print("[" + name + "] " + message);
	}

	// a node that a plugin.yml declares follows its default; any other is held by operators only
	public boolean hasPermission(String node) {
		String given = Server.current.permissions.get(node);
		// Ignores permissions attached to the player at runtime, which Bukkit's hasPermission also
		// checks.
		return given == null ? op : given.equals("true") || given.equals(op ? "op" : "not op");
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location location) {
		Server.current.print(name + " teleported to " + location);
		this.location = location;
		return true;
	}

	/**
	 * Only prints; Bukkit would also change the player's mode.
	 */
	public void setGameMode(GameMode mode) {
		Server.current.print(name + " is in game mode " + mode);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Server.current.print(name + " hears " + sound);
	}

	public void setScoreboard(Scoreboard scoreboard) {
		Server.current.print(name + "'s sidebar: " + scoreboard);
	}

	public boolean performCommand(String command) {
		return Server.current.dispatch(this, command);
	}

	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}
}
