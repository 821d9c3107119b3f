// Stand-in for the Bukkit API, not the real one: only what GunPlay calls. It reaches the stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import standin.Server;

public final class Bukkit {

	private Bukkit() {
	}

	public static PluginManager getPluginManager() {
		return Server.current.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return Server.current.scheduler;
	}

	public static ScoreboardManager getScoreboardManager() {
		return Server.current.scoreboardManager;
	}

	public static Player getPlayer(String name) {
		return Server.current.players.get(name);
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return () -> name;
	}

	// null for a world that nobody has made
	public static World getWorld(String name) {
		return Server.current.worlds.get(name);
	}
}
