// Stand-in for the Bukkit API, not the real one: only what GunPlay calls.
package org.bukkit.block;

public class BlockState {
}
