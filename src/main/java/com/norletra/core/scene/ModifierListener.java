package com.norletra.core.scene;

/**
 * Called once when a modifier has finished.
 */
public interface ModifierListener {
	void onFinish();
}
