/*
 * Plain pair of public floats, read and written directly.
 */
package com.norletra.core.scene;

/**
 * Mutable 2D vector.
 */
public class Vector2d {
	public float x;
	public float y;

	public Vector2d() {
	}

	public Vector2d(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
