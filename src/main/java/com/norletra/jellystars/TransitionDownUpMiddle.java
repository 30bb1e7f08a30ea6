/*
 * Reveals rows from both edges toward the middle, one row from the top and one from the bottom per
 * update call, until the two sweeps meet. The constructor sets no counters, so start must run
 * before update.
 */
package com.norletra.jellystars;

public class TransitionDownUpMiddle extends Transition {
	
	protected int mCurrentRow;
	protected int mLowerRow;
	
	protected int mMiddleRow;
	protected int mLowerMiddleRow;
	
	public TransitionDownUpMiddle(FieldSprite[][] sprites, int rows, int cols) {
		super(sprites, rows, cols);
	}
	
	public void start() {
		setFieldsVisible(false);
		init();
	}
	
	@Override
	public void stop() {
		init();
	}

	@Override
	public boolean update() {
		if((mCurrentRow > mMiddleRow) && (mLowerRow < mLowerMiddleRow)){
			return false;
		}
		
		ModifierAlpha alpha = new ModifierAlpha(20);
		alpha.start();
		
		if(mCurrentRow < mMiddleRow){
			for(int j = 0; j < mCols; j++) {
				mFields[mCurrentRow][j].setVisible(true);
				mFields[mCurrentRow][j].notDone();
				mFields[mCurrentRow][j].addModifier(alpha);
			}
		}
		if(mLowerRow >= mLowerMiddleRow) {
			for(int j = 0; j < mCols; j++) {
				mFields[mLowerRow][j].setVisible(true);
				mFields[mLowerRow][j].notDone();
				mFields[mLowerRow][j].addModifier(alpha);
			}
		}
		
		mCurrentRow++;
		mLowerRow--;
		return true;
	}

	/**
	 * With 5 rows, mMiddleRow becomes 3 and mLowerMiddleRow 3. Calls then reveal rows 0 and 4,
	 * then 1 and 3, then 2, return true once more without revealing anything, and then return
	 * false.
	 */
	private void init() {
		mCurrentRow = 0;
		mLowerRow = mRows - 1;
		mMiddleRow = mRows / 2;
		mLowerMiddleRow = mRows - mMiddleRow;
		if (mMiddleRow != mLowerMiddleRow) {
			mMiddleRow++;
		}
	}
	

}
