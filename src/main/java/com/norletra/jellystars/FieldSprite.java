/*
 * Draws one board field whose texture follows its field type and which can fly to a destination
 * while spinning. To start a move, callers call setDestCoords and then calcSteps. Each onUpdate
 * then advances the sprite by a step that grows every frame until both axes reach the destination,
 * and turns it by mSpeedAngle. onRender draws the empty-field skin under the moving sprite, then
 * the rotated texture. While a transition is active, updates are frozen and the empty skin is
 * drawn at the sprite's own position.
 */
package com.norletra.jellystars;

import android.graphics.Matrix;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

public class FieldSprite extends Sprite
{
    /************************************************************************************
    * Member variables
    *************************************************************************************/
    private static final String TAG = "FieldSprite";
    
    /**
     * Texture for field type 0. It is drawn at the destination during a move, or at the sprite's
     * own position during a transition.
     */
    private Texture             mEmptySkin;
    public int                  mFieldType;
    public int                  mStatus;

    private boolean             mDoneX;
    private boolean             mDoneY;

    /**
     * Amount added to the step on every update, which makes the movement speed up. reset sets it
     * to half the core scale.
     */
    private float               mStepXAcc;
    private float               mStepYAcc;
    /**
     * Current distance moved per update. calcSteps sets the starting value and onUpdate increases
     * it.
     */
    private float               mStepX;
    private float               mStepY;

    /**
     * Divisor for the starting step. With the default of 4, the first step is a quarter of the
     * sprite's width or height.
     */
    private float               mSpeedFactor;

    private float               mDestX;
    private float               mDestY;

    private float               mAngle;
    /**
     * Degrees added to mAngle on each moving update. reset picks a size in the range 3 to 6 with a
     * random sign.
     */
    private float               mSpeedAngle;
    
    public int                  mRow;
    public int                  mCol;
    
    /**
     * All eight direction flags start true and are changed together through setDirs or enableDirs;
     * this class itself never reads them.
     */
    public boolean              mDirLeft = true;
    public boolean              mDirRight = true;
    public boolean              mDirUp = true;
    public boolean              mDirDown = true;
    public boolean              mDirUpLeft = true;
    public boolean              mDirUpRight = true;
    public boolean              mDirDownLeft = true;
    public boolean              mDirDownRight = true;

    /**
     * While true, onUpdate returns at once and onRender draws the empty skin under the sprite at
     * alpha 100.
     */
    private boolean             mTransitionActive;
    
    private Matrix              mMatrix;
    
    private Vector2d            mOriginalCoords;
    
    public boolean              mMoving;
    public boolean              mMovedRight;
    public boolean              mMovedLeft;

    /************************************************************************************
    * Constructor
    *************************************************************************************/
    public FieldSprite(float x, float y)
    {
        super(x, y);

        setFieldType(0);
        mStatus = 0;
        
        // mDone is inherited from Sprite. Starting as done means nothing moves until calcSteps
        // finds a real destination.
        mDone = true;
        mDoneX = true;
        mDoneY = true;

        mStepX = 0;
        mStepY = 0;
        
        mDestX = 0;
        mDestY = 0;
        
        mTransitionActive = false;
        
        mMatrix = new Matrix();
        mOriginalCoords = new Vector2d();
        
        mMoving = false;
        mMovedRight = false;
        mMovedLeft = false;
        
        // Sets the spin, acceleration and speed factor, which the constructor does not set by any
        // other means.
        reset();
    }

    public void activateTransition()
    {
        mTransitionActive = true;
    }
    
    public void disableTransition()
    {
        mTransitionActive = false;
    }
    
    public int getFieldType()
    {
        return mFieldType;
    }

    /**
     * The constructor calls this with 0, so a new sprite shows the empty-field icon until a real
     * type is set.
     */
    public void setFieldType(int p_fieldType)
    {
        mFieldType = p_fieldType;
        
        setTexture(BoardSkin.getInstance().getFieldIcon(mFieldType));
        
        mEmptySkin = BoardSkin.getInstance().getFieldIcon(0);
    }

    public int getStatus()
    {
        return mStatus;
    }

    public void setStatus(int p_status)
    {
        mStatus = p_status;
    }
    
    public void setDestCoords(float p_destX, float p_destY)
    {
        mDestX = p_destX;
        mDestY = p_destY;
        
        Debug.inf(TAG, "mDestX: " + mDestX + ", mDestY: " + mDestY);
    }
    
    /**
     * Call this after setDestCoords. Only whether an axis differs from its destination is checked,
     * not the direction. For example, a sprite 64 wide with speed factor 4 starts with an x step
     * of 16. When both axes already match, mDone stays true and onUpdate does nothing.
     */
    public void calcSteps()
    {
        if (mDestX != mCoords.x)
        {
            mStepX = getWidth() / mSpeedFactor;
            mDoneX = false;
        }
        else
        {
            mStepX = 0f;
            mDoneX = true;
        }

        if (mDestY != mCoords.y)
        {
            mStepY = getHeight() / mSpeedFactor;
            mDoneY = false;
        }
        else
        {
            mStepY = 0f;
            mDoneY = true;
        }

        if (mDoneX && mDoneY)
        {
            Debug.inf(TAG, "Nothing to animate!");
            mDone = true;
        }
        else
        {
            Debug.inf(TAG, "Going to animate!");
            mDone = false;
        }
    }
    
    //------------------------------------------------------------
    // render FieldSprite function
    //------------------------------------------------------------
    @Override
    public int onRender()
    {
        // During a normal move, the empty skin is drawn at the destination with the sprite's
        // alpha, underneath the moving texture.
        if ((mDone == false) && (mTransitionActive == false))
        {
            Renderer.setAlpha(mAlpha);
            Renderer.drawTexture(mEmptySkin, mDestX, mDestY);
        }
        
        if (mTransitionActive == true)
        {
            Renderer.setAlpha(100);
            Renderer.drawTexture(mEmptySkin, mCoords.x, mCoords.y);
        }
        
        if(isVisible() == true)
        {
            mMatrix.reset();
            // The texture is rotated about its own centre before being moved to mCoords; swapping
            // the two calls would rotate about the screen origin instead.
            mMatrix.postRotate(mAngle, mTexture.getWidth() / 2, mTexture.getHeight() / 2);
            mMatrix.postTranslate(mCoords.x, mCoords.y);
            Renderer.setAlpha(mAlpha);
            Renderer.drawTextureMtx(mTexture, mMatrix);
        }

        return 0;
    }

    @Override
    public int onUpdate()
    {
        if (mTransitionActive == true)
        {
            return 0;
        }
        
        if (mDone == false)
        {
            if (mDoneX == false)
            {
                // The step grows each frame. With a step of 16 and an increment of 0.5, the sprite
                // moves 16.5, then 17, then 17.5.
                mStepX += mStepXAcc;
                updateCoordsXY(mStepX, 0);

                // Overshoot is clamped to the destination. Since the test is >=, a destination
                // below the current x is reached by snapping on the first update.
                if (mCoords.x >= mDestX)
                {
                    setCoordsX(mDestX);
                    mDoneX = true;
                }
            }

            if (mDoneY == false)
            {
                mStepY += mStepYAcc;
                updateCoordsXY(0, mStepY);

                if (mCoords.y >= mDestY)
                {
                    setCoordsY(mDestY);
                    mDoneY = true;
                }
            }

            // Animation finished?
            if ((mDoneX == true) && (mDoneY == true))
            {
                Debug.inf(TAG, "Animation finished!");
                mDone = true;
            }
            else
            {
                mDone = false;
            }
            
            // The sprite spins only while it is moving, so the angle stays where it was when the
            // move ended.
            mAngle += mSpeedAngle;
        }
        
        return 0;
    }
    
    public boolean isDoneX()
    {
        return mDoneX;
    }

    public boolean isDoneY()
    {
        return mDoneY;
    }
    
    public void reset()
    {
        mAngle = 0f;
        // nextFloat returns a value in [0,1), so the size falls in [3,6) degrees, and the sign
        // then picks the turning direction.
        mSpeedAngle = (Core.getRandom().nextFloat() * 3f + 3f) 
                    * (Core.getRandom().nextBoolean() ? -1 : 1);
        
        mStepXAcc = Core.getScale() * 0.5f;
        mStepYAcc = Core.getScale() * 0.5f;

        mSpeedFactor = 4f;
    }
    
    /**
     * Copies only the rotation state, so the other sprite's spin carries on here; a null argument
     * is ignored.
     */
    public void copyData(FieldSprite p_fieldSpr)
    {
        if (p_fieldSpr != null)
        {
            mAngle = p_fieldSpr.getAngle();
            mSpeedAngle = p_fieldSpr.getSpeedAngle();
        }
    }
    
    public float getAngle()
    {
        return mAngle;
    }

    public float getSpeedAngle()
    {
        return mSpeedAngle;
    }

    /**
     * Stored for callers to read back; the movement code in this class never uses these values.
     */
    public void setOriginalCoordsXY(float x, float y)
    {
        mOriginalCoords.x = x;
        mOriginalCoords.y = y;
    }

    public float getOriginalCoordsX()
    {
        return mOriginalCoords.x;
    }

    public float getOriginalCoordsY()
    {
        return mOriginalCoords.y;
    }

    public void setDirs(
        boolean p_dirLeft,
        boolean p_dirUp,
        boolean p_dirRight,
        boolean p_dirDown,
        boolean p_dirUpLeft,
        boolean p_dirUpRight,
        boolean p_dirDownLeft,
        boolean p_dirDownRight)
    {
        mDirLeft = p_dirLeft;
        mDirUp = p_dirUp;
        mDirRight = p_dirRight;
        mDirDown = p_dirDown;
        mDirUpLeft = p_dirUpLeft;
        mDirUpRight = p_dirUpRight;
        mDirDownLeft = p_dirDownLeft;
        mDirDownRight = p_dirDownRight;
    }

    public void enableDirs()
    {
        setDirs(true, true, true, true, true, true, true, true);
    }
    
    /**
     * Changes the starting step for the next calcSteps. A later reset sets the factor back to 4.
     */
    public void setSpeedFactor(float p_factor)
    {
        mSpeedFactor = p_factor;
    }
}
