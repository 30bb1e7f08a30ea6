/*
 * A scene of mCount jewels. Each call to generate adds mCount more, all sharing the given area
 * bounds.
 */
package com.norletra.jellystars;

import com.norletra.core.scene.Scene;

public class JewelsAnimation extends Scene {
	private int mCount;
	private int mWidth;
	private int mHeight;
	
	public JewelsAnimation(int count, int width, int height) {
		mCount	= count;
		mWidth	= width;
		mHeight	= height;
	}
	
	public void generate() {
		for (int i = 0; i < mCount; i++) {
			addNode(new Jewel(mWidth, mHeight));
		}
	}
}
