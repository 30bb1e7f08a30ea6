package com.norletra.jellystars;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads and sets the layout of the board in play (block types by row and column, 0 for an empty
 * cell), so that a test can play a known board.
 */
public class Boards {
	public static Board1 board() throws Exception {
		Field field = GameManager.class.getDeclaredField("mBoard");
		field.setAccessible(true);
		return (Board1) field.get(GameManager.getInstance());
	}

	public static int[][] layout() throws Exception {
		Field field = Board1.class.getDeclaredField("mTypes");
		field.setAccessible(true);
		int[][] types = (int[][]) field.get(board());
		int[][] copy = new int[types.length][];
		for (int r = 0; r < types.length; r++) {
			copy[r] = types[r].clone();
		}
		return copy;
	}

	/** Puts every block of the board at rest in its cell, as the layout gives; sizes must match. */
	public static void setLayout(int[][] types) throws Exception {
		Method method = Board1.class.getDeclaredMethod("setTypes", int[][].class);
		method.setAccessible(true);
		method.invoke(board(), (Object) types);
	}
}
