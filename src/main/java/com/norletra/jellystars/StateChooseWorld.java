/*
 * Builds and runs the world-selection screen: a bold title centred near the top and a scroll panel
 * holding one circular menu item for each of three worlds. onInit lays out the title first,
 * because prepareMenu reads the title's Y coordinate to place the panel. Each frame, onUpdate and
 * onRender drive the panel and the title, and touches go to the panel. An item's release handler
 * either opens the level chooser for an unlocked world or shows that world's locked dialog. BACK
 * key-down returns to the main menu, and BACK key-up is swallowed.
 */
package com.norletra.jellystars;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

public class StateChooseWorld extends GameState
{
    /**
     * Log tag passed to Debug for every message from this state.
     */
    private static final String TAG = "StateChooseWorld";

    //
    // CLASS MEMBERS
    //
    private ScrollPanel mScrollPanel;
    /**
     * Title text; its Y coordinate also fixes where the scroll panel starts.
     */
    private Text mTopText;

    //
    // CLASS METHODS
    //
    public @Override int onInit()
    {
        super.onInit();

        // The title sits 40 units down, scaled by Core.getScale(); for example, a scale of 1.5
        // puts it at 60 pixels after truncation to int.
        int posY = (int)(40 * Core.getScale());
        mTopText = new Text(Core.getString(R.string.IDS_TITLE_CHOOSE_WORLD),
                            0, posY, (int)(26 * Core.getScale()), Color.WHITE);
        mTopText.setTypeface(Typeface.DEFAULT_BOLD);
        // The stroke outline is turned off on small screens and on otherwise.
        mTopText.setStrokeEnable(!GameConfig.getInstance().isScreenSmall());
        mTopText.setStrokeWidth(1);
        mTopText.setStrokeColor(Color.BLACK);
        mTopText.setAlpha(255);
        // The text width is only known once the Text exists, so the title is built at x 0 and then
        // recentred; for example, a screen width of 480 and a text width of 200 give x 140.
        int posX = (Renderer.getWidth() - mTopText.getWidth()) / 2;
        mTopText.setCoordsXY(posX, posY);

        // Must follow the title setup, since prepareMenu uses mTopText's Y coordinate as the
        // panel's start.
        prepareMenu();

        return 0;
    }

    public @Override int onUpdate()
    {
        // The panel is updated before the title, and onRender draws it before the title too, so
        // the title stays on top of scrolled items.
        mScrollPanel.update();
        mTopText.update();

        return 0;
    }

    public @Override int onRender()
    {
        // The background is drawn first, beneath the panel and the title.
        Background.render();
        mScrollPanel.render();
        mTopText.render();

        return 0;
    }

    @Override public boolean onTouchEvent(InputEvent event)
    {
        mScrollPanel.touchEvent(event);

        // Touches are forwarded to the panel but reported as not consumed.
        return false;
    }

    public boolean onKeyDown(InputEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // BACK key-down leaves this screen for the main menu, constructed with false.
            Core.changeState(new StateMainMenu(false));
            return true;
        }

        return false;
    }

    public boolean onKeyUp(InputEvent event)
    {
        // BACK key-up is consumed here as well, so the release that follows the handled key-down
        // is not passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Debug.inf(TAG, "Blocking the BACK key!");

            return true;
        }

        Debug.inf(TAG, "onKeyUp");

        return false;
    }

    /**
     * Prepares the scrollable world menu.
     */
    private void prepareMenu()
    {
        // Item sizes and positions go through getScaled, which multiplies by the bitmap scale
        // rather than the Core.getScale() used for the title.
        int textSize = (int)getScaled(38);

        int startPosY = (int)mTopText.getCoordsY();
        // The panel spans the full renderer size. Its next three arguments are the title's Y, that
        // Y plus 10 scaled units, and a limit 1.5 ad heights above the screen bottom; for example,
        // a height of 800 and an ad height of 50 give 725.
        mScrollPanel = new ScrollPanel(Renderer.getWidth(), Renderer.getHeight(),
                startPosY, startPosY + (int)getScaled(10),
                Renderer.getHeight() - (int)(Core.getAdHeight() * 1.5));
        // Manual layout is switched on before any item is added; each SpriteCircle below is
        // created with its own scaled x, y and size of 130.
        mScrollPanel.enableManualLayout();

        //
        // World1 menu
        //
        MenuHandlerFx world1Handler = new MenuHandlerFx() {
            // Only the release acts: super.onUp() runs first, then the state switch, while press
            // and move are left empty.
            public void onUp() {
                super.onUp();
                onMenuPlayWorld1();
            }
            public void onDown() {
            }
            public void onMove() {
            }
        };

        // World 1 has no locked branch, so it always gets the normal and hover drawables, at
        // scaled (170, 90).
        SpriteCircle normal = new SpriteCircle(R.drawable.menu_world_1, getScaled(170), getScaled(90), (int)(getScaled(130)));
        SpriteCircle hover = new SpriteCircle(R.drawable.menu_world_1_hover, getScaled(170), getScaled(90), (int)(getScaled(130)));
        // The disabled state reuses the hover drawable.
        SpriteCircle disabled = new SpriteCircle(R.drawable.menu_world_1_hover, getScaled(170), getScaled(90), (int)(getScaled(130)));

        MenuItem item = new MenuItem(normal, disabled, hover, world1Handler);

        //
        // Set some info.
        //
        String str = GameConfig.getInstance().getWorldStatusString(1);

        // prepare the text!
        Text text = new Text(str,
                0, 0, textSize, Color.WHITE);
        // One Text per sprite state is made, all with the same string and style, and each is
        // attached to its own sprite below.
        Text textHover = new Text(str,
                0, 0, textSize, Color.WHITE);
        Text textDisabled = new Text(str,
                0, 0, textSize, Color.WHITE);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setStrokeEnable(true);
        text.setStrokeWidth(1);
        text.setStrokeColor(Color.BLACK);
        text.setAlpha(255);

        textHover.setTypeface(Typeface.DEFAULT_BOLD);
        textHover.setStrokeEnable(true);
        textHover.setStrokeWidth(1);
        textHover.setStrokeColor(Color.BLACK);
        textHover.setAlpha(255);

        textDisabled.setTypeface(Typeface.DEFAULT_BOLD);
        textDisabled.setStrokeEnable(true);
        textDisabled.setStrokeWidth(1);
        textDisabled.setStrokeColor(Color.BLACK);
        textDisabled.setAlpha(255);

        // set some text information
        normal.setText(text, new Vector2d(getScaled(80), getScaled(210)));
        // All three states of world 1 use the label offset scaled (80, 210), while worlds 2 and 3
        // use (80, 270).
        hover.setText(textHover, new Vector2d(getScaled(80), getScaled(210)));
        disabled.setText(textDisabled, new Vector2d(getScaled(80), getScaled(210)));

        // Items are added in world order, so index 0 is world 1; the scrollToItem call at the end
        // relies on this.
        mScrollPanel.addMenuItem(item);

        //
        // World2 menu
        //
        MenuHandlerFx world2Handler = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuPlayWorld2();
            }

            public void onDown() {
            }

            public void onMove() {
            }
        };

        // A locked world gets locked drawables and no status text, but its handler still calls
        // onMenuPlayWorld2, which then shows the lock dialog.
        if (GameConfig.getInstance().isWorldUnlocked(2)) {
            normal = new SpriteCircle(R.drawable.menu_world_2, getScaled(60), getScaled(360), (int) (getScaled(130)));
            hover = new SpriteCircle(R.drawable.menu_world_2_hover, getScaled(60), getScaled(360), (int) (getScaled(130)));
            disabled = new SpriteCircle(R.drawable.menu_world_2_hover, getScaled(60), getScaled(360), (int) (getScaled(130)));

            // set some info.
            textSize = (int) getScaled(38);

            // The status string for world 2 is only fetched and shown when the world is unlocked.
            str = GameConfig.getInstance().getWorldStatusString(2);

            // prepare the text!
            text = new Text(str,
                    0, 0, textSize, Color.WHITE);
            textHover = new Text(str,
                    0, 0, textSize, Color.WHITE);
            textDisabled = new Text(str,
                    0, 0, textSize, Color.WHITE);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setStrokeEnable(true);
            text.setStrokeWidth(1);
            text.setStrokeColor(Color.BLACK);
            text.setAlpha(255);

            textHover.setTypeface(Typeface.DEFAULT_BOLD);
            textHover.setStrokeEnable(true);
            textHover.setStrokeWidth(1);
            textHover.setStrokeColor(Color.BLACK);
            textHover.setAlpha(255);

            textDisabled.setTypeface(Typeface.DEFAULT_BOLD);
            textDisabled.setStrokeEnable(true);
            textDisabled.setStrokeWidth(1);
            textDisabled.setStrokeColor(Color.BLACK);
            textDisabled.setAlpha(255);

            // set some text information
            normal.setText(text, new Vector2d(getScaled(80), getScaled(270)));
            hover.setText(textHover, new Vector2d(getScaled(80), getScaled(270)));
            disabled.setText(textDisabled, new Vector2d(getScaled(80), getScaled(270)));
        } else {
            normal = new SpriteCircle(R.drawable.menu_world_2_locked, getScaled(60), getScaled(360), (int) (getScaled(130)));
            hover = new SpriteCircle(R.drawable.menu_world_2_locked_hover, getScaled(60), getScaled(360), (int) (getScaled(130)));
            disabled = new SpriteCircle(R.drawable.menu_world_2_locked_hover, getScaled(60), getScaled(360), (int) (getScaled(130)));
        }

        // The item takes whichever sprites the branch chose; the handler is the same in both
        // cases.
        item = new MenuItem(normal, disabled, hover, world2Handler);

        mScrollPanel.addMenuItem(item);

        //
        // World3 menu
        //
        MenuHandlerFx world3Handler = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuPlayWorld3();
            }

            public void onDown() {
            }

            public void onMove() {
            }
        };

        // World 3 follows the same unlocked or locked pattern as world 2, placed at scaled (150,
        // 690).
        if (GameConfig.getInstance().isWorldUnlocked(3)) {
            normal = new SpriteCircle(R.drawable.menu_world_3, getScaled(150), getScaled(690), (int) (getScaled(130)));
            hover = new SpriteCircle(R.drawable.menu_world_3_hover, getScaled(150), getScaled(690), (int) (getScaled(130)));
            disabled = new SpriteCircle(R.drawable.menu_world_3_hover, getScaled(150), getScaled(690), (int) (getScaled(130)));

            // set some info.
            textSize = (int) getScaled(38);

            str = GameConfig.getInstance().getWorldStatusString(3);

            // prepare the text!
            text = new Text(str,
                    0, 0, textSize, Color.WHITE);
            textHover = new Text(str,
                    0, 0, textSize, Color.WHITE);
            textDisabled = new Text(str,
                    0, 0, textSize, Color.WHITE);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setStrokeEnable(true);
            text.setStrokeWidth(1);
            text.setStrokeColor(Color.BLACK);
            text.setAlpha(255);

            textHover.setTypeface(Typeface.DEFAULT_BOLD);
            textHover.setStrokeEnable(true);
            textHover.setStrokeWidth(1);
            textHover.setStrokeColor(Color.BLACK);
            textHover.setAlpha(255);

            textDisabled.setTypeface(Typeface.DEFAULT_BOLD);
            textDisabled.setStrokeEnable(true);
            textDisabled.setStrokeWidth(1);
            textDisabled.setStrokeColor(Color.BLACK);
            textDisabled.setAlpha(255);

            // set some text information
            normal.setText(text, new Vector2d(getScaled(80), getScaled(270)));
            hover.setText(textHover, new Vector2d(getScaled(80), getScaled(270)));
            disabled.setText(textDisabled, new Vector2d(getScaled(80), getScaled(270)));
        } else {
            normal = new SpriteCircle(R.drawable.menu_world_3_locked, getScaled(150), getScaled(690), (int) (getScaled(130)));
            hover = new SpriteCircle(R.drawable.menu_world_3_locked_hover, getScaled(150), getScaled(690), (int) (getScaled(130)));
            disabled = new SpriteCircle(R.drawable.menu_world_3_locked_hover, getScaled(150), getScaled(690), (int) (getScaled(130)));
        }

        item = new MenuItem(normal, disabled, hover, world3Handler);

        mScrollPanel.addMenuItem(item);

        // The 1-based current world becomes a 0-based item index; for example, current world 3
        // scrolls to index 2.
        mScrollPanel.scrollToItem(GameConfig.getInstance().getCurrentWorld() - 1);
    }

    private void onMenuPlayWorld1()
    {
        // World 1 is entered without an unlock check. The current world is stored before the
        // change, so a later visit to this screen scrolls to it through getCurrentWorld.
        GameConfig.getInstance().setCurrentWorld(1);

        // A nonzero return from changeState means failure, which is only logged.
        if (changeState(new StateChooseLevel(1)) != 0) {
            Debug.err(TAG, "Problem with changing the state!");
        }
    }

    private void onMenuPlayWorld2()
    {
        // The unlock state is checked again at tap time, because prepareMenu chose the sprites
        // only once, in onInit.
        if (GameConfig.getInstance().isWorldUnlocked(2)) {
            GameConfig.getInstance().setCurrentWorld(2);

            if (changeState(new StateChooseLevel(2)) != 0) {
                Debug.err(TAG, "Problem with changing the state!");
            }
        } else {
            // A locked world shows its locked dialog and stays on this screen.
            Core.showDlg(GameConfig.DEF_MSG_DLG_SHOW_WORLD_2_LOCKED, null);
        }
    }

    private void onMenuPlayWorld3()
    {
        if (GameConfig.getInstance().isWorldUnlocked(3)) {
            GameConfig.getInstance().setCurrentWorld(3);

            if (changeState(new StateChooseLevel(3)) != 0) {
                Debug.err(TAG, "Problem with changing the state!");
            }
        } else {
            // Same lock handling as world 2, using world 3's dialog id.
            Core.showDlg(GameConfig.DEF_MSG_DLG_SHOW_WORLD_3_LOCKED, null);
        }
    }

    private float getScaled(int v)
    {
        // Multiplies by the bitmap scale; for example, 130 at scale 0.75 gives 97.5, which callers
        // that cast to int truncate to 97.
        return v * Core.getBitmapScale();
    }
}
