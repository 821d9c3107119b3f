/*
 * Plugin entry point. On enable it rebuilds one Arena per name in arenalist.yml, registers each
 * with ArenaManager and refreshes its sign, then saves the default config and wires up the command
 * and both listeners. On disable it stops every listed arena, which sends players to the hub.
 */
package de.cysazo.gunplay.main;

import de.cysazo.gunplay.commands.CommandGunplay;
import de.cysazo.gunplay.listener.PlayerListener;
import de.cysazo.gunplay.listener.SignListener;
import de.cysazo.gunplay.util.Arena;
import de.cysazo.gunplay.util.ArenaManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class GunPlay extends JavaPlugin {

	@Override
	public void onEnable() {
		setupArenas();
		saveDefaultConfig();
		this.getCommand("gunplay").setExecutor(new CommandGunplay(this));
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new PlayerListener(this), this);
		pm.registerEvents(new SignListener(), this);
		
	}

	@Override
	public void onDisable() {
		for(String s : ArenaManager.getInstance().getCfg().getStringList("arenalist")) {
			Arena a = ArenaManager.getInstance().getArena(s);
			a.stop();
		}
	}

	/**
	 * The names come from arenalist itself, so addArena finds each one already listed and skips
	 * its save; updateSign then shows 0 players on each stored sign.
	 */
	protected void setupArenas() {
		for (String s : ArenaManager.getInstance().getCfg().getStringList("arenalist")) {
			Arena a = new Arena(this, s);
			ArenaManager.getInstance().addArena(a);
			a.updateSign();
		}
	}
}
