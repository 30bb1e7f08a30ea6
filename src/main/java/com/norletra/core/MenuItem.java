package com.norletra.core;

import com.norletra.core.scene.SceneNode;

/**
 * A menu entry: it draws its normal node at its coords, or its hover node while it is pressed,
 * at its own alpha times the node's. No item is ever turned off, so the disabled node is not
 * shown.
 */
public class MenuItem extends SceneNode {
	private SceneNode mNormal;
	private SceneNode mHover;
	private MenuHandler mHandler;
	private boolean mPressed;

	public MenuItem(SceneNode normal, SceneNode disabled, SceneNode hover, MenuHandler handler) {
		mNormal = normal;
		mHover = hover;
		mHandler = handler;
		setCoordsXY(normal.getCoordsX(), normal.getCoordsY());
	}

	public MenuHandler getHandler() {
		return mHandler;
	}

	public void setPressed(boolean pressed) {
		mPressed = pressed;
	}

	private SceneNode getNode() {
		SceneNode node = mPressed ? mHover : mNormal;
		node.setCoordsXY(mCoords.x, mCoords.y);
		return node;
	}

	@Override
	public int getWidth() {
		return mNormal.getWidth();
	}

	@Override
	public int getHeight() {
		return mNormal.getHeight();
	}

	@Override
	public boolean contains(float x, float y) {
		return getNode().contains(x, y);
	}

	@Override
	public int onRender() {
		SceneNode node = getNode();
		int alpha = node.getAlpha();
		node.setAlpha(alpha * mAlpha / 255);
		node.render();
		node.setAlpha(alpha);
		return 0;
	}
}
