package de.cysazo.gunplay.listener;

import de.cysazo.gunplay.main.GunPlay;
import de.cysazo.gunplay.util.Arena;
import de.cysazo.gunplay.util.ArenaManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Drives the levels of a started game: a kill gives the killer a level and takes one from the
 * victim, who respawns at a random arena spawn with the items of its level. A player who
 * disconnects leaves the arena.
 */
public class PlayerListener implements Listener {

	private GunPlay plugin;

	public PlayerListener(GunPlay plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player p = e.getEntity();
		Arena a = getStartedArena(p);
		if (a != null) {
			// Nothing drops; the respawn gives the items of the new level.
			e.getDrops().clear();
			a.removeLevel(p);
			// addLevel changes only players of this arena.
			if (p.getKiller() != null) {
				a.addLevel(p.getKiller());
			}
		}
	}

	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		Arena a = getStartedArena(e.getPlayer());
		if (a != null) {
			e.setRespawnLocation(a.getRandomSpawn());
			a.addLevelWeapon(e.getPlayer(), a.getLevel(e.getPlayer()));
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		if (ArenaManager.getInstance().getPlayerArena(e.getPlayer()) != null) {
			// Runs as the leaving player, the same as typing the command.
			e.getPlayer().performCommand("gunplay leave");
		}
	}

	/**
	 * The arena the player plays in while its game runs, otherwise null.
	 */
	private Arena getStartedArena(Player p) {
		String name = ArenaManager.getInstance().getPlayerArena(p);
		if (name == null) {
			return null;
		}
		Arena a = ArenaManager.getInstance().getArena(name);
		return a.getArenaState() == Arena.ArenaState.STARTED ? a : null;
	}
}
