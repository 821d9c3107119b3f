// Stand-in for the Bukkit API, not the real one: a block is air or a sign.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

import standin.Server;

public class Block {

	private final World world;
	private final int x, y, z;
	// the four lines of the sign standing here, or null when there is none
	private String[] lines;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public BlockState getState() {
		return lines == null ? new BlockState() : new Sign(this, lines.clone());
	}

	// a blank sign stands here
	public void place() {
		lines = new String[] { "", "", "", "" };
	}

	// sets the sign's lines and shows them
	public void write(String... lines) {
		this.lines = lines.clone();
		Server.current.print("sign at " + getLocation() + ": " + String.join(" | ", lines));
	}

	public boolean breakNaturally() {
		lines = null;
		Server.current.print("block at " + getLocation() + " broken");
		return true;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}
}
