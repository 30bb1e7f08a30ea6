/*
 * Draws one level button on the level-select screen. It picks a background image from four things:
 * locked or unlocked, current or not, hovered or not, and which stars were earned. It then draws
 * the level number on top. The constructor only prepares the text. init() must run before
 * rendering, because it loads the image and then uses the loaded width to place the number.
 * onRender draws the sprite first and the number over it.
 */
package com.norletra.jellystars;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class LevelInfo extends Sprite {
	/**
	 * Static, so all tiles share it. Each new tile sets it again to the same scaled size.
	 */
	private static int mLevelNumberSize;

	private int mNumber;
	private boolean mUnlocked;
	private boolean mStarGold;
	private boolean mStarSilver;
	private boolean mStarBronze;
	private boolean mCurrent;

	private boolean mHovered;

	private String mLevelNumber;
	private float mTextOffsetX;
	private float mTextOffsetY;

	private Text mText;

	public LevelInfo(int number, boolean unlocked, 
				  final boolean starGold, final boolean starSilver, final boolean starBronze, 
				  boolean current, boolean hovered) {
		super(0, 0);
		
		mNumber = number;
		mUnlocked = unlocked;
		mStarBronze = starBronze;
		mStarSilver = starSilver;
		mStarGold = starGold;
		mCurrent = current;

		// Shown 1-based, so number 0 displays as "1".
		mLevelNumber = "" + (mNumber + 1);
		mLevelNumberSize = (int) (14 * Core.getScale());

		mHovered = hovered;

		mText = new Text(mLevelNumber, 0, 0, mLevelNumberSize, Color.BLACK);
		mText.setTypeface(Typeface.DEFAULT_BOLD);
		mText.setColor(Color.BLACK);
		mText.setStrokeEnable(false);
	}

	public void init() {
		loadImage();

		final Rect bounds = mText.getBounds();

		final int w = (int) (29 * Core.getScale());
		final int h = (int) (28 * Core.getScale());
		// The number is centred in a 29 by 28 box (scaled) at the right edge of the image. At
		// scale 1, with image width 100 and text bounds 9 by 10, x = 71 + 10 = 81 and y = 10 + 9 =
		// 19.
		mTextOffsetX = getWidth() - w + (w - bounds.width()) / 2;
		mTextOffsetY = bounds.height() + (h - bounds.height()) / 2;
	}

	@Override
	public int onUpdate() {
		return 0;
	}

	@Override
	public int onRender() {
		super.onRender();
		renderLevelNumber();
		return 0;
	}

	private void loadImage() {
		int resource = 0;
		// A locked level keeps this image: only hover changes it, and the stars are ignored.
		if (!mHovered) {
			resource = R.drawable.level_locked;
		} else {
			resource = R.drawable.level_locked_hover;
		}

		if (mUnlocked) {
			// An unlocked level uses the current family of images when it is the current level,
			// otherwise the unlocked family. Each family has a hover variant.
			if (!mCurrent) {
				//unlocked
				if (!mHovered) {
					// The suffix lists the stars earned: 1 is gold, 2 is silver, 3 is bronze. All
					// eight combinations are covered, so earning no stars falls through to _0.
					if(mStarGold && !mStarSilver && !mStarBronze)
						resource = R.drawable.level_unlocked_1;
					else if(!mStarGold && mStarSilver && !mStarBronze)
						resource = R.drawable.level_unlocked_2;
					else if(!mStarGold && !mStarSilver && mStarBronze)
						resource = R.drawable.level_unlocked_3;
					else if(mStarGold && mStarSilver && mStarBronze)
						resource = R.drawable.level_unlocked_123;
					else if(mStarGold && mStarSilver && !mStarBronze)
						resource = R.drawable.level_unlocked_12;
					else if(!mStarGold && mStarSilver && mStarBronze)
						resource = R.drawable.level_unlocked_23;
					else if(mStarGold && !mStarSilver && mStarBronze)
						resource = R.drawable.level_unlocked_13;
					else
						resource = R.drawable.level_unlocked_0;
				}
				else {
					if(mStarGold && !mStarSilver && !mStarBronze)
						resource = R.drawable.level_unlocked_1_hover;
					else if(!mStarGold && mStarSilver && !mStarBronze)
						resource = R.drawable.level_unlocked_2_hover;
					else if(!mStarGold && !mStarSilver && mStarBronze)
						resource = R.drawable.level_unlocked_3_hover;
					else if(mStarGold && mStarSilver && mStarBronze)
						resource = R.drawable.level_unlocked_123_hover;
					else if(mStarGold && mStarSilver && !mStarBronze)
						resource = R.drawable.level_unlocked_12_hover;
					else if(!mStarGold && mStarSilver && mStarBronze)
						resource = R.drawable.level_unlocked_23_hover;
					else if(mStarGold && !mStarSilver && mStarBronze)
						resource = R.drawable.level_unlocked_13_hover;
					else
						resource = R.drawable.level_unlocked_0_hover;
				}
			}
			else {
				//current
				if (!mHovered) {
					if(mStarGold && !mStarSilver && !mStarBronze)
						resource = R.drawable.level_current_1;
					else if(!mStarGold && mStarSilver && !mStarBronze)
						resource = R.drawable.level_current_2;
					else if(!mStarGold && !mStarSilver && mStarBronze)
						resource = R.drawable.level_current_3;
					else if(mStarGold && mStarSilver && mStarBronze)
						resource = R.drawable.level_current_123;
					else if(mStarGold && mStarSilver && !mStarBronze)
						resource = R.drawable.level_current_12;
					else if(!mStarGold && mStarSilver && mStarBronze)
						resource = R.drawable.level_current_23;
					else if(mStarGold && !mStarSilver && mStarBronze)
						resource = R.drawable.level_current_13;
					else
						resource = R.drawable.level_current_0;
				}
				else {
					if(mStarGold && !mStarSilver && !mStarBronze)
						resource = R.drawable.level_current_1_hover;
					else if(!mStarGold && mStarSilver && !mStarBronze)
						resource = R.drawable.level_current_2_hover;
					else if(!mStarGold && !mStarSilver && mStarBronze)
						resource = R.drawable.level_current_3_hover;
					else if(mStarGold && mStarSilver && mStarBronze)
						resource = R.drawable.level_current_123_hover;
					else if(mStarGold && mStarSilver && !mStarBronze)
						resource = R.drawable.level_current_12_hover;
					else if(!mStarGold && mStarSilver && mStarBronze)
						resource = R.drawable.level_current_23_hover;
					else if(mStarGold && !mStarSilver && mStarBronze)
						resource = R.drawable.level_current_13_hover;
					else
						resource = R.drawable.level_current_0_hover;
				}
			}
		}
		// The sprite gets its size from this load, and init then reads that size to place the
		// number.
		load(resource);
	}

	private void renderLevelNumber() {
		// The number is positioned from the sprite's current coordinates on every render, so it
		// follows the tile when the tile moves.
		mText.setCoordsXY(getCoordsX() + mTextOffsetX, getCoordsY() + mTextOffsetY);
		mText.render();
	}
}
