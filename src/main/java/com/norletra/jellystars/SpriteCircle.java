package com.norletra.jellystars;

import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

/**
 * A sprite whose touch area is the circle of the given radius about its centre, with a caption
 * drawn at an offset from its coords.
 */
public class SpriteCircle extends Sprite {
	private int mRadius;
	private Text mText;
	private Vector2d mTextOffset;

	public SpriteCircle(int resId, float x, float y, int radius) {
		super(resId, x, y);
		mRadius = radius;
	}

	public void setText(Text text, Vector2d offset) {
		mText = text;
		mTextOffset = offset;
	}

	@Override
	public boolean contains(float x, float y) {
		float dx = x - (mCoords.x + getWidth() / 2.0f);
		float dy = y - (mCoords.y + getHeight() / 2.0f);
		return dx * dx + dy * dy <= mRadius * mRadius;
	}

	@Override
	public int onRender() {
		super.onRender();
		if (mText != null) {
			mText.setCoordsXY(mCoords.x + mTextOffset.x, mCoords.y + mTextOffset.y);
			mText.setAlpha(mAlpha);
			mText.render();
		}
		return 0;
	}
}
