package com.norletra.core;

public class Misc {
	/**
	 * A random int from min to max, both included.
	 */
	public static int nextIntMinMax(int min, int max) {
		return min + Core.getRandom().nextInt(max - min + 1);
	}
}
