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
		return layout(board());
	}

	public static int[][] layout(Board1 board) throws Exception {
		Field field = Board1.class.getDeclaredField("mTypes");
		field.setAccessible(true);
		int[][] types = (int[][]) field.get(board);
		int[][] copy = new int[types.length][];
		for (int r = 0; r < types.length; r++) {
			copy[r] = types[r].clone();
		}
		return copy;
	}

	/** Puts every block of the board at rest in its cell, as the layout gives; sizes must match. */
	public static void setLayout(int[][] types) throws Exception {
		setLayout(board(), types);
	}

	public static void setLayout(Board1 board, int[][] types) throws Exception {
		Method method = Board1.class.getDeclaredMethod("setTypes", int[][].class);
		method.setAccessible(true);
		method.invoke(board, (Object) types);
	}

	/** The grid's left, top and cell size: {mX, mY, mFieldSize}. */
	public static float[] geometry(Board1 board) throws Exception {
		float[] g = new float[3];
		String[] names = { "mX", "mY", "mFieldSize" };
		for (int i = 0; i < 3; i++) {
			Field field = Board1.class.getDeclaredField(names[i]);
			field.setAccessible(true);
			g[i] = ((Number) field.get(board)).floatValue();
		}
		return g;
	}

	/** The screen point at the centre of the cell (row, col). */
	public static float[] centre(Board1 board, int row, int col) throws Exception {
		float[] g = geometry(board);
		return new float[] { g[0] + (col + 0.5f) * g[2], g[1] + (row + 0.5f) * g[2] };
	}

	/** The sprite of the cell (row, col). */
	public static FieldSprite sprite(Board1 board, int row, int col) throws Exception {
		Field field = Board1.class.getDeclaredField("mFields");
		field.setAccessible(true);
		return ((FieldSprite[][]) field.get(board))[row][col];
	}
}
