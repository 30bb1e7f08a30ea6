/*
 * Runs an overlay game state that dims the screen with a translucent black rectangle, shows a
 * randomly chosen heading above a second text line, and offers three menu choices: retry the
 * board, get a new board, or go to the main menu. onInit builds the menu before the texts, because
 * text placement reads the menu's height and offset, and then starts the entry animation. Picking
 * an item, or pressing BACK, starts an exit animation. A listener on the last menu node's position
 * modifier then changes the game state and sends a message. Touches and key-downs are swallowed
 * while any menu modifier runs, and the options menu stays disabled from onInit until onTerm.
 */
package com.norletra.jellystars;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Random;

public class StateTryAgain extends GameState {

    /**
     * DEBUG TAG
     */
    private static final String TAG = "StateTryAgain";

    /**
     * Chooses which ModifierListener initMenuOutAnimation attaches, so the state change waits
     * until the exit animation ends.
     */
    private enum MenuAction {
        ACTION_TRY_AGAIN,
        ACTION_NEW_BOARD,
        ACTION_MAIN_MENU
    }

    private static final int MENU_BTN_SPACE = 0;
    /**
     * Covers the whole renderer area and is drawn first in onRender, so the texts and the menu
     * appear on top of it.
     */
    private Rectangle mRect;

    /* Help items */
    private Text mText1;
    /**
     * mText1 is the random heading and mText2 the second line; both fade in and out together with
     * the menu.
     */
    private Text mText2;
    /**
     * prepareText picks one of these ids uniformly with Random.nextInt(length), so a new entry
     * becomes eligible without any other change.
     */
    private static int[] mTextsIds = {
            R.string.IDS_TRY_AGAIN_1,
            R.string.IDS_TRY_AGAIN_2,
            R.string.IDS_TRY_AGAIN_3,
            R.string.IDS_TRY_AGAIN_4,
            R.string.IDS_TRY_AGAIN_5
    };

    /* Help sizes */
    private int mHelpTextSize;
    /**
     * Both values are scaled and then truncated by the int cast; for example a scale of 1.5 gives
     * a size of 30 and a space of 7.
     */
    private int mHelpTextSpace;

    /**
     * Nodes keep insertion order (Try again, New board, Main menu), and that index decides the
     * side each node slides from.
     */
    private Menu mMenu;

    @Override
    public int onInit() {
        // The order below matters: prepareText reads the menu's height and Y offset, and
        // initMenuInAnimation adds modifiers to menu nodes and to both texts, so all of them must
        // exist first.
        super.onInit();

        /*Calculate sizes */
        mHelpTextSize = (int) (Core.getScale() * 20.0f);
        mHelpTextSpace = (int) (Core.getScale() * 5.0f);

        mRect = new Rectangle(0, 0,
                Renderer.getWidth(),
                Renderer.getHeight());
        mRect.setColor(Color.BLACK);
        // Alpha 150 of 255 dims what lies underneath while leaving it partly visible.
        mRect.setAlpha(150);

        Core.showAd();

        prepareMenu();
        prepareText();

        // Stays disabled for the life of this state; onTerm turns it back on.
        GameManager.getInstance().disableOptionsMenu();

        initMenuInAnimation();
        return 0;
    }

    @Override
    public int onTerm() {
        super.onTerm();
        Debug.inf(getClass().getName(), "onTerm()");
        GameManager.getInstance().enableOptionsMenu();
        return 0;
    }

    @Override
    public int onPause() {
        super.onPause();
        Debug.inf(getClass().getName(), "onPause()");

        return 0;
    }

    @Override
    public int onResume() {
        super.onResume();
        return 0;
    }

    @Override
    public int onUpdate() {
        mMenu.update();
        mText1.update();
        mText2.update();
        return 0;
    }

    @Override
    public int onRender() {
        mRect.render();
        drawHelp();
        // Draw order sets the layering: overlay, then texts, then the menu on top.
        mMenu.render();

        return 0;
    }

    /**
     * Returning true while modifiers run consumes the touch, so no item can start a second exit
     * animation while one is still playing.
     */
    @Override
    public boolean onTouchEvent(InputEvent evt) {
        /* Ignore events when menu is in modifier mode */
        if (mMenu.areModifiersActive())
            return true;
        else
            return mMenu.onTouchEvent(evt);
    }

    /**
     * Same guard as for touches. BACK acts like pressing Try again.
     */
    @Override
    public boolean onKeyDown(InputEvent evt) {
        /* Ignore events when menu is in modifier mode */
        if (mMenu.areModifiersActive())
            return true;

        // Keys other than BACK return false and are left for other handlers.
        switch (evt.getKeyCode()) {
            /* BACK key */
            case KeyEvent.KEYCODE_BACK:
                onMenuTryAgain();
                return true;
        }

        return false;
    }

    /**
     * Unlike onKeyDown, this does not check for running modifiers; the BACK release is always
     * consumed.
     */
    @Override
    public boolean onKeyUp(InputEvent evt) {
        switch (evt.getKeyCode()) {
            /* BACK key */
            case KeyEvent.KEYCODE_BACK:
                Debug.inf(getClass().getName(), "Blocking the BACK key!");
                return true;
        }

        Debug.inf(getClass().getName(), "onKeyUp");

        return false;
    }

    /**
     * Each handler acts only on onUp and calls super.onUp first; onDown and onMove are left empty,
     * so only a release selects an item.
     */
    private void prepareMenu() {

        mMenu = new Menu();

        /* Try again */
        MenuHandlerFx handlerTryAgain = new MenuHandlerFx() {

            public void onUp() {
                super.onUp();
                onMenuTryAgain();
            }

            public void onDown() {
            }

            public void onMove() {
            }
        };
        mMenu.addItem(GameConfig.getInstance().getMenuItem(
                R.drawable.menu_bkg,
                R.drawable.menu_bkg_hover,
                Core.getString(R.string.IDS_MENU_TRY_AGAIN),
                handlerTryAgain));

        /* New board */
        MenuHandlerFx handlerNewBoard = new MenuHandlerFx() {

            public void onUp() {
                super.onUp();
                onMenuNewBoard();
            }

            public void onDown() {
            }

            public void onMove() {
            }
        };
        mMenu.addItem(GameConfig.getInstance().getMenuItem(
                R.drawable.menu_bkg,
                R.drawable.menu_bkg_hover,
                Core.getString(R.string.IDS_MENU_NEW_BOARD),
                handlerNewBoard));
		
		/* Main menu */
        MenuHandlerFx handlerMainMenu = new MenuHandlerFx() {

            public void onUp() {
                super.onUp();
                onMenuMainMenu();
            }

            public void onDown() {
            }

            public void onMove() {
            }
        };
        mMenu.addItem(GameConfig.getInstance().getMenuItem(
                R.drawable.menu_bkg,
                R.drawable.menu_bkg_hover,
                Core.getString(R.string.IDS_MENU_MAIN_MENU),
                handlerMainMenu
        ));

        // The menu is centred and shifted down by 25 scaled units, for example 50 pixels at a
        // scale of 2; prepareText adds the same offset when it places the texts.
        mMenu.setPositionType(Menu.POSITION_CENTER);
        mMenu.setVerticalItemsOffset(MENU_BTN_SPACE);
        mMenu.setOffset(
                0,
                Core.getScale() * 25);

    }

    /**
     * The three entry points differ only in the action passed in, which later picks the finishing
     * listener.
     */
    private void onMenuTryAgain() {
        initMenuOutAnimation(MenuAction.ACTION_TRY_AGAIN);
    }

    private void onMenuNewBoard() {
        initMenuOutAnimation(MenuAction.ACTION_NEW_BOARD);
    }

    private void onMenuMainMenu() {
        initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
    }

    /**
     * Even-indexed nodes (0 and 2) enter from just past the left edge and the odd one from the
     * right edge, each sliding back to its laid-out X. The delay starts at DEF_ANIM_MENU_DELAY and
     * grows by 100 per slot, also for null slots, so the third node starts 200 later than the
     * first.
     */
    private void initMenuInAnimation() {

        Vector3d start, end;
        long delay = GameConfig.DEF_ANIM_MENU_DELAY;
        ModifierPosition posAnim;

        Enumeration<SceneNode> it = mMenu.getNodes().elements();
        int i = 0;
        while (it.hasMoreElements()) {
            SceneNode node = it.nextElement();
            if (null != node) {
                if (i % 2 == 0) {
                    start = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
                    end = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                    // Moves the node off-screen at once so it is not drawn at its final place
                    // during its delay.
                    node.setCoordsX(-node.getWidth());
                }
                else {
                    start = new Vector3d(
                            Renderer.getWidth(),
                            node.getCoordsY(),
                            0);
                    end = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                    node.setCoordsX(Renderer.getWidth());
                }
                posAnim = new ModifierPosition(
                        ModifierInterpolator.AnimationType.QUADRATICOUT,
                        start,
                        end,
                        delay,
                        GameConfig.DEF_ANIM_DURATION);
                node.addModifier(posAnim);
                // Starting at 0 keeps the node invisible until its fade-in starts.
                node.setAlpha(0);
                node.addModifier(new ModifierAlpha(
                        ModifierInterpolator.AnimationType.QUADRATICOUT,
                        0,
                        255,
                        delay,
                        GameConfig.DEF_ANIM_DURATION));
            }
            delay += 100L;
            i++;
        }

        /* Text animation */
        mText1.setAlpha(0);
        ModifierAlpha colorAnim = new ModifierAlpha(
                ModifierInterpolator.AnimationType.QUADRATICOUT,
                0.0f,
                255.0f,
                GameConfig.DEF_ANIM_START_OFFSET,
                GameConfig.DEF_ANIM_DURATION);
        mText1.addModifier(colorAnim);

        /* Help text animation */
        mText2.setAlpha(0);
        colorAnim = new ModifierAlpha(
                ModifierInterpolator.AnimationType.QUADRATICOUT,
                0.0f,
                255.0f,
                200L,
                GameConfig.DEF_ANIM_DURATION);
        mText2.addModifier(colorAnim);

    }

    /**
     * Mirrors the entry animation: even nodes leave to the right and odd ones to the left, with
     * QUADRATICIN easing. After the loop, posAnim holds the modifier of the last non-null node.
     * That modifier has the largest delay and the same duration as the rest, so it finishes last.
     */
    private void initMenuOutAnimation(MenuAction action) {

        Vector3d start, end;
        long delay = GameConfig.DEF_ANIM_MENU_DELAY;
        ModifierPosition posAnim = null;

        Enumeration<SceneNode> it = mMenu.getNodes().elements();

        int i = 0;
        while (it.hasMoreElements()) {
            SceneNode node = it.nextElement();
            if (null != node) {
                if (i % 2 == 0) {
                    start = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                    end = new Vector3d(
                            Renderer.getWidth(),
                            node.getCoordsY(),
                            0);
                }
                else {
                    start = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                    end = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
                }
                posAnim = new ModifierPosition(
                        ModifierInterpolator.AnimationType.QUADRATICIN,
                        start,
                        end,
                        delay,
                        GameConfig.DEF_ANIM_DURATION);
                node.addModifier(posAnim);
                node.setAlpha(255);
                node.addModifier(new ModifierAlpha(
                        ModifierInterpolator.AnimationType.QUADRATICOUT,
                        255,
                        0,
                        delay,
                        GameConfig.DEF_ANIM_DURATION));
            }
            delay += 100L;
            i++;
        }

        // The listener goes on that last modifier, so the board reset or the state change happens
        // only after every node has left.
        switch (action) {
            case ACTION_TRY_AGAIN:
                posAnim.addListener(new onMenuTryAgainListener());
                break;
            case ACTION_NEW_BOARD:
                posAnim.addListener(new onMenuNewBoardListener());
                break;
            case ACTION_MAIN_MENU:
                posAnim.addListener(new onMenuMainMenuListener());
                break;
            default:
                break;
        }

	    /* Text animation */
        mText1.setAlpha(255);
        ModifierAlpha colorAnim = new ModifierAlpha(
                ModifierInterpolator.AnimationType.QUADRATICOUT,
                255.0f,
                0.0f,
                GameConfig.DEF_ANIM_START_OFFSET,
                GameConfig.DEF_ANIM_DURATION);
        mText1.addModifier(colorAnim);

		/* Help text animation */
        mText2.setAlpha(255);
        colorAnim = new ModifierAlpha(
                ModifierInterpolator.AnimationType.QUADRATICOUT,
                255.0f,
                0.0f,
                200L,
                GameConfig.DEF_ANIM_DURATION);
        mText2.addModifier(colorAnim);
    }

    /**
     * Runs after the menu has left: it resets the current board, pops this state, then sends
     * DEF_MSG_GAME_LEVEL_NEXT. The message is sent even if popping fails.
     */
    private class onMenuTryAgainListener implements ModifierListener {

        public void onFinish() {
            Debug.inf(TAG, "Going to reset level");
            GameManager.getInstance().resetBoard();
            if (Core.popState() != 0) {
                Debug.err(getClass().getName(), "Problem with poping the state!");
            }
            Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);

        }
    }

    /**
     * Runs the same sequence as the Try again listener, but asks GameManager for a new board
     * instead of resetting the current one.
     */
    private class onMenuNewBoardListener implements ModifierListener {

        public void onFinish() {
            Debug.inf(TAG, "Going to reset level");
            GameManager.getInstance().newBoard();
            if (Core.popState() != 0) {
                Debug.err(getClass().getName(), "Problem with poping the state!");
            }
            Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);

        }

    }

    /**
     * Replaces the state with the main menu instead of popping, then sends DEF_MSG_GAME_MAIN_MENU.
     */
    private class onMenuMainMenuListener implements ModifierListener {

        public void onFinish() {
            if (Core.changeState(new StateMainMenu(true)) != 0) {
                Debug.err(getClass().getName(), "Problem with changing the state!");
            }

            Core.sendMessage(GameConfig.DEF_MSG_GAME_MAIN_MENU, null);
        }
    }

    /**
     * The heading is centred horizontally and placed above the centred menu block. For example,
     * with a screen height of 800, a menu height of 300, a Y offset of 25, a space of 5 and a size
     * of 30, y = 250 + 25 - 70 = 205. The second line goes below it and is re-centred for its own
     * width.
     */
    private void prepareText() {

        Random rng = new Random();
        String helpText = Core.getString(mTextsIds[rng.nextInt(mTextsIds.length)]);

        // The heading is 10 scaled units larger than the base size, for example 30 at a scale of
        // 1.
        int helpTextSize = mHelpTextSize + (int) (Core.getScale() * 10.0f);
        mText1 = new Text(helpText, 0, 0, helpTextSize, Color.WHITE);
        mText1.setTypeface(Typeface.DEFAULT_BOLD);
        // The outline is drawn only when the screen is not small.
        mText1.setStrokeEnable(!GameConfig.getInstance().isScreenSmall());
        mText1.setStrokeWidth(1);
        mText1.setStrokeColor(Color.RED);
        GameConfig.getInstance().initTextSize(
                mText1,
                helpTextSize,
                Renderer.getWidth(),
                (int) (Core.getBitmapScale() * 20.0f));

        // Reads the size back after initTextSize rather than using the requested one, so spacing
        // follows whatever size that call left on the text.
        int helpTextSize2 = mText1.getSize();
        int x = (Renderer.getWidth() - mText1.getWidth()) / 2;
        int y = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2;
        y += (int) (mMenu.getOffsetY());
        y -= (mHelpTextSpace + helpTextSize2) * 2;
        mText1.setCoordsXY(x, y);

        // The first step uses the base size, not the heading's size; with a base of 20, y goes
        // from 205 to 225. After initTextSize, y then grows by the second line's size plus the
        // space, for example 225 + 25 = 250.
        y += mHelpTextSize;
        mText2 = new Text(Core.getString(R.string.IDS_LEVEL_FAILED), x, y, helpTextSize2, Color.WHITE);
        mText2.setTypeface(Typeface.DEFAULT_BOLD);
        mText2.setStrokeEnable(!GameConfig.getInstance().isScreenSmall());
        mText2.setStrokeWidth(1);
        mText2.setStrokeColor(Color.BLACK);
        GameConfig.getInstance().initTextSize(
                mText2,
                mHelpTextSize,
                Renderer.getWidth(),
                (int) (Core.getBitmapScale() * 20.0f));

        helpTextSize2 = mText2.getSize();
        // mText2 was created at the heading's X and is moved here so it is centred for its own
        // width.
        x = (Renderer.getWidth() - mText2.getWidth()) / 2;
        y += helpTextSize2 + mHelpTextSpace;

        mText2.setCoordsXY(x, y);

    }

    private void drawHelp() {
        mText1.render();
        mText2.render();
    }
}
