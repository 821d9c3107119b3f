// Stand-in for the Bukkit API, not the real one: only what GunPlay calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {

	private final int type, amount;
	private final short damage;

	public ItemStack(int type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	// null for an id that the stand-in's Material does not list
	public Material getType() {
		for (Material m : Material.values()) {
			if (m.getId() == type) {
				return m;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return amount + " x " + (getType() == null ? type : getType()) + (damage == 0 ? "" : ":" + damage);
	}
}
