package com.norletra.jellystars;

import com.norletra.core.Debug;
import com.norletra.core.Misc;

public class LevelManager
{
	//
	// Consts
	//
	public static final int DEF_WORLD1_MAX_LEVELS = 62;
	/**
	 * Equals the row count of mLevelsWorld2.
	 */
	public static final int DEF_WORLD2_MAX_LEVELS = 63;
	/**
	 * Equals the row count of mLevelsWorld3.
	 */
	public static final int DEF_WORLD3_MAX_LEVELS = 63;
	
	/**
	 * Row N-1 holds level N. This table has 70 rows, and a level outside 1 to 70 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[][] mLevelsWorld1 =
		{
		// {rows, columns, types number}
		{5, 4, 2},
		{5, 4, 3},
		{6, 5, 2},
		{6, 5, 3},
		{8, 6, 2},
		{8, 6, 3},
		{9, 7, 2},
		{9, 7, 3},
		{9, 7, 4},
		{10, 8, 2},
		{10, 8, 3},
		{10, 8, 4},
		{12, 9, 2},
		{12, 9, 3},
		{12, 9, 4},
		{13, 10, 2},
		{13, 10, 3},
		{13, 10, 4},
		{15, 11, 2},
		{15, 11, 3},
		{15, 11, 4},
		{15, 11, 5},
		{16, 12, 2},
		{16, 12, 3},
		{16, 12, 4},
		{16, 12, 5},
		{18, 13, 2},
		{18, 13, 3},
		{18, 13, 4},
		{18, 13, 5},
		{19, 14, 2},
		{19, 14, 3},
		{19, 14, 4},
		{19, 14, 5},
		{20, 15, 2},
		{20, 15, 3},
		{20, 15, 4},
		{20, 15, 5},
		{21, 16, 2},
		{21, 16, 3},
		{21, 16, 4},
		{21, 16, 5},
		{23, 17, 2},
		{23, 17, 3},
		{23, 17, 4},
		{23, 17, 5},
		{25, 18, 2},
		{25, 18, 3},
		{25, 18, 4},
		{25, 18, 5},
		{26, 19, 2},
		{26, 19, 3},
		{26, 19, 4},
		{26, 19, 5},
		{27, 20, 2},
		{27, 20, 3},
		{27, 20, 4},
		{27, 20, 5},
		{29, 21, 2},
		{29, 21, 3},
		{29, 21, 4},
		{29, 21, 5},
		{31, 22, 2},
		{31, 22, 3},
		{31, 22, 4},
		{31, 22, 5},
		{32, 23, 2},
		{32, 23, 3},
		{32, 23, 4},
		{32, 23, 5},
		
		};
	
	/**
	 * Row N-1 holds level N, with valid levels 1 to 63.
	 */
	private static final int[][] mLevelsWorld2 =
		{
		// {rows, columns, types number}
		{5, 4, 2},
		{5, 4, 3},
		{5, 4, 4},
		{5, 4, 5},
		{7, 5, 2},
		{7, 5, 3},
		{7, 5, 4},
		{7, 5, 5},
		{8, 6, 2},
		{8, 6, 3},
		{8, 6, 4},
		{8, 6, 5},
		{9, 7, 2},
		{9, 7, 3},
		{9, 7, 4},
		{9, 7, 5},
		{11, 8, 2},
		{11, 8, 3},
		{11, 8, 4},
		{11, 8, 5},
		{12, 9, 2},
		{12, 9, 3},
		{12, 9, 4},
		{12, 9, 5},
		{13, 10, 2},
		{13, 10, 3},
		{13, 10, 4},
		{13, 10, 5},
		{14, 11, 2},
		{14, 11, 3},
		{14, 11, 4},
		{14, 11, 5},
		{14, 11, 6},
		{15, 12, 2},
		{15, 12, 3},
		{15, 12, 4},
		{15, 12, 5},
		{15, 12, 6},
		{16, 13, 2},
		{16, 13, 3},
		{16, 13, 4},
		{16, 13, 5},
		{16, 13, 6},
		{17, 14, 2},
		{17, 14, 3},
		{17, 14, 4},
		{17, 14, 5},
		{17, 14, 6},
		{18, 15, 2},
		{18, 15, 3},
		{18, 15, 4},
		{18, 15, 5},
		{18, 15, 6},
		{20, 16, 2},
		{20, 16, 3},
		{20, 16, 4},
		{20, 16, 5},
		{20, 16, 6},
		{22, 17, 2},
		{22, 17, 3},
		{22, 17, 4},
		{22, 17, 5},
		{22, 17, 6},
		
		};
	
	/**
	 * Row N-1 holds level N, with valid levels 1 to 63.
	 */
	private static final int[][] mLevelsWorld3 =
		{
		// {rows, columns, types number}
		{5, 4, 2},
		{5, 4, 3},
		{5, 4, 4},
		{5, 4, 5},
		{7, 5, 2},
		{7, 5, 3},
		{7, 5, 4},
		{7, 5, 5},
		{8, 6, 2},
		{8, 6, 3},
		{8, 6, 4},
		{8, 6, 5},
		{9, 7, 2},
		{9, 7, 3},
		{9, 7, 4},
		{9, 7, 5},
		{11, 8, 2},
		{11, 8, 3},
		{11, 8, 4},
		{11, 8, 5},
		{12, 9, 2},
		{12, 9, 3},
		{12, 9, 4},
		{12, 9, 5},
		{13, 10, 2},
		{13, 10, 3},
		{13, 10, 4},
		{13, 10, 5},
		{14, 11, 2},
		{14, 11, 3},
		{14, 11, 4},
		{14, 11, 5},
		{14, 11, 6},
		{15, 12, 2},
		{15, 12, 3},
		{15, 12, 4},
		{15, 12, 5},
		{15, 12, 6},
		{16, 13, 2},
		{16, 13, 3},
		{16, 13, 4},
		{16, 13, 5},
		{16, 13, 6},
		{17, 14, 2},
		{17, 14, 3},
		{17, 14, 4},
		{17, 14, 5},
		{17, 14, 6},
		{18, 15, 2},
		{18, 15, 3},
		{18, 15, 4},
		{18, 15, 5},
		{18, 15, 6},
		{20, 16, 2},
		{20, 16, 3},
		{20, 16, 4},
		{20, 16, 5},
		{20, 16, 6},
		{22, 17, 2},
		{22, 17, 3},
		{22, 17, 4},
		{22, 17, 5},
		{22, 17, 6},
		
		};
	
	//
	// Tags
	//
	private static final String TAG = "LevelManager";
	
	//
	// Members
	//
	protected Level mCurrentLevel; // Current played game level
	
	protected int mWidth;
	protected int mHeight;
	protected int mWorld;
	
	//
	// Constructor
	//
	public LevelManager(int width, int height)
	{
		mCurrentLevel = new Level();
		mWidth = width;
		mHeight = height;
		// Starts in world 1 until setCurrentWorld changes it.
		mWorld = 1;
	}
	
	public void setCurrentWorld(int world)
	{
		// Not checked here. A bad value only shows up in generateLevel.
		mWorld = world;
	}
	
	public Level getCurrentLevel()
	{
		return mCurrentLevel;
	}
	
	public int getCurrentLevelId()
	{
		return mCurrentLevel.getNumber();
	}
	
	public boolean isNextLevel()
	{
		// Compares against the level limit of the current world, mWorld.
		return mCurrentLevel.getNumber() < GameConfig.getInstance().getMaxLevels(mWorld);
	}
	
	public boolean isPreviousLevel()
	{
		return mCurrentLevel.getNumber() > 1;
	}
	
	public void nextLevel()
	{
		// Past the last table row this throws, so check isNextLevel first.
		generateLevel(mWorld, mCurrentLevel.getNumber() + 1);
	}
	
	public void previousLevel()
	{
		// At level 1 this asks for level 0 and indexes row -1, so check isPreviousLevel first.
		generateLevel(mWorld, mCurrentLevel.getNumber() - 1);
	}
	
	public void newLevel()
	{
		// Rebuilds the same level number. Random divisors are drawn again, so type counts can
		// differ.
		generateLevel(mWorld, mCurrentLevel.getNumber());
	}
	
	public boolean isLastLevel()
	{
		return mCurrentLevel.getNumber() < GameConfig.getInstance().getMaxLevels(mWorld);
	}
	
	public void generateLevel(int world, int level)
	{
		// An unknown world only logs and leaves mCurrentLevel as it was.
		if (world == 1)
		{
			generateLevelWorld1(level);
		}
		else if(world == 2)
		{
			generateLevelWorld2(level);
		}
		else if(world == 3)
		{
			generateLevelWorld3(level);
		}
		else
		{
			// Wrong world type
			Debug.err(TAG,"Wrong world type!");
		}
	}
	
	public void generateLevelWorld1(int level)
	{
		// Get values from current level
		int rows = mLevelsWorld1[level - 1][0];
		int cols = mLevelsWorld1[level - 1][1];
		
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		
		mCurrentLevel.setTypesCount(mLevelsWorld1[level - 1][2]);
		
		mCurrentLevel.setNumber(level);
		
		// Calculate field width and height
		int fieldWidth, fieldHeight;
		// Reads rows and cols back from mCurrentLevel, so the setters above must run first.
		fieldWidth = mWidth / mCurrentLevel.getCols();
		fieldHeight = mHeight / mCurrentLevel.getRows();
		// Keeps the smaller side so cells stay square. With 480x800, cols 4 and rows 5 it gives
		// 120 and 160, and both become 120.
		if (fieldWidth < fieldHeight)
		{
			fieldHeight = fieldWidth;
		}
		else
		{
			fieldWidth = fieldHeight;
		}
		
		// Recalculate rows here to fill the remaining screen height.
		// Additional row will be added only if an extra row could be visible on the screen
		rows = mCurrentLevel.getRows();
		// Grows rows to fill the screen, so the table value is only a minimum. With 480x800, rows
		// 5 and cols 4: the cell is 120, 6*120=720 fits, 7*120=840 does not, so rows ends at 6.
		// This needs fieldHeight above 0, or the loop never ends.
		do
		{
			rows = rows + 1;
		}
		while ((rows * fieldHeight) <= mHeight);
		
		rows = rows - 1;
		
		Debug.inf(TAG,"rows: " + rows + ", fieldWidth: " + fieldWidth + "height: " + mHeight);
		
		// Save new rows count
		mCurrentLevel.setRows(rows);
		
		// Initialize fields types counter
		initializeFieldsTypesWorld1();
	}
	
	private void initializeFieldsTypesWorld1()
	{
		// The world 1 table holds 2 to 5 types, so 2 and 3 take the even split below.
		if (mCurrentLevel.getTypesCount() == 4)
		{
			initializeFieldsTypesWorld1Types4();
		}
		else if (mCurrentLevel.getTypesCount() == 5)
		{
			initializeFieldsTypesWorld1Types5();
		}
		else
		{
			initializeFieldsTypesWorld1Even();
		}
	}
	
	// Halve the last type and spread the removed part over the other types
	private void initializeFieldsTypesWorld1Types4()
	{
		int rest = 0, totalCount = 0;
		// Uses the row count after the screen fill, so this must run after setRows in
		// generateLevelWorld1.
		int freeFieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		
		// Prepare array to save values
		int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		
		// Get common part
		int common = freeFieldsCount / mCurrentLevel.getTypesCount();
		
		// 1. Fill all fields with common value
		for (int t = 0; t < mCurrentLevel.getTypesCount(); t++)
		{
			fieldsTypesCount[t] = common;
			totalCount += common;
		}
		
		// Check if equal
		if (totalCount != freeFieldsCount)
		{
			// The remainder of the even split goes to the last type. 62 cells over 4 types gives
			// 15, 15, 15, 17.
			fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] += freeFieldsCount - totalCount;
		}
		
		// 2. Get half of last type
		int halfVal = fieldsTypesCount[mCurrentLevel.getTypesCount() - 1];
		halfVal /= 2;
		
		rest = fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] - halfVal;
		fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] = halfVal;
		
		// 3. Add rest to other values
		for (int t = 0; t < mCurrentLevel.getTypesCount() - 1; t++)
		{
			fieldsTypesCount[t] += rest / (mCurrentLevel.getTypesCount() - 1);
		}
		
		// Calculate total counter to check
		totalCount = 0;
		for (int t = 0; t < mCurrentLevel.getTypesCount(); t++)
		{
			totalCount += fieldsTypesCount[t];
		}
		// Integer division in step 3 can drop cells, and type 0 takes them so the sum equals
		// freeFieldsCount again. With 60 cells: 15 each, last halved to 7, rest 8 gives 2 each,
		// 17, 17, 17, 7. Type 0 then becomes 19, for a sum of 60.
		fieldsTypesCount[0] += freeFieldsCount - totalCount;
		
		// Save data
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
	
	// Reduce the last two types by random divisors and spread the rest over the other types
	private void initializeFieldsTypesWorld1Types5()
	{
		int rest = 0, totalCount = 0;
		int freeFieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		
		// Prepare array to save values
		int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		
		// Get common part
		int common = freeFieldsCount / mCurrentLevel.getTypesCount();
		
		// 1. Fill all fields with common value
		for (int t = 0; t < mCurrentLevel.getTypesCount(); t++)
		{
			fieldsTypesCount[t] = common;
			totalCount += common;
		}
		
		// Check if equal
		if (totalCount != freeFieldsCount)
		{
			fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] += freeFieldsCount - totalCount;
		}
		
		// 2. Reduce the last two types
		int rand = Misc.nextIntMinMax(2, 4);
		// Example with 60 cells, rand 2 and then 4. Types 3 and 4 go from 12 to 6 and 3. Rest is
		// 15, so types 0 to 2 get 5 each: 17, 17, 17, 6, 3.
		fieldsTypesCount[mCurrentLevel.getTypesCount() - 2] = fieldsTypesCount[mCurrentLevel.getTypesCount() - 2] / rand;
		
		rand = Misc.nextIntMinMax(4, 7);
		fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] = fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] / rand;
		
		// Collect values to rest
		rest = freeFieldsCount;
		for (int t = 0; t < mCurrentLevel.getTypesCount(); t++)
		{
			rest -= fieldsTypesCount[t];
		}
		
		// 3. Add rest to other values
		for (int t = 0; t < mCurrentLevel.getTypesCount() - 2; t++)
		{
			fieldsTypesCount[t] += rest / (mCurrentLevel.getTypesCount() - 2);
		}
		
		// Calculate total counter to check
		totalCount = 0;
		for (int t = 0; t < mCurrentLevel.getTypesCount(); t++)
		{
			totalCount += fieldsTypesCount[t];
		}
		// Type 0 absorbs whatever rest / (types - 2) left over, keeping the sum at
		// freeFieldsCount.
		fieldsTypesCount[0] += freeFieldsCount - totalCount;
		
		// Save data
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
	
	// Set equal ratio for all types
	private void initializeFieldsTypesWorld1Even()
	{
		int freeFieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		
		// Prepare array to save values
		int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		
		int common = freeFieldsCount / mCurrentLevel.getTypesCount();
		
		// Fill all fields with common value
		int totalCount = 0;
		for (int t = 0; t < mCurrentLevel.getTypesCount(); t++)
		{
			fieldsTypesCount[t] = common;
			totalCount += common;
		}
		
		// Check if equal
		if (totalCount != freeFieldsCount)
		{
			fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] += freeFieldsCount - totalCount;
		}
		
		// Save data
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
	
	public void generateLevelWorld2(int level)
	{
		// Get values from current level
		int rows = mLevelsWorld2[level - 1][0];
		int cols = mLevelsWorld2[level - 1][1];
		
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		
		mCurrentLevel.setTypesCount(mLevelsWorld2[level - 1][2]);
		
		mCurrentLevel.setNumber(level);
		
		// Calculate field width and height
		int fieldWidth, fieldHeight;
		fieldWidth = mWidth / mCurrentLevel.getCols();
		// Divides by rows + 1, so cells are sized as if one more row had to fit. Cells can come
		// out smaller than in world 1 for the same table entry.
		fieldHeight = mHeight / (mCurrentLevel.getRows() + 1);
		if (fieldWidth < fieldHeight)
		{
			fieldHeight = fieldWidth;
		}
		else
		{
			fieldWidth = fieldHeight;
		}
		
		// Recalculate rows here to fill the remaining screen height.
		do
		{
			rows++;
		}
		while ((rows * fieldHeight) <= mHeight);
		rows--;
		
		Debug.inf(TAG,"rows: " + rows + ", fieldWidth: " + fieldWidth + "height: " + mHeight);
		
		// Save new rows count
		mCurrentLevel.setRows(rows);
		
		// Initialize fields types counter
		initializeFieldsTypesWorld2();
	}
	
	private void initializeFieldsTypesWorld2()
	{
		int rest, totalCount = 0;
		int freeFieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		
		// Divisor for the last type
		int rand = Misc.nextIntMinMax(2, 4);
		
		// Prepare array to save values
		int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		
		// Get common part
		int common = freeFieldsCount / mCurrentLevel.getTypesCount();
		
		// 1. Fill all fields with common value
		for (int t = 0; t < mCurrentLevel.getTypesCount(); t++)
		{
			fieldsTypesCount[t] = common;
			totalCount += common;
		}
		
		// Check if equal
		if (totalCount != freeFieldsCount)
		{
			fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] += freeFieldsCount - totalCount;
		}
		
		// If 6 types
		if (mCurrentLevel.getTypesCount() == 6)
		{
			// 2. Reduce the last type
			int halfVal = fieldsTypesCount[5];
			// Only the 6-type case is reduced, and rand is used only here. Example with 60 cells
			// and rand 3: type 5 drops from 10 to 3 and rest 7 gives 1 each. Type 0 takes the 2
			// left over: 13, 11, 11, 11, 11, 3.
			halfVal /= rand;
			
			rest = fieldsTypesCount[5] - halfVal;
			fieldsTypesCount[5] = halfVal;
			
			// 3. Add rest to other values
			for (int t = 0; t < mCurrentLevel.getTypesCount() - 1; t++)
			{
				fieldsTypesCount[t] += rest / (mCurrentLevel.getTypesCount() - 1);
			}
			
			// Calculate total counter to check
			totalCount = 0;
			for (int t = 0; t < mCurrentLevel.getTypesCount(); t++)
			{
				totalCount += fieldsTypesCount[t];
			}
			fieldsTypesCount[0] += freeFieldsCount - totalCount;
		}
		
		// Save data
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
	
	public void generateLevelWorld3(int level)
	{
		// Get values from current level
		int rows = mLevelsWorld3[level - 1][0];
		int cols = mLevelsWorld3[level - 1][1];
		
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		
		mCurrentLevel.setTypesCount(mLevelsWorld3[level - 1][2]);
		
		mCurrentLevel.setNumber(level);
		
		// Calculate field width and height
		int fieldWidth, fieldHeight;
		// Divides by cols + 1, so cells are sized as if one more column had to fit, not one more
		// row.
		fieldWidth = mWidth / (mCurrentLevel.getCols() + 1);
		fieldHeight = mHeight / mCurrentLevel.getRows();
		if (fieldWidth < fieldHeight)
		{
			fieldHeight = fieldWidth;
		}
		else
		{
			fieldWidth = fieldHeight;
		}
		
		// Recalculate rows here to fill the remaining screen height.
		do
		{
			rows++;
		}
		while ((rows * fieldHeight) <= mHeight);
		rows--;
		
		Debug.inf(TAG,"rows: " + rows + ", fieldWidth: " + fieldWidth + "height: " + mHeight);
		
		// Save new rows count
		mCurrentLevel.setRows(rows);
		
		// Initialize fields types counter
		initializeFieldsTypesWorld3();
	}
	
	private void initializeFieldsTypesWorld3()
	{
		int rest, totalCount = 0;
		int freeFieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		
		// Divisor for the last type
		int rand = Misc.nextIntMinMax(2, 4);
		
		// Prepare array to save values
		int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		
		// Get common part
		int common = freeFieldsCount / mCurrentLevel.getTypesCount();
		
		// 1. Fill all fields with common value
		for (int t = 0; t < mCurrentLevel.getTypesCount(); t++)
		{
			fieldsTypesCount[t] = common;
			totalCount += common;
		}
		
		// Check if equal
		if (totalCount != freeFieldsCount)
		{
			fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] += freeFieldsCount - totalCount;
		}
		
		// If 6 types
		if (mCurrentLevel.getTypesCount() == 6)
		{
			// 2. Reduce the last type
			int halfVal = fieldsTypesCount[5];
			// Same reduction as world 2. Fewer than 6 types keep the plain even split.
			halfVal /= rand;
			
			rest = fieldsTypesCount[5] - halfVal;
			fieldsTypesCount[5] = halfVal;
			
			// 3. Add rest to other values
			for (int t = 0; t < mCurrentLevel.getTypesCount() - 1; t++)
			{
				fieldsTypesCount[t] += rest / (mCurrentLevel.getTypesCount() - 1);
			}
			
			// Calculate total counter to check
			totalCount = 0;
			for (int t = 0; t < mCurrentLevel.getTypesCount(); t++)
			{
				totalCount += fieldsTypesCount[t];
			}
			fieldsTypesCount[0] += freeFieldsCount - totalCount;
		}
		
		// Save data
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
	
}
