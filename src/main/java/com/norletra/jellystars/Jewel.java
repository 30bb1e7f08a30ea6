/*
 * Animates one star that falls and spins inside a width-by-height area. The constructor calls
 * generate(true), which picks a random star texture and a random board icon at one shared random
 * size, then sets a start position and speeds. Each onUpdate turns and lowers the star and fades
 * it with depth. Once it passes a fifth of the screen height it drifts sideways and shows the icon
 * instead of the star. If it falls below the area or leaves the screen sideways, it is regenerated
 * at the top. onRender spins it about the texture centre and then moves it into place.
 */
package com.norletra.jellystars;

import android.graphics.Matrix;

import com.norletra.core.BitmapHandler;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.scene.SceneNode;

public class Jewel extends SceneNode {
	private static final String TAG = Jewel.class.getSimpleName();
	
	private static final float DEF_MIN_SPEEDY		= 0.5f;
	private static final float DEF_MAX_SPEEDY		= 4f;
	private static final float DEF_MAX_SPEEDX		= 1.5f;
	private static final float DEF_MIN_ANGLE		= 0.5f;
	private static final float DEF_MAX_ANGLE		= 2.8f;
	private static final int DEF_ICON_SIZE_MIN	= 20;
	private static final int DEF_ICON_SIZE_MAX	= 40;
	
	private int mWidth;
	private int mHeight;
	
	private int mHalfWidth;
	private int mHalfHeight;
	
	private Texture mTexIcon;
	private Texture mTex;
	private Texture mCurrentTex;
	
	private float mSpeedX;
	private float mSpeedY;
	
	private float mAngle;
	private float mSpeedAngle;
	
	private int mAlphaInit;
	
	private Matrix mMatrix;
	
	public Jewel(int width, int height) {
		mWidth	= width;
		mHeight	= height;
		mMatrix	= new Matrix();
		generate(true);
	}
	
	@Override
	public int onUpdate() {
		mAngle += mSpeedAngle;
		mCoords.y += mSpeedY;
		
		if (mCoords.y > mHeight)
			generate(false);
		
		// Alpha fades with depth: at y = 0 it is 255 * 1.25, clamped to 255; at mHeight/2 it is
		// 191; at mHeight it is 63. So it stays fully opaque until y passes a quarter of mHeight.
		mAlpha = (int) (mAlphaInit * (1.25f - mCoords.y / mHeight));
		if (mAlpha > 255)
			mAlpha = 255;
		
		// Above this line the star falls straight with the star texture. Below it the switch to
		// the icon stays in place until the next generate.
		if (mCoords.y >= Renderer.getHeight() * 0.2f) {
			mCoords.x += mSpeedX;
			mCurrentTex = mTexIcon;
		}
		
		// Uses the width of the current texture, so a star that has moved fully past the left edge
		// also counts as off screen.
		if (mCoords.x < -mCurrentTex.getWidth() || mCoords.x > Renderer.getWidth())
			generate(false);
		
		return 0;
	}
	
	@Override
	public int onRender() {
		mMatrix.reset();
		// Rotation about the texture centre is set first and the translation is applied after it,
		// so the star spins in place rather than around the screen origin.
		mMatrix.setRotate(mAngle, mHalfWidth, mHalfHeight);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mCurrentTex, mMatrix);
		
		return 0;
	}
	
	private void generate(boolean firstTime) {
		int size = 0;
		
		// nextInt(20) + 20 gives 20 to 39 before scaling, so every star is smaller than
		// DEF_ICON_SIZE_MAX.
		size = (int) ((Core.getRandom().nextInt(DEF_ICON_SIZE_MIN) + DEF_ICON_SIZE_MIN) * Core.getScale());
		
		// The old scaled textures and their handlers are released before new ones are made, so a
		// regeneration does not keep the previous pair.
		if (mTex != null) {
			BitmapHandler handler = mTex.getHandler();
			mTex.release();
			TextureManager.removeHandler(handler);
			mTex = null;
		}
		
		if (mTexIcon != null) {
			BitmapHandler handler = mTexIcon.getHandler();
			mTexIcon.release();
			TextureManager.removeHandler(handler);
			mTexIcon = null;
		}
		
		// Both textures are requested at the same size, so the half sizes taken from mTex also fit
		// mTexIcon.
		mTex = getStar(size, size);
		mTexIcon = getIcon(size, size);
		mHalfWidth	= mTex.getWidth() / 2;
		mHalfHeight	= mTex.getHeight() / 2;
		
		// The start x is picked between 140 and 340 in bitmap-scaled units.
		mCoords.x = Core.getNextInt((int) (140 * Renderer.getBitmapScaleFactor()), (int) (340 * Renderer.getBitmapScaleFactor()));
		if (firstTime)
			mCoords.y = Core.getRandom().nextInt(mHeight);
		else
			mCoords.y = -mTex.getHeight();
		
		// f is near 0.5 for the smallest stars and near 1 for the largest. Smaller stars fall and
		// spin faster: with size 20 * scale, f = 0.5, giving speedY 2.5 and angle speed 1.9. With
		// size 39 * scale, speedY is about 0.6.
		float f = size / (DEF_ICON_SIZE_MAX * Core.getScale());
		
		mSpeedX = Core.getRandom().nextFloat() * DEF_MAX_SPEEDX;
		mSpeedY = DEF_MIN_SPEEDY + (1 - f) * DEF_MAX_SPEEDY;
		mSpeedAngle = DEF_MIN_ANGLE + (1 - f) * DEF_MAX_ANGLE;
		
		mSpeedX *= Core.getBitmapScale();
		mSpeedY *= Core.getBitmapScale();
		mSpeedAngle *= Core.getBitmapScale();
		
		// Stars starting left of the screen centre drift left and the rest drift right, so they
		// spread outward.
		if (mCoords.x < Renderer.getWidth() / 2)
			mSpeedX = -mSpeedX;
		
		if (Core.getRandom().nextBoolean())
			mSpeedAngle = -mSpeedAngle;
		
		mAngle = 0;
		
		mAlphaInit = 255;
		mAlpha = mAlphaInit;
		
		mCurrentTex = mTex;
	}
	
	/**
	 * Loads one of three star drawables at random and scales it to the requested size. Returns
	 * null if loading fails.
	 */
	Texture getStar(int width, int height) {
		Texture texResult = null;
		Texture texture = null;
		int res = 0;
		
		switch (Core.getRandom().nextInt(3)) {
			case 0:
				res = R.drawable.star_top_bronze;
				break;
			case 1:
				res = R.drawable.star_top_silver;
				break;
			case 2:
				res = R.drawable.star_top_gold;
				break;
		}
		
		texture = TextureManager.load(res);
		
		if (texture == null) {
			Debug.err(TAG, "Couldn't load texture");
			return null;
		}
		
		texResult = texture.scaleToTexture(width, height);
		
		return texResult;
	}
	
	/**
	 * Takes field icon 1 to 6 at random from the board skin and scales it. Returns null if scaling
	 * yields nothing.
	 */
	Texture getIcon(int width, int height) {
		Texture texResult	= null;
		
		final BoardSkin skin = BoardSkin.getInstance();
		final Texture icon = skin.getFieldIcon(Core.getRandom().nextInt(6) + 1);
		
		texResult = icon.scaleToTexture(width, height);
		
		if (texResult == null) {
			Debug.err(TAG, "Problem with scaling icon!");
			return null;
		}
		
		return texResult;
	}
}
