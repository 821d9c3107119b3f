/*
 * Handles the /gunplay command for players by dispatching on the first argument: it shows help,
 * lets a player join or leave an arena, creates an arena, or records the player's current position
 * as an arena's hub, lobby or an extra numbered spawn. Arena lookup and membership go through the
 * shared ArenaManager singleton. Positions are written into each Arena's configuration and saved
 * to that arena's file at once. Failures are reported as chat messages, and onCommand returns true
 * on every path, so Bukkit never shows its own usage text for the command.
 */
package de.cysazo.gunplay.commands;

import de.cysazo.gunplay.main.GunPlay;
import de.cysazo.gunplay.util.Arena;
import de.cysazo.gunplay.util.ArenaManager;

import java.io.IOException;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandGunplay implements CommandExecutor {

    /**
     * Shared lead-in for most replies. usage is built from prefix in its initializer, so prefix
     * must stay declared above it: instance initializers run in order, and with the order swapped
     * usage would begin with the text "null".
     */
    private String prefix = "§9[GunPlay] ";
    private String usage = prefix + "§cInvalid usage! /gunplay ";

    /**
     * Held only so that the create subcommand can hand the plugin to each new Arena.
     */
    private GunPlay plugin;

    public CommandGunplay(GunPlay plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cs, Command cmd, String l, String[] args) {
        // Console and command-block senders are refused here because every subcommand reads the
        // sender's location, inventory or arena membership as a Player.
        if (!(cs instanceof Player)) {
            cs.sendMessage("§cYou must be player!");
            return true;
        }
        Player player = (Player) cs;
        // Only the command named gunplay, in any letter case, is handled; any other name skips
        // straight to the final return true without replying.
        if (cmd.getName().equalsIgnoreCase("gunplay")) {
            // This help permission gates every subcommand, including join, leave and the setup
            // commands, so a player needs it as well as each subcommand's own permission.
            if(player.hasPermission("gunplay.commands.help")) {
                if (args.length == 0) {
                    player.sendMessage(prefix + "§cSeems like you need some help? /gunplay help");
                    return true;
                } else {
                     // Subcommand names are compared without regard to case. An unknown first
                     // argument matches none of the blocks below and ends at the final return true
                     // with no reply.
                     if(args[0].equalsIgnoreCase("help")) {
                         if(player.hasPermission("gunplay.commands.help")) {
                             if (args.length >= 1) {
                                 // The help text depends on gungame.admin: holders see the setup
                                 // commands plus join and leave, and everyone else sees only help,
                                 // join and leave.
                                 if (player.hasPermission("gungame.admin")) {
                                     player.sendMessage(prefix + "§b/gunplay create <arena> §7(Create a new arena)");
                                     player.sendMessage(prefix + "§b/gunplay setlobby <arena> §7(Sets the waiting lobby for a specific arena)");
                                     player.sendMessage(prefix + "§b/gunplay sethub <arena> §7(Sets the end spawn of the Arena (Is used when someone leaves the game or the round is over)");
                                     player.sendMessage(prefix + "§b/gunplay addspawn <arena> §7(Sets a spawn for the arena. You can put as many as you want. They are Random selected)");
                                     player.sendMessage(prefix + "§b/gunplay join <arena> §7(So you can join a specific arena)");
                                     player.sendMessage(prefix + "§b/gunplay leave §7(So you leave an arena)");
                                     return true;
                                 } else {
                                     player.sendMessage(prefix + "§b/gunplay help (§7Lists all commands and informations)");
                                     player.sendMessage(prefix + "§b/gunplay join <arena> §7(So you can join a specific arena)");
                                     player.sendMessage(prefix + "§b/gunplay leave §7(So you leave an arena)");
                                     return true;
                                 }
                             }
                         } else {
                             player.sendMessage("§cYou have no permission!");
                             return true;
                         }
                     }

                     if(args[0].equalsIgnoreCase("join")) {
                         if(player.hasPermission("gunplay.commands.join")) {
                             // The arena name is the second argument; anything after it is
                             // ignored.
                             if (args.length >= 2) {
                                 // The checks run in a fixed order: empty inventory, not already
                                 // in an arena, arena exists, not started, not disabled, not full.
                                 // So a player failing several of them sees only the first
                                 // failure.
                                 if(emptyInventory(player)) {
                                     // A null result from getPlayerArena is what marks the player
                                     // as being in no arena.
                                     if(ArenaManager.getInstance().getPlayerArena(player) == null) {
                                         if (ArenaManager.getInstance().isExist(args[1])) {
                                             Arena arena = ArenaManager.getInstance().getArena(args[1]);
                                             // Only the STARTED and DISABLED states are refused;
                                             // the arena can be joined in any other state.
                                             if (arena.getArenaState() != Arena.ArenaState.STARTED) {
                                                 if (arena.getArenaState() != Arena.ArenaState.DISABLED) {
                                                     // Capacity is read from options.max-players in the
                                                     // arena's configuration. With a limit of 8, a join
                                                     // at 7 players succeeds and makes 8, and the next
                                                     // join is refused as full. If the key is missing,
                                                     // getInt yields 0, so every join is refused.
                                                     if (arena.getPlayers().size() < arena.getCfg().getInt("options.max-players")) {
                                                         arena.addPlayer(player);
                                                         // The announcement is sent after addPlayer, so the
                                                         // count already includes the newcomer, e.g. (3/8).
                                                         arena.sendMessage(prefix + "§e" + player.getName() + " §bhas joined the game! §7(" + arena.getPlayers().size() + "/" + arena.getCfg().getInt("options.max-players") + ")");
                                                         // The start test is exact equality, checked once per
                                                         // join. With players-to-start 4, the join that lifts
                                                         // the count from 3 to 4 calls start(). After that
                                                         // the STARTED check above turns away later joins, so
                                                         // start is not reached again from here.
                                                         if (arena.getPlayers().size() == arena.getCfg().getInt("options.players-to-start")) {
                                                             arena.start();
                                                         }
                                                         return true;
                                                     } else {
                                                         player.sendMessage(prefix + "§cThe arena " + args[1] + " is full!");
                                                         return true;
                                                     }
                                                 } else {
                                                     player.sendMessage(prefix + "§cThe arena " + args[1] + " is disabled!");
                                                     return true;
                                                 }
                                             } else {
                                                 player.sendMessage(prefix + "§cThe arena " + args[1] + " are already started!");
                                                 return true;
                                             }
                                         } else {
                                             player.sendMessage(prefix + "§cThe arena " + args[1] + " doesn't exist!");
                                             return true;
                                         }
                                     } else {
                                         player.sendMessage(prefix + "§cYou're already playing!");
                                         return true;
                                     }
                                 } else {
                                     player.sendMessage(prefix + "§cPlease clear your inventory first!");
                                     return true;
                                 }
                             } else {
                                 player.sendMessage(usage + "join <arena>");
                                 return true;
                             }
                         } else {
                             player.sendMessage("§cYou have no permission!");
                             return true;
                         }
                     }

                     if(args[0].equalsIgnoreCase("leave")) {
                         if (player.hasPermission("gunplay.commands.leave")) {
                             if (args.length >= 1) {
                                 if (ArenaManager.getInstance().getPlayerArena(player) != null) {
                                     // The value from getPlayerArena is passed back into getArena
                                     // to obtain the Arena object itself.
                                     Arena arena = ArenaManager.getInstance().getArena(ArenaManager.getInstance().getPlayerArena(player));
                                     player.sendMessage(prefix + "§aYou have left the game!");
                                     // The inventory is cleared before the player is removed, so
                                     // game items are not kept after leaving. This pairs with join
                                     // refusing anyone whose inventory is not empty.
                                     player.getInventory().clear();
                                     arena.removePlayer(player);
                                     // Sent after removePlayer, so the count shown already leaves
                                     // out the player who left.
                                     arena.sendMessage(prefix + "§e" + player.getName() + " §bhas left the game! §7(" + arena.getPlayers().size() + "/" + arena.getCfg().getInt("options.max-players") + ")");
                                     // A running game is cancelled once fewer than two players
                                     // remain. With 2 players, one leaving drops the count to 1
                                     // and stop() is called. An arena that has not started is left
                                     // alone whatever its count.
                                     if (arena.getPlayers().size() < 2) {
                                         if (arena.getArenaState() == Arena.ArenaState.STARTED) {
                                             arena.sendMessage(prefix + "§cThe game has been cancelled!");
                                             arena.stop();
                                         }
                                     }
                                     return true;
                                 } else {
                                     player.sendMessage(prefix + "§cAre you playing? I think not so...");
                                     return true;
                                 }
                             }
                         } else {
                             player.sendMessage("§cYou have no permission!");
                             return true;
                         }
                     }

                     if(args[0].equalsIgnoreCase("create")) {
                         if(player.hasPermission("gunplay.commands.create")) {
                             if (args.length >= 2) {
                                 // Creation goes ahead only when the manager does not already know
                                 // the name. Registering the new Arena with addArena is what lets
                                 // the later join and set commands find it by name.
                                 if (!ArenaManager.getInstance().isExist(args[1])) {
                                     Arena arena = new Arena(plugin, args[1]);
                                     ArenaManager.getInstance().addArena(arena);
                                     player.sendMessage(prefix + "§aThe arena §7" + arena.getName() + " §ahas been created!");
                                     return true;
                                 } else {
                                     player.sendMessage(prefix + "§cThe arena " + args[1] + " does already exist!");
                                     return true;
                                 }
                             } else {
                                 player.sendMessage(usage + "create <arena>");
                                 return true;
                             }
                         } else {
                             player.sendMessage("§cYou have no permission!");
                             return true;
                         }
                     }

                     if(args[0].equalsIgnoreCase("sethub")) {
                         if(player.hasPermission("gunplay.commands.sethub")) {
                             if (args.length >= 2) {
                                 if (ArenaManager.getInstance().isExist(args[1])) {
                                     Arena arena = ArenaManager.getInstance().getArena(args[1]);
                                     // The hub is stored as the world name plus x, y, z, yaw and
                                     // pitch under locations.spawns.hub, taken from where the
                                     // admin stands now.
                                     arena.getCfg().set("locations.spawns.hub.world", player.getLocation().getWorld().getName());
                                     arena.getCfg().set("locations.spawns.hub.x", player.getLocation().getX());
                                     arena.getCfg().set("locations.spawns.hub.y", player.getLocation().getY());
                                     arena.getCfg().set("locations.spawns.hub.z", player.getLocation().getZ());
                                     arena.getCfg().set("locations.spawns.hub.yaw", player.getLocation().getYaw());
                                     arena.getCfg().set("locations.spawns.hub.pitch", player.getLocation().getPitch());
                                     try {
                                         // The file is saved at once. If save throws an
                                         // IOException, only a stack trace is printed and the
                                         // player gets no reply, though the new values stay in the
                                         // in-memory configuration. In either case the method ends
                                         // at the final return true.
                                         arena.getCfg().save(arena.getFile());
                                         player.sendMessage(prefix + "§aThe hub for arena §7" + arena.getName() + " §ahas been set!");
                                     } catch (IOException e) {
                                         e.printStackTrace();
                                     }
                                 } else {

                                     player.sendMessage(prefix + "§cThe arena " + args[1] + " doesn't exist!");
                                     return true;
                                 }
                             } else {
                                 player.sendMessage(usage + "sethub <arena>");
                                 return true;
                             }
                         } else {
                             player.sendMessage("§cYou have no permission!");
                             return true;
                         }
                     }

                     if(args[0].equalsIgnoreCase("setlobby")) {
                         if(player.hasPermission("gunplay.commands.setlobby")) {
                             if (args.length >= 2) {
                                 if (ArenaManager.getInstance().isExist(args[1])) {
                                     Arena arena = ArenaManager.getInstance().getArena(args[1]);
                                     // Same layout as the hub, under locations.spawns.lobby, and
                                     // the same save and error handling follow.
                                     arena.getCfg().set("locations.spawns.lobby.world", player.getLocation().getWorld().getName());
                                     arena.getCfg().set("locations.spawns.lobby.x", player.getLocation().getX());
                                     arena.getCfg().set("locations.spawns.lobby.y", player.getLocation().getY());
                                     arena.getCfg().set("locations.spawns.lobby.z", player.getLocation().getZ());
                                     arena.getCfg().set("locations.spawns.lobby.yaw", player.getLocation().getYaw());
                                     arena.getCfg().set("locations.spawns.lobby.pitch", player.getLocation().getPitch());
                                     try {
                                         arena.getCfg().save(arena.getFile());
                                         player.sendMessage(prefix + "§aThe lobby for arena §7" + arena.getName() + " §ahas been set!");
                                     } catch (IOException e) {
                                         e.printStackTrace();
                                     }
                                 } else {

                                     player.sendMessage(prefix + "§cThe arena " + args[1] + " doesn't exist!");
                                 }
                             } else {
                                 player.sendMessage(usage + "setlobby <arena>");
                                 return true;
                             }
                         } else {
                             player.sendMessage("§cYou have no permission!");
                             return true;
                         }
                     }
                     if(args[0].equalsIgnoreCase("addspawn")) {
                         if(player.hasPermission("gunplay.commands.addspawn")) {
                             // Adding a spawn needs both gunplay.commands.addspawn and
                             // gungame.commands.addspawn, on top of the help permission checked at
                             // the top. Lacking only the second gives its own message.
                             if(player.hasPermission("gungame.commands.addspawn")) {
                                 if (args.length >= 2) {
                                     if (ArenaManager.getInstance().isExist(args[1])) {
                                         Arena arena = ArenaManager.getInstance().getArena(args[1]);
                                         // The counter holds how many spawns have been added. It
                                         // reads as 0 when absent, so the first spawn is numbered
                                         // 1. Example: counter 3 makes the new spawn go under
                                         // locations.spawns.spawn.4 and stores 4 as the counter.
                                         int i = arena.getCfg().getInt("locations.spawns.spawn.counter");
                                         i++;
                                         // Spawn entries sit as numbered subsections next to the
                                         // counter key in the same spawn section, numbered 1 up to
                                         // the counter.
                                         arena.getCfg().set("locations.spawns.spawn." + i + ".world", player.getLocation().getWorld().getName());
                                         arena.getCfg().set("locations.spawns.spawn." + i + ".x", player.getLocation().getX());
                                         arena.getCfg().set("locations.spawns.spawn." + i + ".y", player.getLocation().getY());
                                         arena.getCfg().set("locations.spawns.spawn." + i + ".z", player.getLocation().getZ());
                                         arena.getCfg().set("locations.spawns.spawn." + i + ".yaw", player.getLocation().getYaw());
                                         arena.getCfg().set("locations.spawns.spawn." + i + ".pitch", player.getLocation().getPitch());
                                         // The counter is updated in memory with the new entry and
                                         // written by the same save call, so the file holds both
                                         // or neither of them when the save fails.
                                         arena.getCfg().set("locations.spawns.spawn.counter", i);
                                         try {
                                             arena.getCfg().save(arena.getFile());
                                             player.sendMessage(prefix + "§aThe spawn §7" + i + " §afor arena §7" + arena.getName() + " §ahas been set!");
                                         } catch (IOException e) {
                                             e.printStackTrace();
                                         }
                                     } else {
                                         player.sendMessage(prefix + "§cThe arena " + args[1] + " does not exist!");
                                         return true;
                                     }
                                 } else {
                                     // Unlike the other usage replies, this one falls through to
                                     // the final return true instead of returning at once; the
                                     // outcome is the same.
                                     player.sendMessage(usage + "addspawn <arena>");
                                 }
                             } else {
                                 player.sendMessage("§cYou dont have any permissions to do this!");
                                 return true;
                             }
                         } else {
                             player.sendMessage("§cYou have no permission!");
                             return true;
                         }
                     }
                }
            } else {
                player.sendMessage("§cYou have no permission!");
                return true;
            }
        }
        return true;
    }

    /**
     * Returns false at the first slot holding anything other than AIR. Null slots count as empty.
     * The main contents and the armor slots are scanned as two separate arrays, and true comes
     * back only when every slot in both is null or AIR.
     */
    private boolean emptyInventory(Player player) {
        for(ItemStack item : player.getInventory().getContents()) {
            if(item != null) {
                if(item.getType() != Material.AIR) {
                    return false;
                }
            }
        }
        for(ItemStack item : player.getInventory().getArmorContents()) {
            if(item != null) {
                if(item.getType() != Material.AIR) {
                    return false;
                }
            }
        }
        return true;
    }
}
