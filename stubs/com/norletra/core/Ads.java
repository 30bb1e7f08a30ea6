package com.norletra.core;

/**
 * Stand-in for the ad service, which is not part of this project: it reserves the height of a
 * standard 50 dp banner at the bottom of the screen once ads are enabled, and shows nothing.
 */
public class Ads {
	private static final int BANNER_HEIGHT_DP = 50;
	private static boolean mEnabled;

	public static void enable() {
		mEnabled = true;
	}

	public static void show() {
		Debug.inf("Ads", "Banner requested (stand-in: nothing is shown)");
	}

	public static int getHeight() {
		if (!mEnabled) {
			return 0;
		}
		return (int) (BANNER_HEIGHT_DP * Core.getContext().getResources().getDisplayMetrics().density);
	}
}
