/*
 * Scene that spawns explosion effects into itself: addParticles adds four Particle debris nodes
 * for TYPE_1, one spinning Particle2 for TYPE_2 or one scaling Particle3 for TYPE_3, all at the
 * given point and with the same delay.
 */
package com.norletra.jellystars;

import com.norletra.core.scene.Scene;

// Scene with particles effects
public class Particles extends Scene {
	public final static int TYPE_1 = 0;
	public final static int TYPE_2 = 1;
	public final static int TYPE_3 = 2;
	private int mType;

	public Particles() {
	}

	public void addParticles(float x, float y, int icon, int type, boolean reverseScale, float angle, int delay) {
		// mType keeps only the last requested type, and it is stored even when no case matches and
		// nothing is added.
		mType = type;
		switch (mType) {
		case TYPE_1:
				// 4 particles
				addNode(new Particle(x, y, icon, delay));		
				addNode(new Particle(x, y, icon, delay));		
				addNode(new Particle(x, y, icon, delay));		
				addNode(new Particle(x, y, icon, delay));		
			break;
		case TYPE_2:
				addNode(new Particle2(x, y, icon, reverseScale, angle, delay));
			break;
		case TYPE_3:
				addNode(new Particle3(x, y, icon, reverseScale, angle, delay));
			break;
		}
	}

	public int getType() {
		return mType;
	}
}
