package com.norletra.core.scene;

import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

/**
 * A texture drawn at the node's coords with its alpha.
 */
public class Sprite extends SceneNode {
	protected Texture mTexture;

	public Sprite(float x, float y) {
		super(new Vector3d(x, y, 0));
	}

	public Sprite(int resId, float x, float y) {
		this(x, y);
		load(resId);
	}

	public void load(int resId) {
		mTexture = TextureManager.load(resId);
	}

	public void setTexture(Texture texture) {
		mTexture = texture;
	}

	/**
	 * Replaces the texture by a copy of the given size.
	 */
	public void scale(int width, int height) {
		mTexture = mTexture.scaleToTexture(width, height);
	}

	@Override
	public int getWidth() {
		return mTexture == null ? 0 : mTexture.getWidth();
	}

	@Override
	public int getHeight() {
		return mTexture == null ? 0 : mTexture.getHeight();
	}

	@Override
	public int onRender() {
		Renderer.setAlpha(mAlpha);
		Renderer.drawTexture(mTexture, mCoords.x, mCoords.y);
		return 0;
	}
}
