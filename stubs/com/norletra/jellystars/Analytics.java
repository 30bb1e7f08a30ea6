/*
 * One lazily made instance; each method after getInstance only writes a debug line, ignoring
 * init's context and key.
 */
package com.norletra.jellystars;

import android.content.Context;

import com.norletra.core.Debug;

/**
 * Stand-in for the analytics service, which is not part of this project: each event is logged
 * with Debug.inf and sent nowhere.
 */
public class Analytics {
	private static final String TAG = "Analytics";
	private static Analytics mInstance;

	public static Analytics getInstance() {
		if (mInstance == null) {
			mInstance = new Analytics();
		}
		return mInstance;
	}

	public void init(Context ctx, String apiKey) {
		Debug.inf(TAG, "init");
	}

	public void startSession() {
		Debug.inf(TAG, "startSession");
	}

	public void endSession() {
		Debug.inf(TAG, "endSession");
	}

	public void levelStarted(int world, int level) {
		Debug.inf(TAG, "levelStarted world " + world + " level " + level);
	}

	public void levelFinished() {
		Debug.inf(TAG, "levelFinished");
	}

	public void levelFailed() {
		Debug.inf(TAG, "levelFailed");
	}

	public void menuHelp() {
		Debug.inf(TAG, "menuHelp");
	}

	public void menuExit() {
		Debug.inf(TAG, "menuExit");
	}

	public void menuSettings() {
		Debug.inf(TAG, "menuSettings");
	}

	public void menuHomepage() {
		Debug.inf(TAG, "menuHomepage");
	}
}
