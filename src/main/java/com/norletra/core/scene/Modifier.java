package com.norletra.core.scene;

/**
 * Changes a node on each of its updates. SceneNode.addModifier starts it; a modifier removes
 * itself from the node when it has finished.
 */
public interface Modifier {
	int start();

	int stop();

	int update(SceneNode node);
}
