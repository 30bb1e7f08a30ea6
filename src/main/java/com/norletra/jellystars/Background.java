package com.norletra.jellystars;

import android.os.SystemClock;

import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

/**
 * The full-screen backdrop of the menus and of play: one of a set of backgrounds, turning to the
 * next one every delay ms while it runs.
 */
public class Background {
	private static final int[] BACKGROUNDS = { R.drawable.bkg_1, R.drawable.bkg_2, R.drawable.bkg_3,
			R.drawable.bkg_4, R.drawable.bkg_5 };

	private static Texture[] mTextures;
	private static int mCurrent;
	private static int mDelay;
	private static long mLastChange;
	private static boolean mRunning;

	/**
	 * Loads count backgrounds, scaled to the screen.
	 */
	public static void init(int delay, int count) {
		mDelay = delay;
		mTextures = new Texture[count];
		for (int i = 0; i < count; i++) {
			mTextures[i] = TextureManager.load(BACKGROUNDS[i % BACKGROUNDS.length])
					.scaleToTexture(Renderer.getWidth(), Renderer.getHeight());
		}
		mCurrent = 0;
	}

	public static void setDelay(int delay) {
		mDelay = delay;
	}

	public static void start() {
		mRunning = true;
		mLastChange = SystemClock.uptimeMillis();
	}

	public static void stop() {
		mRunning = false;
	}

	public static void update() {
		long now = SystemClock.uptimeMillis();
		if (mRunning && now - mLastChange >= mDelay) {
			mCurrent = (mCurrent + 1) % mTextures.length;
			mLastChange = now;
		}
	}

	public static void render() {
		Renderer.setAlpha(255);
		Renderer.drawTexture(mTextures[mCurrent], 0, 0);
	}

	public static void term() {
		for (Texture texture : mTextures) {
			texture.release();
			TextureManager.removeHandler(texture.getHandler());
		}
	}
}
