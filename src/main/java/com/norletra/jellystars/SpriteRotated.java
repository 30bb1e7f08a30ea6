/*
 * Builds a fresh matrix each frame from the angle summed in onUpdate. The constructor gives no
 * texture, so one must be set through setTexture or load before rendering.
 */
package com.norletra.jellystars;

import android.graphics.Matrix;

import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

/**
 * A sprite turning about its centre by speed degrees at each update.
 */
public class SpriteRotated extends Sprite {
	private float mAngle;
	private float mSpeedAngle;
	private Matrix mMatrix = new Matrix();

	public SpriteRotated(float speedAngle) {
		super(0, 0);
		mSpeedAngle = speedAngle;
	}

	public float getSpeedAngle() {
		return mSpeedAngle;
	}

	@Override
	public int onUpdate() {
		mAngle += mSpeedAngle;
		return 0;
	}

	@Override
	public int onRender() {
		mMatrix.reset();
		// Rotating about (width/2, height/2) before translating turns the sprite in place; a 64x64
		// texture pivots at (32, 32).
		mMatrix.postRotate(mAngle, getWidth() / 2.0f, getHeight() / 2.0f);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mTexture, mMatrix);
		return 0;
	}
}
