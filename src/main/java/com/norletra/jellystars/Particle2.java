/*
 * Explosion piece that spins the full-size field icon about its centre while it fades. After the
 * optional delay, each update turns the icon by the current angular speed, then raises that
 * speed's magnitude by 2 and lowers alpha by 20. The spin direction is random, and the start angle
 * comes from the caller.
 */
package com.norletra.jellystars;

import android.graphics.Matrix;

import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;

// Rotating icon for star block explosion. See also Particle and Particle3.
public class Particle2 extends SceneNode {
	private static final float DEF_ANGLE_SPEED = 2.0f;
	private static final int DEF_ALPHA_SPEED = 20;
	private static BoardSkin mSkin = BoardSkin.getInstance();

	private Texture mPic;
	private float mAngle;
	private float mSpeedAngle;
	private Matrix mMatrix;
	private int mHalfWidth;
	private int mHalfHeight;
	private int mDelay;
	private long mStartTime;

	public Particle2(float x, float y, int icon, boolean reverse, float angle, int delay) {
		super(new Vector3d(x, y, 0.0f));
		mPic = mSkin.getFieldIcon(icon);
		mAlpha = 255;

		mMatrix = new Matrix();
		mAngle = angle;
		mSpeedAngle = DEF_ANGLE_SPEED;
		if (Core.getRandom().nextBoolean()) {
			mSpeedAngle = -mSpeedAngle;
		}
		mHalfWidth = mPic.getWidth() / 2;
		mHalfHeight = mPic.getHeight() / 2;
		mDelay = delay;
		mStartTime = Core.getTimer().getTimeElapsedMillis();
	}

	@Override
    public int onUpdate() {
		if (mDelay > 0 && Core.getTimer().getTimeElapsedMillis() - mStartTime < mDelay) {
			return 0;
		}
		// Starting at ±2, the turns per update are 2, 4, 6 and so on, so after n updates the angle
		// has moved n(n+1) degrees; alpha hits -5 on the 13th update, where it is clamped to 0 and
		// the node finishes.
		mAngle += mSpeedAngle;
		if (mSpeedAngle > 0) {
			mSpeedAngle += 2.0f;
		} else {
			mSpeedAngle -= 2.0f;
		}
		mAlpha -= DEF_ALPHA_SPEED;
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
		// Rotation is about the texture's centre in its own coordinates, and the translate then
		// places its top-left at mCoords.
		mMatrix.postRotate(mAngle, mHalfWidth, mHalfHeight);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mPic, mMatrix);
		return 0;
	}
}
