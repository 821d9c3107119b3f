/*
 * Runs a countdown one step per run() call, messaging the arena only at the listed values with
 * %time replaced, and sets isDone when it reaches zero.
 */
package de.cysazo.gunplay.util;

import java.util.ArrayList;

class Countdown implements Runnable {

	private int time;
	private String msg;
	private Arena arena;
	private ArrayList<Integer> countingNumbs;

	private boolean isDone = false;

	public Countdown(int time, String msg, Arena arena, int... countingNumbs) {
		// one extra tick so the first run() announces the start value
		this.time = time + 1;
		this.msg = msg;
		this.arena = arena;
		this.countingNumbs = new ArrayList<Integer>();
		for (int number : countingNumbs) {
			this.countingNumbs.add(number);
		}
	}

	@Override
	public void run() {
		// For example, with 30 the first run shows 30, and the 31st run reaches 0 and sends
		// nothing.
		time--;

		if (time == 0) {
			this.isDone = true;
			return;
		}
		if (countingNumbs.contains(time)) {
			arena.sendMessage(this.msg.replaceAll("%time", time + ""));
		}
	}

	public boolean isDone() {
		return this.isDone;
	}
}
