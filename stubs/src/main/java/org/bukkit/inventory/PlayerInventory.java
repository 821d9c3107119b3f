// Stand-in for the Bukkit API, not the real one: 36 slots and 4 armor slots.
package org.bukkit.inventory;

import java.util.Arrays;

import standin.Server;

public class PlayerInventory {

	private final String owner;
	private final ItemStack[] contents = new ItemStack[36];
	private final ItemStack[] armor = new ItemStack[4];

	public PlayerInventory(String owner) {
		this.owner = owner;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void clear() {
		Arrays.fill(contents, null);
		Arrays.fill(armor, null);
		Server.current.print(owner + "'s inventory cleared");
	}

	// each item goes into the first empty slot
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int slot = Arrays.asList(contents).indexOf(null);
			if (slot >= 0) {
				contents[slot] = item;
				Server.current.print(owner + " got " + item);
			}
		}
	}
}
