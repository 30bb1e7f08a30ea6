package com.norletra.jellystars;

/**
 * The board of world 2: its blocks burst as spinning icons (Particles.TYPE_2). Its cells are
 * sized for one row more, which LevelManager has already counted in the rows it gives.
 */
public class Board2 extends Board1
{
    public Board2(int world, int rows, int cols, int width, int height, int[] fieldsTypesCount, int x, int y)
    {
        super(world, rows, cols, width, height, fieldsTypesCount, x, y);
        mParticleType = Particles.TYPE_2;
    }
}
