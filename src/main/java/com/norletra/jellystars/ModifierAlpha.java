/*
 * Scene modifier that fades a node in, raising its alpha by a fixed step each update until it
 * reaches 255, then removing itself and calling node.done().
 */
package com.norletra.jellystars;

import com.norletra.core.scene.Modifier;
import com.norletra.core.scene.SceneNode;

public class ModifierAlpha implements Modifier {
	private int mAlphaSpeedDefault;
	private int mAlphaSpeed;

	public ModifierAlpha(int alphaSpeed) {
		mAlphaSpeedDefault = alphaSpeed;
	}

	@Override
	public int start() {
		mAlphaSpeed = mAlphaSpeedDefault;
		return 0;
	}

	@Override
	public int stop() {
		mAlphaSpeed = 0;
		return 0;
	}

	@Override
	public int update(SceneNode node) {
		int alpha = node.getAlpha();
		// A node already at 255 restarts from 0, so with a step of 51 alpha goes 0, 51, 102, 153,
		// 204, 255 and then finishes.
		if (alpha == 255) {
			alpha = 0;
		} else {
			alpha += mAlphaSpeed;
			if (alpha >= 255) {
				alpha = 255;
				node.removeModifier(this);
				node.done();
			}
		}
		node.setAlpha(alpha);
		return 0;
	}
};
