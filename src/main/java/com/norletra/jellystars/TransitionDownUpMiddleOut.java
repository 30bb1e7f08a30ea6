/*
 * Reveals rows from the middle outward, one row going up and one going down per update call, until
 * both sweeps pass the grid edges. The constructor sets no counters, so start must run before
 * update.
 */
package com.norletra.jellystars;

public class TransitionDownUpMiddleOut extends Transition {
	
	protected int mCurrentRow;
	protected int mLowerRow;
	
	protected int mMiddleRow;
	protected int mLowerMiddleRow;

    public TransitionDownUpMiddleOut(FieldSprite[][] sprites, int rows, int cols) {
		super(sprites, rows, cols);
	}
    
    public void start() {
		setFieldsVisible(false);
		init();
	}
    
    public void stop() {
    	init();
    }
    
    public boolean update() {
		if(mCurrentRow < 0 && mLowerRow > mRows){
			return false;
		}
		
		ModifierAlpha alpha = new ModifierAlpha(20);
		alpha.start();
		
		if(mCurrentRow >= 0){
			for(int j = 0; j < mCols; j++) {
				mFields[mCurrentRow][j].setVisible(true);
				mFields[mCurrentRow][j].notDone();
				mFields[mCurrentRow][j].addModifier(alpha);
			}
		}
		if(mLowerRow < mRows) {
			for(int j = 0; j < mCols; j++) {
				mFields[mLowerRow][j].setVisible(true);
				mFields[mLowerRow][j].notDone();
				mFields[mLowerRow][j].addModifier(alpha);
			}
		}
		
		mCurrentRow--;
		mLowerRow++;
		return true;
	}
    
    /**
     * With 5 rows the sweeps start at rows 2 and 3, so calls reveal 2 and 3, then 1 and 4, then 0,
     * then return false. With 4 rows both would start at 2, so the upper sweep drops to 1.
     */
    private void init() {
		mCurrentRow = mRows / 2;
		mLowerRow = mRows - mCurrentRow;
		if (mCurrentRow == mLowerRow) {
			mCurrentRow--;
		}
	}

}
