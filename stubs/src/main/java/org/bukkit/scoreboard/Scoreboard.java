// Stand-in for the Bukkit API, not the real one: only what GunPlay calls.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {

	private final Map<String, Objective> objectives = new HashMap<>();

	public Objective getObjective(String name) {
		return objectives.get(name);
	}

	public Objective registerNewObjective(String name, String criteria) {
		Objective objective = new Objective();
		objectives.put(name, objective);
		return objective;
	}

	// what the sidebar shows
	@Override
	public String toString() {
		for (Objective objective : objectives.values()) {
			if (objective.getDisplaySlot() == DisplaySlot.SIDEBAR) {
				return objective.toString();
			}
		}
		return "empty";
	}
}
