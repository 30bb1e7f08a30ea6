package com.norletra.core;

/**
 * A screen of the game. The engine updates the top state of the stack in each frame, draws the
 * whole stack bottom first, and gives the top state the touches and keys.
 */
public abstract class GameState {
	private boolean mPaused;

	public int onInit() {
		mPaused = false;
		return 0;
	}

	public int onTerm() {
		return 0;
	}

	public int onPause() {
		mPaused = true;
		return 0;
	}

	public int onResume() {
		mPaused = false;
		return 0;
	}

	public boolean isPaused() {
		return mPaused;
	}

	public abstract int onUpdate();

	public abstract int onRender();

	public abstract boolean onTouchEvent(InputEvent event);

	public abstract boolean onKeyDown(InputEvent event);

	public abstract boolean onKeyUp(InputEvent event);

	public int changeState(GameState state) {
		return Core.changeState(state);
	}

	public int pushState(GameState state) {
		return Core.pushState(state);
	}

	public int popState() {
		return Core.popState();
	}
}
