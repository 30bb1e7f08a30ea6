/*
 * Holds one level's grid size, count of field types, field count for each type, display number and
 * id.
 */
package com.norletra.jellystars;

public class Level {
	/**
	 * This static counter is raised on every construction, so the first Level gets id 1. setId can
	 * override the id later.
	 */
	private static int mNextId = 0;
	
	private int mRows;
	private int mCols;
	private int mTypesCount;
	private int[] mFieldsTypesCount;

	private int mNumber;
	private int mId;

	public Level() {
		mNextId++;
		mId = mNextId;

		mRows = 5;
		mCols = 5;	
		mTypesCount = 3;
		// The number stays -1 until setNumber is called.
		mNumber = -1;
	}
	
	public void setId(int id) {
		mId = id;
	}
	
	public int getId() {
		return mId;
	}

	public void setRows(int rows) {
		mRows = rows;
	}

	public int getRows() {
		return mRows;
	}

	public void setCols(int cols) {
		mCols = cols;
	}

	public int getCols() {
		return mCols;
	}
	
	public void setTypesCount(int typesCount) {
		mTypesCount = typesCount;
	}
	
	public int getTypesCount() {
		return mTypesCount;
	}
	
	public void setNumber(int number) {
		mNumber = number;
	}
	
	public int getNumber() {
		return mNumber;
	}
	
	/**
	 * An array whose length differs from the current types count is silently ignored and the old
	 * value is kept. Call setTypesCount first. The array is stored as given.
	 */
	public void setFieldsTypesCount(int[] fieldsTypeCount) {
		if (fieldsTypeCount.length != mTypesCount)
			return;
		mFieldsTypesCount = fieldsTypeCount;
	}
	
	public int[] getFieldsTypesCount() {
		return mFieldsTypesCount;
	}
}
