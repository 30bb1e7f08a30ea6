/*
 * Shows a help overlay: a translucent black rectangle over the whole screen, nine centred lines of
 * help text, and a single back menu item. The JewelsAnimation passed in is updated each frame but
 * not rendered by this state. onInit must build the menu before the text, because the text block
 * is positioned from the menu's height and offset. Both the menu item and BACK key-down pop this
 * state, BACK key-up is swallowed, and onInit also shows an ad.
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
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Text;

public class StateHelp extends GameState
{
    //
    // CLASS MEMBERS
    //
    private Menu mMenu;
    /**
     * Text sizes and spacing in pixels, set in onInit from Core.getScale().
     */
    private int mMenuTextSize;
    private int mHelpTextSize;
    private int mHelpTextSpace;

    private Rectangle mRect;

    private Text mText1;
    private Text mText2;
    private Text mText3;
    private Text mText4;
    private Text mText5;
    private Text mText6;
    private Text mText7;
    private Text mText8;
    private Text mText9;

    /**
     * Vertical gap between menu items, passed to the menu unscaled.
     */
    private static final int MENU_BTN_SPACE = 20;

    private JewelsAnimation mAnimBoard;

    //
    // CLASS METHODS
    //
    public StateHelp(JewelsAnimation animBoard)
    {
        // Kept by reference and advanced each frame by onUpdate.
        mAnimBoard = animBoard;
    }

    public @Override int onInit()
    {
        super.onInit();

        // prepareMenu runs first because prepareHelp reads the menu's height and vertical offset.
        prepareMenu();
        mHelpTextSize = (int)(17 * Core.getScale());
        mHelpTextSpace = (int)(5 * Core.getScale());

        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(Color.BLACK);
        // An alpha of 150 out of 255 leaves the screen behind partly visible.
        mRect.setAlpha(150);

        // Needs both the menu and the two text metrics set above.
        prepareHelp();

        Core.showAd();

        return 0;
    }

    @Override
    public int onTerm()
    {
        super.onTerm();

        Debug.inf(getClass().getName(), "onTerm()");

        return 0;
    }

    @Override
    public int onPause()
    {
        super.onPause();

        Debug.inf(getClass().getName(), "onPause()");

        return 0;
    }

    @Override
    public int onResume()
    {
        super.onResume();

        return 0;
    }

    @Override
    public int onUpdate()
    {
        mAnimBoard.update();

        return 0;
    }

    @Override
    public int onRender()
    {
        // Draw order puts the dimming rectangle first, with the text and the menu on top of it.
        mRect.render();
        drawHelp();
        mMenu.render();

        return 0;
    }

    @Override
    public boolean onTouchEvent(InputEvent event)
    {
        return mMenu.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(InputEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A nonzero return from popState means failure, and the key is then reported as not
            // handled.
            if (popState() != 0) {
                Debug.err(getClass().getName(), "Problem with poping the state!");
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(InputEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Debug.inf(getClass().getName(), "Blocking the BACK key!");

            return true;
        }

        Debug.inf(getClass().getName(), "onKeyUp");

        return false;
    }

    /**
     * Handler for back button in the menu.
     */
    private void onMenuBack()
    {
        // Uses Core.popState, while the BACK key path uses the state's own popState.
        if (Core.popState() != 0) {
            Debug.err(getClass().getName(), "Problem with poping the state!");
        }
    }

    /**
     * Prepares the menu with the back button.
     */
    private void prepareMenu()
    {
        Typeface typeface = Renderer.loadTtfFont("menu.ttf");

        mMenu = new Menu();

        MenuHandlerFx handler = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuBack();
            }
            public void onDown() {
            }
            public void onMove() {
            }
        };

        mMenuTextSize = (int)(30 * Core.getScale());

        Text text = new Text(Core.getString(R.string.menu_back),
                0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
        Text textHover = new Text(Core.getString(R.string.menu_back),
                0, 0, mMenuTextSize, GameConfig.MENU_COLOR_HOVER);
        text.setTypeface(typeface);
        text.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        text.setStrokeEnable(true);
        text.setStrokeWidth(2);
        // Only the normal text is set to alpha 150; no alpha is set on the hover text.
        text.setAlpha(150);

        textHover.setTypeface(typeface);
        textHover.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textHover.setStrokeEnable(true);
        textHover.setStrokeWidth(2);
        // The hover Text is passed for both remaining states of the item.
        MenuItem item = new MenuItem(text, textHover, textHover, handler);
        mMenu.addItem(item);

        mMenu.setPositionType(Menu.POSITION_CENTER);
        mMenu.setVerticalItemsOffset(MENU_BTN_SPACE);
        // The menu is centred and then pushed down 95 scaled units; prepareHelp builds on this
        // offset.
        mMenu.setOffset(0, 95 * Core.getScale());
    }

    private void prepareHelp()
    {
        // topAreaHeight ends as the Y of the menu's top edge: half the height left over by the
        // menu, plus the offset. For example, a height of 800, a menu height of 60 and an offset
        // of 95 give 370 + 95 = 465.
        int topAreaHeight = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2;
        topAreaHeight = topAreaHeight + (int)mMenu.getOffsetY();

        // The block starts ten line steps plus one gap above that edge; with size 17 and space 5
        // this gives 465 - (22 * 10 + 5) = 240.
        int posY = topAreaHeight - ((mHelpTextSize + mHelpTextSpace) * 10 + mHelpTextSpace);

        mText1 = new Text("Tap at least two same blocks",
                0, posY, mHelpTextSize, Color.WHITE);
        int posX = (Renderer.getWidth() - mText1.getWidth()) / 2;
        mText1.setCoordsXY(posX, posY);
        mText1.setTypeface(Typeface.DEFAULT);

        mText2 = new Text("to break them out. To complete",
                posX, posY, mHelpTextSize, Color.WHITE);
        // Each line is created at the previous position, then recentred by its own width and moved
        // down one step of text size plus spacing.
        posX = (Renderer.getWidth() - mText2.getWidth()) / 2;
        posY = posY + mHelpTextSize + mHelpTextSpace;
        mText2.setCoordsXY(posX, posY);
        mText2.setTypeface(Typeface.DEFAULT);

        mText3 = new Text("the level you have to remove all",
                posX, posY, mHelpTextSize, Color.WHITE);
        posX = (Renderer.getWidth() - mText3.getWidth()) / 2;
        posY = posY + mHelpTextSize + mHelpTextSpace;
        mText3.setCoordsXY(posX, posY);
        mText3.setTypeface(Typeface.DEFAULT);

        mText4 = new Text("blocks. After that next level will be",
                posX, posY, mHelpTextSize, Color.WHITE);
        posX = (Renderer.getWidth() - mText4.getWidth()) / 2;
        posY = posY + mHelpTextSize + mHelpTextSpace;
        mText4.setCoordsXY(posX, posY);
        mText4.setTypeface(Typeface.DEFAULT);

        mText5 = new Text("unlocked. Press MENU in game to",
                posX, posY, mHelpTextSize, Color.WHITE);
        posX = (Renderer.getWidth() - mText5.getWidth()) / 2;
        posY = posY + mHelpTextSize + mHelpTextSpace;
        mText5.setCoordsXY(posX, posY);
        mText5.setTypeface(Typeface.DEFAULT);

        mText6 = new Text("see the options menu and reset",
                posX, posY, mHelpTextSize, Color.WHITE);
        posX = (Renderer.getWidth() - mText6.getWidth()) / 2;
        posY = posY + mHelpTextSize + mHelpTextSpace;
        mText6.setCoordsXY(posX, posY);
        mText6.setTypeface(Typeface.DEFAULT);

        mText7 = new Text("current board or traverse",
                posX, posY, mHelpTextSize, Color.WHITE);
        posX = (Renderer.getWidth() - mText7.getWidth()) / 2;
        posY = posY + mHelpTextSize + mHelpTextSpace;
        mText7.setCoordsXY(posX, posY);
        mText7.setTypeface(Typeface.DEFAULT);

        mText8 = new Text("the completed levels. Enjoy!",
                posX, posY, mHelpTextSize, Color.WHITE);
        posX = (Renderer.getWidth() - mText8.getWidth()) / 2;
        posY = posY + mHelpTextSize + mHelpTextSpace;
        mText8.setCoordsXY(posX, posY);
        mText8.setTypeface(Typeface.DEFAULT);

        mText9 = new Text("contact@mail.example",
                posX, posY, mHelpTextSize, Color.WHITE);
        posX = (Renderer.getWidth() - mText9.getWidth()) / 2;
        // The last line gets a double gap and bold type, which sets it apart from the body text.
        posY = posY + mHelpTextSize + mHelpTextSpace * 2;
        mText9.setCoordsXY(posX, posY);
        mText9.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void drawHelp()
    {
        // The nine lines are drawn in order and stay at the positions fixed by prepareHelp.
        mText1.render();
        mText2.render();
        mText3.render();
        mText4.render();
        mText5.render();
        mText6.render();
        mText7.render();
        mText8.render();
        mText9.render();
    }
}
