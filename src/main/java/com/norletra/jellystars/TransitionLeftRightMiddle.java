/*
 * Reveals columns from both side edges toward the centre, one from each side per update call,
 * until the sweeps meet. The constructor sets no counters, so start must run before update.
 */
package com.norletra.jellystars;

public class TransitionLeftRightMiddle extends Transition {
	
	protected int mCurrentCol;
	protected int mRightCol;
	
	protected int mMiddleCol;
	protected int mRightMiddleCol;

    public TransitionLeftRightMiddle(FieldSprite[][] sprites, int rows, int cols) {
		super(sprites, rows, cols);
	}
    
    public void start(){
    	setFieldsVisible(false);
    	init();
    }

	@Override
	public void stop() {
		init();
	}

	@Override
	public boolean update() {
		if((mCurrentCol > mMiddleCol) && (mRightCol < mRightMiddleCol)){
			return false;
		}
		
		ModifierAlpha alpha = new ModifierAlpha(20);
		alpha.start();
		
		if(mCurrentCol < mMiddleCol){
			for(int j = 0; j < mRows; j++) {
				mFields[j][mCurrentCol].setVisible(true);
				mFields[j][mCurrentCol].notDone();
				mFields[j][mCurrentCol].addModifier(alpha);
			}
		}
		if(mRightCol >= mRightMiddleCol) {
			for(int j = 0; j < mRows; j++) {
				mFields[j][mRightCol].setVisible(true);
				mFields[j][mRightCol].notDone();
				mFields[j][mRightCol].addModifier(alpha);
			}
		}
		
		mCurrentCol++;
		mRightCol--;
		return true;
	}

    /**
     * With 5 columns, mMiddleCol becomes 3 and mRightMiddleCol 3. Calls reveal columns 0 and 4,
     * then 1 and 3, then 2, return true once more without revealing anything, then return false.
     * With 4 columns both bounds are 2.
     */
    private void init() {
		mCurrentCol = 0;
		mRightCol = mCols - 1;
		mMiddleCol = mCols / 2;
		mRightMiddleCol = mCols - mMiddleCol;
		if (mMiddleCol != mRightMiddleCol) {
			mMiddleCol++;
		}
	}
}
