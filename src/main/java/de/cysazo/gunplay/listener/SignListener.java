/*
 * Turns signs into arena join buttons. When a sign is written with "[gunplay]" on its first line,
 * onSign checks the player's permission and that the named arena is loaded, then rewrites the sign
 * as a styled header, the arena name and a player count. It also saves the sign's block position
 * in the arena's YAML file so that Arena.updateSign can refresh the count later. onInteract makes
 * a right-click on such a sign run "gunplay join <name>".
 */
package de.cysazo.gunplay.listener;

import de.cysazo.gunplay.util.Arena;
import de.cysazo.gunplay.util.ArenaManager;

import java.io.IOException;

import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignListener implements Listener {

	@EventHandler
	public void onSign(SignChangeEvent e) {
		if (e.getLine(0).equalsIgnoreCase("[gunplay]") && e.getLine(1) != null) {
			if (!e.getPlayer().hasPermission("gunplay.commands.create")) {
				// Breaking the block drops the sign, so a rejected sign never stays in the world.
				e.getBlock().breakNaturally();
				e.getPlayer().sendMessage("§cYou have no permission!");
			} else {
				if (!ArenaManager.getInstance().isExist(e.getLine(1))) {
					e.getBlock().breakNaturally();
					e.getPlayer().sendMessage("§9[GunPlay] §cThe arena " + e.getLine(1) + " does not exist!");
				} else {
					Arena a = ArenaManager.getInstance().getArena(e.getLine(1));
					e.setLine(0, "§9[GunPlay]");
					e.setLine(1, a.getName());
					e.setLine(2, "§8" + a.getPlayers().size() + "/" + a.getCfg().getInt("options.max-players"));
					// Each arena keeps only one sign position, so a newly made sign replaces the
					// old one as the target of updateSign.
					a.getCfg().set("locations.sign.world", e.getBlock().getLocation().getWorld().getName());
					a.getCfg().set("locations.sign.x", e.getBlock().getX());
					a.getCfg().set("locations.sign.y", e.getBlock().getY());
					a.getCfg().set("locations.sign.z", e.getBlock().getZ());
					try {
						a.getCfg().save(a.getFile());
						e.getPlayer().sendMessage("§9[GunPlay] §aThe sign for arena §7" + a.getName() + " §ahas been set!");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			BlockState bs = e.getClickedBlock().getState();
			if (bs instanceof Sign) {
				Sign s = (Sign) bs;
				// This must equal the header written in onSign. A hand-typed "[GunPlay]" without
				// the color code does not match, so only signs that passed onSign act as join
				// buttons.
				if (s.getLine(0).equalsIgnoreCase("§9[GunPlay]") && s.getLine(1) != null) {
					p.performCommand("gunplay join " + s.getLine(1));
				}
			}
		}
	}
}
