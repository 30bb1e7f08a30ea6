package com.norletra.core.scene;

import java.util.Vector;

/**
 * A group of nodes updated and drawn together, in the order they were added. A node that asks to
 * finish is dropped after its update.
 */
public class Scene {
	private Vector<SceneNode> mNodes = new Vector<SceneNode>();

	public Scene() {
	}

	public void addNode(SceneNode node) {
		mNodes.add(node);
	}

	public void update() {
		for (SceneNode node : new Vector<SceneNode>(mNodes)) {
			node.update();
			if (node.isFinish()) {
				mNodes.remove(node);
			}
		}
	}

	public void render() {
		for (SceneNode node : mNodes) {
			node.render();
		}
	}

	public Vector<SceneNode> getNodes() {
		return mNodes;
	}
}
