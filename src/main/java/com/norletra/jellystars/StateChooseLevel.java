/*
 * Builds the menu of level tiles once in onInit. Update, render and touch then go to it, with the
 * shared Background drawn underneath. A tile starts its level only from its handler's onUp, and
 * only when it is unlocked.
 */
package com.norletra.jellystars;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;

/**
 * Level chooser of one world: a tile (LevelInfo) for each level, locked, unlocked or current,
 * with the stars received. The levels reached so far are unlocked. A tap on an unlocked tile
 * plays its level; BACK returns to the world chooser.
 */
public class StateChooseLevel extends GameState
{
    private static final String TAG = "StateChooseLevel";
    /**
     * Tiles per row.
     */
    private static final int COLUMNS = 7;

    private int mWorld;
    private Menu mMenu;

    public StateChooseLevel(int world)
    {
        mWorld = world;
    }

    public @Override int onInit()
    {
        super.onInit();

        // The top of the first row, 70 scaled for the screen.
        prepareMenu((int)(70 * Core.getScale()));

        return 0;
    }

    public @Override int onUpdate()
    {
        mMenu.update();

        return 0;
    }

    public @Override int onRender()
    {
        Background.render();
        mMenu.render();

        return 0;
    }

    @Override public boolean onTouchEvent(InputEvent event)
    {
        return mMenu.onTouchEvent(event);
    }

    @Override public boolean onKeyDown(InputEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A non-zero result is a failed change. It is logged, and BACK still counts as
            // handled.
            if (changeState(new StateChooseWorld()) != 0) {
                Debug.err(TAG, "Problem with changing the state!");
            }
            return true;
        }

        return false;
    }

    @Override public boolean onKeyUp(InputEvent event)
    {
        // BACK's key-up is consumed as well, matching onKeyDown.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Lays the tiles out in rows of COLUMNS from startY down, with equal gaps.
     */
    private void prepareMenu(int startY)
    {
        GameConfig config = GameConfig.getInstance();
        // At least 1, so level 1 is open even before any level has been reached.
        int reached = Math.max(1, config.getMaxLevel(mWorld));
        int current = config.getLastLevel(mWorld);

        mMenu = new Menu();
        for (int number = 0; number < config.getMaxLevels(mWorld); number++) {
            final int level = number + 1;
            // number is 0-based and level is 1-based; tile 0 shows level 1.
            final boolean unlocked = level <= reached;
            boolean gold = config.isStarReceived(mWorld, level, 3);
            boolean silver = config.isStarReceived(mWorld, level, 2);
            boolean bronze = config.isStarReceived(mWorld, level, 1);

            // The last argument picks the normal or the hover look. Both are initialised before
            // their size is read for the layout.
            LevelInfo normal = new LevelInfo(number, unlocked, gold, silver, bronze, level == current, false);
            LevelInfo hover = new LevelInfo(number, unlocked, gold, silver, bronze, level == current, true);
            normal.init();
            hover.init();

            final int levelToStart = number;
            // Only the release of a touch acts; down and move are left empty.
            MenuHandlerFx handler = new MenuHandlerFx() {
                public void onUp() {
                    super.onUp();
                    if (unlocked) {
                        onLevel(levelToStart);
                    }
                }
                public void onDown() {
                }
                public void onMove() {
                }
            };
            MenuItem item = new MenuItem(normal, normal, hover, handler);

            // Width 720 with tiles 80 wide gives (720 - 560) / 8 = 20. Tile 9 then sits in column
            // 2 at x = 20 + 2 * 100 = 220, in row 1.
            int gap = (Renderer.getWidth() - COLUMNS * normal.getWidth()) / (COLUMNS + 1);
            item.setCoordsXY(gap + (number % COLUMNS) * (normal.getWidth() + gap),
                    startY + (number / COLUMNS) * (normal.getHeight() + gap));
            mMenu.addItem(item);
        }
    }

    /**
     * GameManager.restartGame(n) plays level n + 1, so tile n starts StatePlay(n).
     */
    private void onLevel(int levelToStart)
    {
        // A non-zero result means the change failed, and it is logged.
        if (changeState(new StatePlay(levelToStart)) != 0) {
            Debug.err(TAG, "Problem with changing the state!");
        }
    }
}
