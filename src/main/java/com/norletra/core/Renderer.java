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

	private static Canvas sCanvas;
	private static int sWidth;
	private static int sHeight;
	private static float sScale = 1.0f;
	private static Paint sBitmapPaint = new Paint();
	private static Paint sPaint = new Paint();

	static void init(int width, int height) {
		sWidth = width;
		sHeight = height;
		sScale = (float) width / DESIGN_WIDTH;
	}

	static void setCanvas(Canvas canvas) {
		sCanvas = canvas;
	}

	public static Canvas getCanvas() {
		return sCanvas;
	}

	public static int getWidth() {
		return sWidth;
	}

	public static int getHeight() {
		return sHeight;
	}

	public static float getBitmapScaleFactor() {
		return sScale;
	}

	public static void setAntiAlias(boolean on) {
		sPaint.setAntiAlias(on);
		sBitmapPaint.setAntiAlias(on);
		sBitmapPaint.setFilterBitmap(on);
	}

	public static void setAlpha(int alpha) {
		sBitmapPaint.setAlpha(Math.max(0, Math.min(255, alpha)));
	}

	public static void drawTexture(Texture texture, float x, float y) {
		sCanvas.drawBitmap(texture.getBitmap(), x, y, sBitmapPaint);
	}

	public static void drawTextureMtx(Texture texture, Matrix matrix) {
		sCanvas.drawBitmap(texture.getBitmap(), matrix, sBitmapPaint);
	}

	public static void setColor(int color) {
		sPaint.setColor(color);
	}

	public static void setStrokeWidth(int width) {
		sPaint.setStrokeWidth(width);
	}

	public static void setStyle(Paint.Style style) {
		sPaint.setStyle(style);
	}

	public static void setTypeface(Typeface typeface) {
		sPaint.setTypeface(typeface);
	}

	public static void setTextSize(int size) {
		sPaint.setTextSize(size);
	}

	public static Rect getTextBounds(String text) {
		Rect bounds = new Rect();
		sPaint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	public static void drawText(String text, float x, float y) {
		sCanvas.drawText(text, x, y, sPaint);
	}

	public static void fillRect(float x, float y, float width, float height) {
		sCanvas.drawRect(x, y, x + width, y + height, sPaint);
	}

	public static Typeface loadTtfFont(String assetName) {
		return Typeface.createFromAsset(Core.getContext().getAssets(), assetName);
	}
}
