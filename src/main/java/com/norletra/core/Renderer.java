/*
 * Holds the static drawing state that every node shares: the screen size and scale set once by
 * init, the canvas swapped in each frame by Core.render, and two paints, one for bitmaps and one
 * for shapes and text.
 */
package com.norletra.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Draws on the canvas of the frame being drawn. Layout numbers are written for a screen 480
 * pixels wide; the scale factor is the screen width over that. Textures are drawn with the alpha
 * set by setAlpha, text and rectangles with the paint set by the other setters.
 */
public class Renderer {
	public static final int DESIGN_WIDTH = 480;

	private static Canvas mCanvas;
	private static int mWidth;
	private static int mHeight;
	private static float mScale = 1.0f;
	private static Paint mBitmapPaint = new Paint();
	private static Paint mPaint = new Paint();

	static void init(int width, int height) {
		mWidth = width;
		mHeight = height;
		// Example: a 720-pixel-wide screen gives 720 / 480 = 1.5, so every design length grows by
		// half.
		mScale = (float) width / DESIGN_WIDTH;
	}

	static void setCanvas(Canvas canvas) {
		mCanvas = canvas;
	}

	public static Canvas getCanvas() {
		return mCanvas;
	}

	public static int getWidth() {
		return mWidth;
	}

	public static int getHeight() {
		return mHeight;
	}

	public static float getBitmapScaleFactor() {
		return mScale;
	}

	public static void setAntiAlias(boolean on) {
		mPaint.setAntiAlias(on);
		mBitmapPaint.setAntiAlias(on);
		mBitmapPaint.setFilterBitmap(on);
	}

	public static void setAlpha(int alpha) {
		// Out-of-range values are clamped, so 300 draws as 255 and -5 draws as 0.
		mBitmapPaint.setAlpha(Math.max(0, Math.min(255, alpha)));
	}

	public static void drawTexture(Texture texture, float x, float y) {
		// Draws the bitmap at its own pixel size; any scaling must already be in the texture or be
		// passed through drawTextureMtx.
		mCanvas.drawBitmap(texture.getBitmap(), x, y, mBitmapPaint);
	}

	public static void drawTextureMtx(Texture texture, Matrix matrix) {
		mCanvas.drawBitmap(texture.getBitmap(), matrix, mBitmapPaint);
	}

	public static void setColor(int color) {
		mPaint.setColor(color);
	}

	public static void setStrokeWidth(int width) {
		mPaint.setStrokeWidth(width);
	}

	public static void setStyle(Paint.Style style) {
		mPaint.setStyle(style);
	}

	public static void setTypeface(Typeface typeface) {
		mPaint.setTypeface(typeface);
	}

	public static void setTextSize(int size) {
		mPaint.setTextSize(size);
	}

	public static Rect getTextBounds(String text) {
		Rect bounds = new Rect();
		// The bounds depend on the current text size and typeface, so set those before measuring.
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	public static void drawText(String text, float x, float y) {
		mCanvas.drawText(text, x, y, mPaint);
	}

	public static void fillRect(float x, float y, float width, float height) {
		// Converts width and height into the right and bottom edges that drawRect expects.
		mCanvas.drawRect(x, y, x + width, y + height, mPaint);
	}

	public static Typeface loadTtfFont(String assetName) {
		return Typeface.createFromAsset(Core.getContext().getAssets(), assetName);
	}
}
