package com.norletra.jellystars;

import android.graphics.Canvas;

import com.norletra.core.Core;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Vector2d;

import java.util.Vector;

/**
 * A vertical scroll area of menu items between a top and a bottom bound. Item coords are relative
 * to the start of the content. A drag scrolls the items, and a touch that ends without a drag goes
 * to the item under it; a touch that begins outside the bounds does neither.
 */
public class ScrollPanel {
	private static final int DRAG_DISTANCE = 10;

	private int mWidth;
	private int mTop;
	private int mContentTop;
	private int mBottom;
	private Menu mMenu = new Menu();
	private Vector<Vector2d> mItemCoords = new Vector<Vector2d>();
	private float mScroll;
	private float mTouchY;
	private float mTouchScroll;
	private boolean mDragging;
	private boolean mTouching;

	public ScrollPanel(int width, int height, int top, int contentTop, int bottom) {
		mWidth = width;
		mTop = top;
		mContentTop = contentTop;
		mBottom = bottom;
	}

	/**
	 * Items always keep the coords they are given.
	 */
	public void enableManualLayout() {
	}

	public void addMenuItem(MenuItem item) {
		mItemCoords.add(new Vector2d(item.getCoordsX(), item.getCoordsY()));
		mMenu.addItem(item);
		place();
	}

	/**
	 * Scrolls so that item index is centred in the panel, as far as the content allows.
	 */
	public void scrollToItem(int index) {
		mScroll = mContentTop + mItemCoords.get(index).y + mMenu.getNodes().get(index).getHeight() / 2 - (mTop + mBottom) / 2;
		place();
	}

	public void update() {
		mMenu.update();
	}

	/**
	 * Draws the items clipped to the panel's bounds.
	 */
	public void render() {
		Canvas canvas = Renderer.getCanvas();
		canvas.save();
		canvas.clipRect(0, mTop, mWidth, mBottom);
		mMenu.render();
		canvas.restore();
	}

	public boolean touchEvent(InputEvent event) {
		if (event.getAction() == InputEvent.ACTION_DOWN) {
			mTouching = event.getY() >= mTop && event.getY() <= mBottom;
		}
		if (!mTouching) {
			return false;
		}
		switch (event.getAction()) {
		case InputEvent.ACTION_DOWN:
			mDragging = false;
			mTouchY = event.getY();
			mTouchScroll = mScroll;
			return mMenu.onTouchEvent(event);
		case InputEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(event.getY() - mTouchY) > Core.getScaled(DRAG_DISTANCE)) {
				mDragging = true;
				mMenu.show();
			}
			if (mDragging) {
				mScroll = mTouchScroll - (event.getY() - mTouchY);
				place();
				return true;
			}
			return mMenu.onTouchEvent(event);
		case InputEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				return true;
			}
			return mMenu.onTouchEvent(event);
		default:
			return false;
		}
	}

	private float getContentHeight() {
		float height = 0;
		for (int i = 0; i < mItemCoords.size(); i++) {
			height = Math.max(height, mItemCoords.get(i).y + mMenu.getNodes().get(i).getHeight());
		}
		return height;
	}

	/**
	 * Keeps the scroll within the content and moves the items to it.
	 */
	private void place() {
		float maxScroll = Math.max(0, mContentTop + getContentHeight() - mBottom);
		mScroll = Math.max(0, Math.min(mScroll, maxScroll));
		for (int i = 0; i < mItemCoords.size(); i++) {
			Vector2d coords = mItemCoords.get(i);
			mMenu.getNodes().get(i).setCoordsXY(coords.x, mContentTop + coords.y - mScroll);
		}
	}
}
