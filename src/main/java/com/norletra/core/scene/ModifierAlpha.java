package com.norletra.core.scene;

/**
 * Eases the node's alpha from one value to another.
 */
public class ModifierAlpha extends ModifierInterpolator {
	private float mFrom;
	private float mTo;

	public ModifierAlpha(AnimationType type, float from, float to, long delay, long duration) {
		super(type, delay, duration);
		mFrom = from;
		mTo = to;
	}

	@Override
	protected void apply(SceneNode node, float f) {
		node.setAlpha((int) (mFrom + (mTo - mFrom) * f));
	}
}
