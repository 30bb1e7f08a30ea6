/*
 * Plays sound 3 through Resources on onUp and does nothing for onDown or onMove.
 */
package com.norletra.jellystars;

import com.norletra.core.MenuHandler;

public class MenuHandlerFx implements MenuHandler {
	@Override
	public void onUp() {
		Resources.playSound(3, 0);
	}

	@Override
	public void onDown() {
	}

	@Override
	public void onMove() {
	}
}
