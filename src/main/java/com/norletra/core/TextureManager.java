/*
 * Caches textures by resource id, so each drawable is decoded and scaled only once. add wraps any
 * bitmap in a handler and records that handler.
 */
package com.norletra.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.util.Vector;

/**
 * Loads each drawable once, scaled by the bitmap scale factor, and keeps a handler for every
 * bitmap it has made.
 */
public class TextureManager {
	private static SparseArray<Texture> mTextures = new SparseArray<Texture>();
	private static Vector<BitmapHandler> mHandlers = new Vector<BitmapHandler>();

	public static Texture load(int resId) {
		Texture texture = mTextures.get(resId);
		if (texture == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(Core.getContext().getResources(), resId);
			if (bitmap == null) {
				// A resource that fails to decode is not cached, so a later call tries again.
				return null;
			}
			float scale = Renderer.getBitmapScaleFactor();
			if (scale != 1.0f) {
				// Each side is truncated but kept at least 1: a 3-pixel side at scale 0.25 gives
				// 0.75, which would otherwise become 0.
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			}
			texture = add(bitmap);
			mTextures.put(resId, texture);
		}
		return texture;
	}

	static Texture add(Bitmap bitmap) {
		BitmapHandler handler = new BitmapHandler(bitmap);
		mHandlers.add(handler);
		return new Texture(handler);
	}

	public static void removeHandler(BitmapHandler handler) {
		mHandlers.remove(handler);
	}
}
