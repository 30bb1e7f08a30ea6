package com.norletra.jellystars;

/**
 * Simple class for player representation
 */

public class Player {
	private int mLevel;
	private int mMoves;
	private int mStars;
	private int mRemainedBlocks;
	private int mReceivedStar;
	
	/**
	 * Play starts at level 1. mStars is not set here, so it starts at the Java default of 0.
	 */
	public Player() {
		mLevel = 1;
		mMoves = 0;
		mRemainedBlocks = 0;
		mReceivedStar = 0;
	}
	
	/**
	 * Set current level for the player
	 * @param level
	 */
	public void setCurrentLevel(int level) {
		mLevel = level;
	}
	
	/**
	 * Get current level for the player
	 * @return
	 */
	public int getLevel() {	
		return mLevel;
	}
	
	/**
	 * Set number of moves
	 * @param moves
	 */
	public void setMoves(int moves) {
		mMoves = moves;
	}
	
	public int getMoves() {
		return mMoves;
	}
	
	/**
	 * Updated moves count by a value specified
	 * @param moves
	 */
	public void updateMoves(int moves) {
		mMoves += moves;
	}
	
	public void setRemainedBlocks(int blocks) {
		mRemainedBlocks = blocks;
	}
	
	public int getRemainedBlocks() {
		return mRemainedBlocks;
	}
	
	/**
	 * Get the total stars count for the player
	 * @return
	 */
	public int getStars() {
		return mStars;
	}

	/**
	 * Set the stars for player per current level
	 * @param stars
	 */
	public void setStars(int stars) {
		mStars = stars;
	}
	
	/**
	 * Set stars received for last level
	 * @param stars stars received
	 */
	public void setReceivedStar(int stars) {
		mReceivedStar = stars;
	}
	
	/**
	 * Get number of stars receiver per level by the player
	 * @return
	 */
	public int getReceivedStar() {
		return mReceivedStar;
	}
}
