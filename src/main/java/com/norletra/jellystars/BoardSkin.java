package com.norletra.jellystars;

import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

/**
 * The icons of the blocks: field icon 0 is the empty cell, 1 to 6 the six block types. The small
 * icons, half the size, are for the particles. scale makes copies of a given size.
 */
public class BoardSkin {
	private static final int[] ICONS = { R.drawable.field_0, R.drawable.field_1, R.drawable.field_2,
			R.drawable.field_3, R.drawable.field_4, R.drawable.field_5, R.drawable.field_6 };

	private static BoardSkin mInstance = null;

	private Texture[] mIcons = new Texture[ICONS.length];
	private Texture[] mIconsSmall = new Texture[ICONS.length];

	public static BoardSkin getInstance() {
		if (null == mInstance) {
			mInstance = new BoardSkin();
		}
		return mInstance;
	}

	private BoardSkin() {
	}

	public Texture getFieldIcon(int type) {
		return mIcons[type];
	}

	public Texture getFieldIconSmall(int type) {
		return mIconsSmall[type];
	}

	/**
	 * Loads the icons at their own size.
	 */
	public void restore() {
		for (int i = 0; i < ICONS.length; i++) {
			mIcons[i] = TextureManager.load(ICONS[i]);
			mIconsSmall[i] = mIcons[i];
		}
	}

	/**
	 * The icons become copies of width x height, the small ones of half that. The copies made
	 * before are freed.
	 */
	public void scale(int width, int height) {
		gc();
		for (int i = 0; i < ICONS.length; i++) {
			Texture icon = TextureManager.load(ICONS[i]);
			mIcons[i] = icon.scaleToTexture(width, height);
			mIconsSmall[i] = icon.scaleToTexture(width / 2, height / 2);
		}
	}

	/**
	 * Frees the scaled copies; restore loads the icons again.
	 */
	public void gc() {
		for (int i = 0; i < ICONS.length; i++) {
			free(mIcons[i], i);
			free(mIconsSmall[i], i);
			mIcons[i] = null;
			mIconsSmall[i] = null;
		}
	}

	private void free(Texture texture, int icon) {
		if (texture != null && texture != TextureManager.load(ICONS[icon])) {
			texture.release();
			TextureManager.removeHandler(texture.getHandler());
		}
	}
}
