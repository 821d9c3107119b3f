// Stand-in for the Bukkit API, not the real one: only what GunPlay calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {

	private final Map<String, Integer> scores = new LinkedHashMap<>();
	private DisplaySlot slot;
	private String displayName;

	public DisplaySlot getDisplaySlot() {
		return slot;
	}

	public void setDisplaySlot(DisplaySlot slot) {
		this.slot = slot;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Score getScore(OfflinePlayer player) {
		// Unlike Bukkit's Score, this one has no getScore; values show only in toString.
		return score -> scores.put(player.getName(), score);
	}

	@Override
	public String toString() {
		return displayName + " " + scores;
	}
}
