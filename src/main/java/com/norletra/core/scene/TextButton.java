package com.norletra.core.scene;

/**
 * A background sprite with a text centred on it, moved by the text offset. The button is the
 * background's size, or the text's plus the padding given to the constructor if that is larger,
 * and the background is scaled to it.
 */
public class TextButton extends SceneNode {
	private int mPaddingX;
	private int mPaddingY;
	private Text mText;
	private Sprite mBackground;
	private Vector2d mTextOffset;

	public TextButton(int paddingX, int paddingY) {
		mPaddingX = paddingX;
		mPaddingY = paddingY;
	}

	public void init(Text text, Sprite background, Vector2d textOffset) {
		mText = text;
		mBackground = background;
		mTextOffset = textOffset;
		int width = Math.max(background.getWidth(), text.getWidth() + 2 * mPaddingX);
		int height = Math.max(background.getHeight(), text.getHeight() + 2 * mPaddingY);
		if (width != background.getWidth() || height != background.getHeight()) {
			background.scale(width, height);
		}
	}

	@Override
	public int getWidth() {
		return mBackground.getWidth();
	}

	@Override
	public int getHeight() {
		return mBackground.getHeight();
	}

	@Override
	public int onRender() {
		mBackground.setCoordsXY(mCoords.x, mCoords.y);
		mBackground.setAlpha(mAlpha);
		mBackground.render();
		mText.setCoordsXY(mCoords.x + (getWidth() - mText.getWidth()) / 2 + mTextOffset.x,
				mCoords.y + (getHeight() + mText.getHeight()) / 2 + mTextOffset.y);
		mText.setAlpha(mAlpha);
		mText.render();
		return 0;
	}
}
