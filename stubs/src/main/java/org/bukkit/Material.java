// Stand-in for the Bukkit API, not the real one: the item ids that config.yml and the README use.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), BOW(261), ARROW(262), IRON_SWORD(267), WOOD_SWORD(268), STONE_SWORD(272), DIAMOND_SWORD(276), GOLDEN_APPLE(322);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
