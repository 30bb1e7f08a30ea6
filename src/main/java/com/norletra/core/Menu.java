package com.norletra.core;

import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;

/**
 * A set of MenuItems with an optional title. Position type 4 centres the column of items on the
 * screen, moved by the offset, with the vertical items offset between them; any other type leaves
 * each item where its coords are set. The title is centred at the title offset. A press shows the
 * item's hover node, and a release on the pressed item calls its handler's onUp.
 */
public class Menu extends Scene {
	public static final int POSITION_CENTER = 4;

	private int mPositionType;
	private int mVerticalItemsOffset;
	private float mOffsetX;
	private float mOffsetY;
	private Sprite mTitle;
	private float mTitleOffsetX;
	private float mTitleOffsetY;
	private MenuItem mPressed;

	public void addItem(MenuItem item) {
		addNode(item);
		layout();
	}

	public void setPositionType(int type) {
		mPositionType = type;
		layout();
	}

	public void setVerticalItemsOffset(int offset) {
		mVerticalItemsOffset = offset;
		layout();
	}

	public void setOffset(float x, float y) {
		mOffsetX = x;
		mOffsetY = y;
		layout();
	}

	public float getOffsetY() {
		return mOffsetY;
	}

	public void setTitle(Sprite title) {
		mTitle = title;
		layout();
	}

	public void setTitleOffset(float x, float y) {
		mTitleOffsetX = x;
		mTitleOffsetY = y;
		layout();
	}

	public int getMenuHeight() {
		int height = 0;
		for (SceneNode node : getNodes()) {
			height += node.getHeight();
		}
		if (getNodes().size() > 1) {
			height += mVerticalItemsOffset * (getNodes().size() - 1);
		}
		return height;
	}

	private void layout() {
		if (mTitle != null) {
			mTitle.setCoordsXY((Renderer.getWidth() - mTitle.getWidth()) / 2 + mTitleOffsetX, mTitleOffsetY);
		}
		if (mPositionType == POSITION_CENTER) {
			float y = (Renderer.getHeight() - getMenuHeight()) / 2 + mOffsetY;
			for (SceneNode node : getNodes()) {
				node.setCoordsXY((Renderer.getWidth() - node.getWidth()) / 2 + mOffsetX, y);
				y += node.getHeight() + mVerticalItemsOffset;
			}
		}
	}

	public boolean areModifiersActive() {
		for (SceneNode node : getNodes()) {
			if (node.hasModifiers()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes a touch that starts on an item and the rest of that touch.
	 */
	public boolean onTouchEvent(InputEvent event) {
		MenuItem hit = null;
		for (SceneNode node : getNodes()) {
			if (node.isVisible() && node.contains(event.getX(), event.getY())) {
				hit = (MenuItem) node;
				break;
			}
		}
		switch (event.getAction()) {
		case InputEvent.ACTION_DOWN:
			if (hit == null) {
				return false;
			}
			mPressed = hit;
			hit.setPressed(true);
			hit.getHandler().onDown();
			return true;
		case InputEvent.ACTION_MOVE:
			if (mPressed == null) {
				return false;
			}
			mPressed.setPressed(hit == mPressed);
			if (hit == mPressed) {
				hit.getHandler().onMove();
			}
			return true;
		case InputEvent.ACTION_UP:
			if (mPressed == null) {
				return false;
			}
			MenuItem pressed = mPressed;
			show();
			if (hit == pressed) {
				pressed.getHandler().onUp();
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Shows every item in its normal state again.
	 */
	public void show() {
		mPressed = null;
		for (SceneNode node : getNodes()) {
			((MenuItem) node).setPressed(false);
		}
	}

	@Override
	public void update() {
		super.update();
		if (mTitle != null) {
			mTitle.update();
		}
	}

	@Override
	public void render() {
		if (mTitle != null) {
			mTitle.render();
		}
		super.render();
	}
}
