// Stand-in for the Bukkit API, not the real one: only what GunPlay calls.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
