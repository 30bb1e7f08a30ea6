package com.norletra.jellystars;

/**
 * The board of world 3: its cells are sized for one column more, as LevelManager sizes them,
 * and the grid is centred; its blocks burst as shrinking or growing icons (Particles.TYPE_3).
 */
public class Board3 extends Board1
{
    public Board3(int world, int rows, int cols, int width, int height, int[] fieldsTypesCount, int x, int y)
    {
        super(world, rows, cols, width, height, fieldsTypesCount, x, y);
        mParticleType = Particles.TYPE_3;
    }

    @Override
    protected int getFieldSize(int width, int height, int rows, int cols)
    {
        return Math.min(width / (cols + 1), height / rows);
    }
}
