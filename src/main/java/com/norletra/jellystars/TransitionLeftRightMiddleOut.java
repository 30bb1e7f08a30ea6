/*
 * Reveals columns from the centre outward, one moving left and one moving right per update call,
 * until both sweeps pass the edges. The constructor sets no counters, so start must be called
 * before update.
 */
package com.norletra.jellystars;

public class TransitionLeftRightMiddleOut	extends Transition {
	
	protected int mCurrentCol;
	protected int mRightCol;
	
	protected int mMiddleCol;
	protected int mRightMiddleCol;

    public TransitionLeftRightMiddleOut(FieldSprite[][] sprites, int rows, int cols) {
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
		if(mCurrentCol < 0 && mRightCol > mCols){
			return false;
		}
		
		ModifierAlpha alpha = new ModifierAlpha(20);
		alpha.start();
		
		if(mCurrentCol >= 0){
			for(int j = 0; j < mRows; j++) {
				mFields[j][mCurrentCol].setVisible(true);
				mFields[j][mCurrentCol].notDone();
				mFields[j][mCurrentCol].addModifier(alpha);
			}
		}
		if(mRightCol < mCols) {
			for(int j = 0; j < mRows; j++) {
				mFields[j][mRightCol].setVisible(true);
				mFields[j][mRightCol].notDone();
				mFields[j][mRightCol].addModifier(alpha);
			}
		}
		
		mCurrentCol--;
		mRightCol++;
		return true;
	}
    
    /**
     * With 5 columns the sweeps start at columns 2 and 3. With 4 columns both would be 2, so the
     * left sweep drops to 1 and no column is revealed twice.
     */
    private void init() {
		mCurrentCol = mCols / 2;
		mRightCol = mCols - mCurrentCol;
		if (mCurrentCol == mRightCol) {
			mCurrentCol--;
		}
	}

}
