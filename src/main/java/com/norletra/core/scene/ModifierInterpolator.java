package com.norletra.core.scene;

import android.os.SystemClock;

import java.util.Vector;

/**
 * Base of the timed modifiers: waits mDelay ms from start(), then eases from 0 to 1 over
 * mDuration ms by the animation type's curve. At the end it applies 1, removes itself from the
 * node and calls the listeners.
 */
public abstract class ModifierInterpolator implements Modifier {
	public enum AnimationType {
		LINEAR, QUADRATICIN, QUADRATICOUT
	}

	private AnimationType mType;
	private long mDelay;
	private long mDuration;
	private long mStartTime;
	private boolean mRunning;
	private Vector<ModifierListener> mListeners = new Vector<ModifierListener>();

	protected ModifierInterpolator(AnimationType type, long delay, long duration) {
		mType = type;
		mDelay = delay;
		mDuration = duration;
	}

	public void addListener(ModifierListener listener) {
		mListeners.add(listener);
	}

	@Override
	public int start() {
		mStartTime = SystemClock.uptimeMillis();
		mRunning = true;
		return 0;
	}

	@Override
	public int stop() {
		mRunning = false;
		return 0;
	}

	@Override
	public int update(SceneNode node) {
		if (!mRunning) {
			return 0;
		}
		long time = SystemClock.uptimeMillis() - mStartTime - mDelay;
		if (time < 0) {
			return 0;
		}
		if (time >= mDuration) {
			apply(node, 1.0f);
			mRunning = false;
			node.removeModifier(this);
			for (ModifierListener listener : mListeners) {
				listener.onFinish();
			}
			return 0;
		}
		float t = (float) time / mDuration;
		switch (mType) {
		case QUADRATICIN:
			t = t * t;
			break;
		case QUADRATICOUT:
			t = t * (2.0f - t);
			break;
		default:
			break;
		}
		apply(node, t);
		return 0;
	}

	/**
	 * Sets the node to the value at the eased fraction f, 0 at the start and 1 at the end.
	 */
	protected abstract void apply(SceneNode node, float f);
}
