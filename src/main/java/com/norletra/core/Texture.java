package com.norletra.core;

import android.graphics.Bitmap;

/**
 * A bitmap to draw, behind its handler.
 */
public class Texture {
	private BitmapHandler mHandler;

	public Texture(BitmapHandler handler) {
		mHandler = handler;
	}

	public Bitmap getBitmap() {
		return mHandler.getBitmap();
	}

	public int getWidth() {
		return getBitmap().getWidth();
	}

	public int getHeight() {
		return getBitmap().getHeight();
	}

	public BitmapHandler getHandler() {
		return mHandler;
	}

	/**
	 * Frees the bitmap; the texture must not be drawn afterwards.
	 */
	public void release() {
		mHandler.recycle();
	}

	/**
	 * A new texture of the given size, with its own handler.
	 */
	public Texture scaleToTexture(int width, int height) {
		Bitmap bitmap = Bitmap.createScaledBitmap(getBitmap(), width, height, true);
		if (bitmap == getBitmap()) {
			// At the same size the source itself comes back, and it must not be shared.
			bitmap = bitmap.copy(bitmap.getConfig(), false);
		}
		return TextureManager.add(bitmap);
	}
}
