package com.norletra.jellystars;

import com.norletra.core.Core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The playing field of world 1, and the rules of all worlds. A grid of FieldSprites, dealt from
 * the level's count of each block type. A touch removes the group of two or more joined blocks of
 * one type under it; the blocks above fall down and emptied columns close up toward the right,
 * the sprites sliding there from where their blocks were. Blocks burst with Particles.TYPE_1.
 */
public class Board1
{
    protected int mParticleType = Particles.TYPE_1;

    private int mRows;
    private int mCols;
    private int mFieldSize;
    private float mX;
    private float mY;
    private int[] mFieldsTypesCount;

    private FieldSprite[][] mFields;
    private int[][] mTypes;
    private int[][] mStartTypes;
    private int[][] mUndoTypes;
    private boolean mUndoAvailable;

    private Particles mParticles = new Particles();
    private Transition mTransition;
    private boolean mTransitionRunning;

    /**
     * The cells are square, as large as the area allows, and the grid is centred in the area
     * that starts at x, y.
     */
    public Board1(int world, int rows, int cols, int width, int height, int[] fieldsTypesCount, int x, int y)
    {
        mRows = rows;
        mCols = cols;
        mFieldsTypesCount = fieldsTypesCount;
        mFieldSize = getFieldSize(width, height, rows, cols);
        mX = x + (width - cols * mFieldSize) / 2;
        mY = y + (height - rows * mFieldSize) / 2;

        BoardSkin.getInstance().scale(mFieldSize, mFieldSize);

        mFields = new FieldSprite[rows][cols];
        mTypes = new int[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                mFields[r][c] = new FieldSprite(getFieldX(c), getFieldY(r));
            }
        }
        newBoard();
    }

    protected int getFieldSize(int width, int height, int rows, int cols)
    {
        return Math.min(width / cols, height / rows);
    }

    private float getFieldX(int col)
    {
        return mX + col * mFieldSize;
    }

    private float getFieldY(int row)
    {
        return mY + row * mFieldSize;
    }

    /**
     * Deals a new layout with the same count of each type, shuffled, and makes it the layout
     * that reset returns to.
     */
    public void newBoard()
    {
        List<Integer> types = new ArrayList<Integer>();
        for (int t = 0; t < mFieldsTypesCount.length; t++) {
            for (int i = 0; i < mFieldsTypesCount[t]; i++) {
                types.add(t + 1);
            }
        }
        Collections.shuffle(types, Core.getRandom());

        mStartTypes = new int[mRows][mCols];
        for (int r = 0; r < mRows; r++) {
            for (int c = 0; c < mCols; c++) {
                mStartTypes[r][c] = types.get(r * mCols + c);
            }
        }
        reset();
    }

    /**
     * Back to the layout the board was dealt with.
     */
    public void reset()
    {
        setTypes(mStartTypes);
        mUndoAvailable = false;
    }

    public void undo()
    {
        if (mUndoAvailable) {
            setTypes(mUndoTypes);
            mUndoAvailable = false;
        }
    }

    public boolean isUndoAvailable()
    {
        return mUndoAvailable;
    }

    /**
     * Every sprite at rest in its cell, showing the given layout.
     */
    private void setTypes(int[][] types)
    {
        for (int r = 0; r < mRows; r++) {
            for (int c = 0; c < mCols; c++) {
                mTypes[r][c] = types[r][c];
                placeField(r, c, r, c);
            }
        }
    }

    /**
     * Gives the cell its block and slides its sprite there from the cell (fromRow, fromCol),
     * which lies above it or to its left.
     */
    private void placeField(int row, int col, int fromRow, int fromCol)
    {
        FieldSprite field = mFields[row][col];
        field.setFieldType(mTypes[row][col]);
        field.reset();
        field.setCoordsXY(getFieldX(fromCol), getFieldY(fromRow));
        field.setDestCoords(getFieldX(col), getFieldY(row));
        field.calcSteps();
    }

    public void startFieldsTransition()
    {
        switch (Core.getRandom().nextInt(6)) {
        case 0:
            mTransition = new TransitionDownUp(mFields, mRows, mCols);
            break;
        case 1:
            mTransition = new TransitionDownUpMiddle(mFields, mRows, mCols);
            break;
        case 2:
            mTransition = new TransitionDownUpMiddleOut(mFields, mRows, mCols);
            break;
        case 3:
            mTransition = new TransitionLeftRight(mFields, mRows, mCols);
            break;
        case 4:
            mTransition = new TransitionLeftRightMiddle(mFields, mRows, mCols);
            break;
        default:
            mTransition = new TransitionLeftRightMiddleOut(mFields, mRows, mCols);
            break;
        }
        mTransition.start();
        mTransitionRunning = true;
    }

    public void update()
    {
        if (mTransitionRunning && !mTransition.update() && !mTransition.isActive()) {
            mTransitionRunning = false;
        }
        for (int r = 0; r < mRows; r++) {
            for (int c = 0; c < mCols; c++) {
                mFields[r][c].update();
            }
        }
        mParticles.update();
    }

    public void render()
    {
        for (int r = 0; r < mRows; r++) {
            for (int c = 0; c < mCols; c++) {
                mFields[r][c].render();
            }
        }
        mParticles.render();
    }

    /**
     * Removes the group under the point when it has two or more blocks and returns true. A touch
     * outside the grid, on an empty cell or a single block, or while the board still moves,
     * changes nothing and returns false.
     */
    public boolean touch(float x, float y)
    {
        if (x < mX || y < mY) {
            return false;
        }
        int col = (int) ((x - mX) / mFieldSize);
        int row = (int) ((y - mY) / mFieldSize);
        if (row >= mRows || col >= mCols || mTypes[row][col] == 0 || isMoving()) {
            return false;
        }

        List<int[]> group = findGroup(row, col);
        if (group.size() < 2) {
            return false;
        }

        mUndoTypes = new int[mRows][];
        for (int r = 0; r < mRows; r++) {
            mUndoTypes[r] = mTypes[r].clone();
        }
        mUndoAvailable = true;

        int offset = mParticleType == Particles.TYPE_1 ? mFieldSize / 4 : 0;
        for (int[] cell : group) {
            FieldSprite field = mFields[cell[0]][cell[1]];
            mParticles.addParticles(field.getCoordsX() + offset, field.getCoordsY() + offset,
                    mTypes[cell[0]][cell[1]], mParticleType, Core.getRandom().nextBoolean(),
                    field.getAngle(), cell[2] * 30);
            mTypes[cell[0]][cell[1]] = 0;
        }
        collapse();
        return true;
    }

    /**
     * The cells joined to (row, col) through sides with the same type, each as {row, col,
     * distance from the touched cell}.
     */
    private List<int[]> findGroup(int row, int col)
    {
        int type = mTypes[row][col];
        boolean[][] seen = new boolean[mRows][mCols];
        List<int[]> group = new ArrayList<int[]>();
        group.add(new int[] { row, col, 0 });
        seen[row][col] = true;
        for (int i = 0; i < group.size(); i++) {
            int[] cell = group.get(i);
            int[][] sides = { { cell[0] - 1, cell[1] }, { cell[0] + 1, cell[1] }, { cell[0], cell[1] - 1 }, { cell[0], cell[1] + 1 } };
            for (int[] side : sides) {
                int r = side[0];
                int c = side[1];
                if (r >= 0 && r < mRows && c >= 0 && c < mCols && !seen[r][c] && mTypes[r][c] == type) {
                    seen[r][c] = true;
                    group.add(new int[] { r, c, cell[2] + 1 });
                }
            }
        }
        return group;
    }

    /**
     * Blocks fall to the bottom of their column, and the columns that still hold blocks move to
     * the right, keeping their order.
     */
    private void collapse()
    {
        int[][] types = mTypes;
        mTypes = new int[mRows][mCols];
        int[][] fromRow = new int[mRows][mCols];
        int[][] fromCol = new int[mRows][mCols];

        int destCol = mCols - 1;
        for (int c = mCols - 1; c >= 0; c--) {
            int destRow = mRows - 1;
            for (int r = mRows - 1; r >= 0; r--) {
                if (types[r][c] != 0) {
                    mTypes[destRow][destCol] = types[r][c];
                    fromRow[destRow][destCol] = r;
                    fromCol[destRow][destCol] = c;
                    destRow--;
                }
            }
            if (destRow < mRows - 1) {
                destCol--;
            }
        }

        for (int r = 0; r < mRows; r++) {
            for (int c = 0; c < mCols; c++) {
                if (mTypes[r][c] == 0) {
                    placeField(r, c, r, c);
                }
                else if (fromRow[r][c] != r || fromCol[r][c] != c) {
                    placeField(r, c, fromRow[r][c], fromCol[r][c]);
                }
            }
        }
    }

    private boolean isMoving()
    {
        if (mTransitionRunning) {
            return true;
        }
        for (int r = 0; r < mRows; r++) {
            for (int c = 0; c < mCols; c++) {
                if (!mFields[r][c].isDone()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether two joined blocks of one type are left.
     */
    public boolean isMovePossible()
    {
        for (int r = 0; r < mRows; r++) {
            for (int c = 0; c < mCols; c++) {
                int type = mTypes[r][c];
                if (type != 0 && ((r + 1 < mRows && mTypes[r + 1][c] == type) || (c + 1 < mCols && mTypes[r][c + 1] == type))) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getRemainedBlocks()
    {
        int count = 0;
        for (int r = 0; r < mRows; r++) {
            for (int c = 0; c < mCols; c++) {
                if (mTypes[r][c] != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getFieldsCount()
    {
        return mRows * mCols;
    }

    /**
     * The type of the particles of the last move.
     */
    public int getParticlesType()
    {
        return mParticles.getType();
    }

    public boolean areParticlesActive()
    {
        return !mParticles.getNodes().isEmpty();
    }
}
