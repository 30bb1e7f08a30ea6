/*
 * Reveals one row per update call from the bottom row upward, giving every field in the row one
 * shared, already started ModifierAlpha. With 3 rows, calls reveal rows 2, 1 and 0 and return
 * true, and the fourth call returns false.
 */
package com.norletra.jellystars;

public class TransitionDownUp extends Transition {
	
	protected int mCurrentRow;

    public TransitionDownUp(FieldSprite[][] sprites, int rows, int cols) {
		super(sprites, rows, cols);
		mCurrentRow = mRows -1;
		setFieldsVisible(false);
	}
    
    public void start(){
    	setFieldsVisible(false);
    	mCurrentRow = mRows - 1;
    }

	@Override
	public void stop() {
		mCurrentRow = mRows - 1;
	}

	@Override
	public boolean update() {
		if(mCurrentRow < 0){
			return false;
		}
		
		ModifierAlpha alpha = new ModifierAlpha(20);
		alpha.start();
		
		for(int j = 0; j < mCols; j++) {
			mFields[mCurrentRow][j].setVisible(true);
			mFields[mCurrentRow][j].notDone();
			mFields[mCurrentRow][j].addModifier(alpha);
		}
		mCurrentRow--;    	
		return true;
	}

}
