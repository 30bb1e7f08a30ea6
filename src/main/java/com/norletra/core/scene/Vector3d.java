package com.norletra.core.scene;

/**
 * Mutable 3D vector; the scene uses x and y, z is kept for depth.
 */
public class Vector3d {
	public float x;
	public float y;
	public float z;

	public Vector3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
