/*
 * Explosion piece that draws the field icon at a fixed angle while fading by 20 per update, after
 * an optional delay. Each update it shrinks the icon by 0.06, or grows it by 0.06 when reverse is
 * set. Its position moves by half the size change each update, so the icon stays centred where it
 * began.
 */
package com.norletra.jellystars;

import android.graphics.Matrix;

import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;

// Scaling icon for star block explosion. See also Particle and Particle2.
public class Particle3 extends SceneNode {
	private static final float DEF_SCALE_SPEED = 0.06f;
	private static final int DEF_ALPHA_SPEED = 20;
	private static BoardSkin mSkin = BoardSkin.getInstance();

	private Texture mPic;
	private float mScale;
	private float mSpeedX;
	private float mSpeedY;
	private float mScaleSpeed;
	private Matrix mMatrix;
	private int mDelay;
	private long mStartTime;
	private float mAngle;

	public Particle3(float x, float y, int icon, boolean reverse, float angle, int delay) {
		super(new Vector3d(x, y, 0.0f));
		mPic = mSkin.getFieldIcon(icon);

		mScale = 1.0f;
		mScaleSpeed = -DEF_SCALE_SPEED;
		if (reverse) {
			mScaleSpeed = -mScaleSpeed;
		}
		// For a 40-pixel icon that is shrinking, the width drops by 2.4 per update and mSpeedX is
		// 1.2, so the left edge moves right by half the loss and the centre stays still; when
		// growing, both signs flip.
		mSpeedX = -mPic.getWidth() * mScaleSpeed / 2.0f;
		mSpeedY = -mPic.getHeight() * mScaleSpeed / 2.0f;
		mAlpha = 255;
		mMatrix = new Matrix();
		mDelay = delay;
		mStartTime = Core.getTimer().getTimeElapsedMillis();
		mAngle = angle;
	}

	@Override
    public int onUpdate() {
		if (mDelay > 0 && Core.getTimer().getTimeElapsedMillis() - mStartTime < mDelay) {
			return 0;
		}
		// After 13 updates alpha is -5 and the node finishes, with the scale at 0.22 when
		// shrinking or 1.78 when growing.
		mScale += mScaleSpeed;
		mAlpha -= DEF_ALPHA_SPEED;
		mCoords.x += mSpeedX;
		mCoords.y += mSpeedY;
		
		if (mAlpha < GameConfig.DEF_PARTICLE_ALPHA_LENGTH) {
			done();
		}
		if (mAlpha <= 0) {
			mAlpha = 0;
			setFinish(true);
		}
		return 0;
	}

	@Override
    public int onRender() {
		mMatrix.reset();
		// Rotate about the unscaled centre, then scale about the origin, then translate, so the
		// scaled icon's top-left lands at mCoords.
		mMatrix.postRotate(mAngle, mPic.getWidth() / 2, mPic.getHeight() / 2);
		mMatrix.postScale(mScale, mScale);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mPic, mMatrix);
		return 0;
	}
}
