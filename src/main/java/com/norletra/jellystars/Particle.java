/*
 * Debris piece for a sprite explosion. It draws the small field icon and waits out an optional
 * delay, then on each update it fades by 10 and moves along a parabola set by a random sideways
 * speed, an upward kick and gravity. It marks itself finished once fully faded or off screen, and
 * calls done() once its alpha falls below GameConfig.DEF_PARTICLE_ALPHA_LENGTH.
 */
package com.norletra.jellystars;

import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;

// Particle for sprite explosion: See also Particle2 and Particle3.
public class Particle extends SceneNode {
	private static final int DEF_ALPHA_SPEED = 10;
	private static final int DEF_MAX_SPEED_X = 2;
	private static final int DEF_MAX_SPEED_Y = 2;
	
	private static BoardSkin mSkin = BoardSkin.getInstance();

	private Sprite mPic;
	private float mSpeedX;
	private float mSpeedY;
	private float mGravity;
	private int mDelay;
	private long mStartTime;

	public Particle(float x, float y, int icon, int delay) {
		super(new Vector3d(x, y, 0.0f));
		mPic = new Sprite(x, y);
		mPic.setTexture(mSkin.getFieldIconSmall(icon));

		// The divisor lies in [5, 10), so a 40-pixel icon gets a sideways speed of 4 to 8 per
		// update, in a random direction.
		mSpeedX = mPic.getWidth() / (Core.getRandom().nextFloat() * 2.0f + Core.getRandom().nextFloat() * 3.0f + 5.0f);
		if (Core.getRandom().nextBoolean()) {
			mSpeedX = -mSpeedX;
		}
		// Negative, so the particle starts moving up: the divisor in [2, 4) gives -10 to -20 for a
		// 40-pixel icon, and gravity below (divisor in [8, 18)) adds about 2.2 to 5 per update.
		mSpeedY = -(mPic.getHeight() / (Core.getRandom().nextFloat() * 2.0f + DEF_MAX_SPEED_Y));
		mAlpha = 255;
		mGravity = mPic.getHeight() / (Core.getRandom().nextFloat() * 4.0f + Core.getRandom().nextFloat() * 6.0f + 8.0f);
		mDelay = delay;
		mStartTime = Core.getTimer().getTimeElapsedMillis();
	}

	@Override
    public int onUpdate() {
		// The delay is counted from construction, not from the first update.
		if (mDelay > 0 && Core.getTimer().getTimeElapsedMillis() - mStartTime < mDelay) {
			return 0;
		}
		if (mAlpha < GameConfig.DEF_PARTICLE_ALPHA_LENGTH) {
			done();
		}
		// Tested before the fade step, so from 255 with step 10 alpha reaches -5 after 26 updates,
		// and the next update clamps it and finishes.
		if (mAlpha <= 0) {
			mAlpha = 0;
			setFinish(true);				
			return 0;
		}
		// There is no test for the top edge, because gravity brings a rising particle back down.
		if (mPic.getCoordsX() >= Renderer.getWidth() || mPic.getCoordsY() >= Renderer.getHeight() || mPic.getCoordsX() < -mPic.getWidth()) {
			setFinish(true);				
			return 0;
		}
		mPic.setAlpha(mAlpha);
		mAlpha -= DEF_ALPHA_SPEED;
		mSpeedY = mSpeedY + mGravity;
		mPic.updateCoordsXY(mSpeedX, mSpeedY);
		return 0;
	}

	@Override
    public int onRender() {
		mPic.render();
		return 0;
	}
}
