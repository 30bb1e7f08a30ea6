/*
 * Reveals one column per update call from left to right, giving each column one shared, already
 * started ModifierAlpha. update already returns false on the call that reveals the last column, so
 * with 3 columns the calls return true, true, false.
 */
package com.norletra.jellystars;

public class TransitionLeftRight extends Transition {
	
	protected int mCurrentCol;

    public TransitionLeftRight(FieldSprite[][] sprites, int rows, int cols) {
		super(sprites, rows, cols);
		mCurrentCol = 0;
		setFieldsVisible(false);
	}
    
    public void start(){
    	setFieldsVisible(false);
    	mCurrentCol = 0;
    }

	@Override
	public void stop() {
		mCurrentCol = 0;
	}

	@Override
	public boolean update() {
		if(mCurrentCol == mCols){
			return false;
		}
		
		ModifierAlpha alpha = new ModifierAlpha(20);
		alpha.start();
		
		for(int j = 0; j < mRows; j++) {
			mFields[j][mCurrentCol].setVisible(true);
			mFields[j][mCurrentCol].notDone();
			mFields[j][mCurrentCol].addModifier(alpha);
		}
		mCurrentCol++;    	
		return mCurrentCol != mCols;
	}

}
