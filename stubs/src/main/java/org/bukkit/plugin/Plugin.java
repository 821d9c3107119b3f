// Stand-in for the Bukkit API, not the real one: only what GunPlay calls.
package org.bukkit.plugin;

public interface Plugin {
}
