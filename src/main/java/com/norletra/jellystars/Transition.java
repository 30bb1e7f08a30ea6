/*
 * Base for staged reveals of a grid of FieldSprite: subclasses hide fields in start and reveal
 * rows or columns on each update call until update returns false. The base start, stop and update
 * do nothing.
 */
package com.norletra.jellystars;

public class Transition {
	
	protected FieldSprite[][] mFields;
	
	protected int mRows;
	protected int mCols;
    
    public Transition(FieldSprite[][] sprites, int rows, int cols) {
    	mFields = sprites;
    	mRows = rows;
    	mCols = cols;
    }
    
    public void start(){
    	
    }
    
    public void stop(){
    	
    }
    
    public void restart(){
    	stop();
    	start();
    }
    
    /**
     * Returns true while any field is not done. Once every field is done, it also disables the
     * transition on all of them, so the final poll has a side effect.
     */
    public boolean isActive(){
    	for(int i = 0; i < mRows; i++){
    		for(int j = 0; j < mCols; j++){
    			if (!mFields[i][j].isDone()) {
    				return true;
    			}
    		}
    	}
    	
    	for(int i = 0; i < mCols; i++){
    		for(int j = 0; j < mRows; j++){
    			mFields[j][i].disableTransition();
    		}
    	}
    	return false;
    }
    
    public boolean update() {
    	return false;    	
    }
    
    protected void setFieldsVisible(boolean visible){
		for(int i = 0; i < mRows; i++){
    		for(int j = 0; j < mCols; j++) {
    			mFields[i][j].setVisible(visible);
    			mFields[i][j].notDone();
    			mFields[i][j].activateTransition();
    		}
    	}
	}

}
