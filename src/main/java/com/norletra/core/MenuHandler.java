package com.norletra.core;

/**
 * What a menu item does when it is pressed, moved on and released.
 */
public interface MenuHandler {
	void onUp();

	void onDown();

	void onMove();
}
