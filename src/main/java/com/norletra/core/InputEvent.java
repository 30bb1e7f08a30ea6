package com.norletra.core;

/**
 * A touch or a key for the game states. Touch actions: ACTION_DOWN, ACTION_MOVE and ACTION_UP
 * (touch released).
 */
public class InputEvent {
	public static final int ACTION_DOWN = 1;
	public static final int ACTION_MOVE = 2;
	public static final int ACTION_UP = 3;

	private int mAction;
	private float mX;
	private float mY;
	private int mKeyCode;

	public InputEvent(int action, float x, float y, int keyCode) {
		mAction = action;
		mX = x;
		mY = y;
		mKeyCode = keyCode;
	}

	public int getAction() {
		return mAction;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public int getKeyCode() {
		return mKeyCode;
	}
}
