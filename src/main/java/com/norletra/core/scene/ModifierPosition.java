/*
 * Moves a node along the straight line between two points, using only their x and y.
 */
package com.norletra.core.scene;

/**
 * Eases the node's position from one point to another.
 */
public class ModifierPosition extends ModifierInterpolator {
	private Vector3d mFrom;
	private Vector3d mTo;

	public ModifierPosition(AnimationType type, Vector3d from, Vector3d to, long delay, long duration) {
		super(type, delay, duration);
		mFrom = from;
		mTo = to;
	}

	@Override
	protected void apply(SceneNode node, float f) {
		// Example: at f = 0.5, going from (0, 0) to (100, 40) puts the node at (50, 20).
		node.setCoordsXY(mFrom.x + (mTo.x - mFrom.x) * f, mFrom.y + (mTo.y - mFrom.y) * f);
	}
}
