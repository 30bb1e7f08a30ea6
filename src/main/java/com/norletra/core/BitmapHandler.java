package com.norletra.core;

import android.graphics.Bitmap;

/**
 * Owns one loaded bitmap; TextureManager keeps a handler for each.
 */
public class BitmapHandler {
	private Bitmap mBitmap;

	public BitmapHandler(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void recycle() {
		mBitmap.recycle();
	}
}
