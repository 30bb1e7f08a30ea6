package com.norletra.core.scene;

import java.util.Vector;

/**
 * Base of everything the scene draws: position, alpha (0..255), visibility, the done flag of an
 * animation, the finish flag that makes a Scene drop the node, and the modifiers that run on each
 * update before onUpdate.
 */
public class SceneNode {
	protected Vector3d mCoords;
	protected int mAlpha = 255;
	protected boolean mDone;
	private boolean mVisible = true;
	private boolean mFinish;
	private Vector<Modifier> mModifiers = new Vector<Modifier>();

	public SceneNode() {
		this(new Vector3d(0, 0, 0));
	}

	public SceneNode(Vector3d coords) {
		mCoords = coords;
	}

	/**
	 * Runs the modifiers on a copy of the list, so a modifier may remove itself, then onUpdate.
	 */
	public void update() {
		for (Modifier modifier : new Vector<Modifier>(mModifiers)) {
			modifier.update(this);
		}
		onUpdate();
	}

	public void render() {
		if (mVisible) {
			onRender();
		}
	}

	public int onUpdate() {
		return 0;
	}

	public int onRender() {
		return 0;
	}

	public void addModifier(Modifier modifier) {
		mModifiers.add(modifier);
		modifier.start();
	}

	public void removeModifier(Modifier modifier) {
		mModifiers.remove(modifier);
	}

	public boolean hasModifiers() {
		return !mModifiers.isEmpty();
	}

	public int getAlpha() {
		return mAlpha;
	}

	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	public void done() {
		mDone = true;
	}

	public void notDone() {
		mDone = false;
	}

	public boolean isDone() {
		return mDone;
	}

	public void setFinish(boolean finish) {
		mFinish = finish;
	}

	public boolean isFinish() {
		return mFinish;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public float getCoordsX() {
		return mCoords.x;
	}

	public float getCoordsY() {
		return mCoords.y;
	}

	public void setCoordsX(float x) {
		mCoords.x = x;
	}

	public void setCoordsY(float y) {
		mCoords.y = y;
	}

	public void setCoordsXY(float x, float y) {
		mCoords.x = x;
		mCoords.y = y;
	}

	public void updateCoordsXY(float dx, float dy) {
		mCoords.x += dx;
		mCoords.y += dy;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	/**
	 * Whether the point lies on the node: its box from the coords by its size.
	 */
	public boolean contains(float x, float y) {
		return x >= mCoords.x && x < mCoords.x + getWidth() && y >= mCoords.y && y < mCoords.y + getHeight();
	}
}
