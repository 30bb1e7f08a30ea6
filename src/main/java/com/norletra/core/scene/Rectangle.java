/*
 * Fills a box of fixed size at the node's coords in a single colour.
 */
package com.norletra.core.scene;

import com.norletra.core.Renderer;

/**
 * A rectangle filled with one colour at the node's alpha.
 */
public class Rectangle extends SceneNode {
	private int mWidth;
	private int mHeight;
	private int mColor;

	public Rectangle(int x, int y, int width, int height) {
		super(new Vector3d(x, y, 0));
		mWidth = width;
		mHeight = height;
	}

	public void setColor(int color) {
		mColor = color;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int onRender() {
		// The node's alpha replaces the colour's own alpha byte, so colour 0x80FF0000 at alpha 255
		// draws opaque red.
		Renderer.setColor((mAlpha << 24) | (mColor & 0xffffff));
		Renderer.fillRect(mCoords.x, mCoords.y, mWidth, mHeight);
		return 0;
	}
}
