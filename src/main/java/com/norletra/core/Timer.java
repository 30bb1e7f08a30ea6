package com.norletra.core;

import android.os.SystemClock;

/**
 * Time since the last restart, on the clock that drives the game loop.
 */
public class Timer {
	private long mStart = SystemClock.uptimeMillis();

	public void restart() {
		mStart = SystemClock.uptimeMillis();
	}

	public long getTimeElapsedMillis() {
		return SystemClock.uptimeMillis() - mStart;
	}
}
