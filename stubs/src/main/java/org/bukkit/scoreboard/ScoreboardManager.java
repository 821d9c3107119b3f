// Stand-in for the Bukkit API, not the real one: only what GunPlay calls.
package org.bukkit.scoreboard;

public class ScoreboardManager {

	public Scoreboard getNewScoreboard() {
		return new Scoreboard();
	}
}
