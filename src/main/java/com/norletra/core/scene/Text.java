/*
 * Both paints get the same typeface and size so the outline lines up with the fill. The width
 * comes from the measured advance and the height from the glyph bounds, and both are recomputed on
 * each call. Each render sets the node's alpha on a paint just before drawing with it.
 */
package com.norletra.core.scene;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Renderer;

/**
 * A line of text drawn with its y as the baseline, with an optional outline (stroke) drawn under
 * the fill.
 */
public class Text extends SceneNode {
	private String mText;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mStrokeEnabled;

	public Text(String text) {
		mText = text;
		// Only the stroke paint outlines the glyphs. Its colour and width are set on their own
		// through setStrokeColor and setStrokeWidth.
		mStrokePaint.setStyle(Paint.Style.STROKE);
	}

	public Text(String text, int x, int y, int size, int color) {
		this(text);
		setCoordsXY(x, y);
		setSize(size);
		setColor(color);
	}

	public void setTypeface(Typeface typeface) {
		mPaint.setTypeface(typeface);
		mStrokePaint.setTypeface(typeface);
	}

	public void setColor(int color) {
		// Sets the fill colour only; the outline keeps its own colour.
		mPaint.setColor(color);
	}

	public void setSize(int size) {
		mPaint.setTextSize(size);
		mStrokePaint.setTextSize(size);
	}

	public int getSize() {
		// The paint holds the size as a float; the cast truncates it.
		return (int) mPaint.getTextSize();
	}

	public void setStrokeEnable(boolean enable) {
		mStrokeEnabled = enable;
	}

	public void setStrokeWidth(int width) {
		mStrokePaint.setStrokeWidth(width);
	}

	public void setStrokeColor(int color) {
		mStrokePaint.setColor(color);
	}

	/**
	 * The text's bounds relative to its origin on the baseline.
	 */
	public Rect getBounds() {
		Rect bounds = new Rect();
		mPaint.getTextBounds(mText, 0, mText.length(), bounds);
		return bounds;
	}

	@Override
	public int getWidth() {
		// The advance width is rounded up, so 41.2 becomes 42 and the text is never reported
		// narrower than it draws.
		return (int) Math.ceil(mPaint.measureText(mText));
	}

	@Override
	public int getHeight() {
		// This is the ink height of the current string, so it changes with the letters in it.
		return getBounds().height();
	}

	/**
	 * The box above the baseline.
	 */
	@Override
	public boolean contains(float x, float y) {
		// The box runs from the baseline up by the height. For coords (10, 50), width 40 and
		// height 20, x must lie in [10, 50) and y in [30, 50]; descenders below the baseline miss.
		return x >= mCoords.x && x < mCoords.x + getWidth() && y >= mCoords.y - getHeight() && y <= mCoords.y;
	}

	@Override
	public int onRender() {
		if (mStrokeEnabled) {
			// The stroke is drawn first so the fill covers its inner half.
			mStrokePaint.setAlpha(mAlpha);
			Renderer.getCanvas().drawText(mText, mCoords.x, mCoords.y, mStrokePaint);
		}
		mPaint.setAlpha(mAlpha);
		Renderer.getCanvas().drawText(mText, mCoords.x, mCoords.y, mPaint);
		return 0;
	}
}
