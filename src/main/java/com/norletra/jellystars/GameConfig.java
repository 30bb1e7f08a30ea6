/*
 * Stores the game's progress and settings in one private SharedPreferences file, and also holds
 * shared constants and a few UI helpers. Each preference method opens the file through
 * Core.getContext(), so that context must exist before any of them runs. Each write is saved with
 * commit before the method returns. Per-world methods build a key from a prefix plus level or star
 * numbers, and any world value other than 2 or 3 uses the world 1 keys. getMaxLevel and
 * getMaxLevels feed getWorldStatus, whose percentage isWorldUnlocked compares against thresholds,
 * and getReceivedStar records its result through setStarReceived.
 */
package com.norletra.jellystars;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.TextButton;
import com.norletra.core.scene.Vector2d;

public class GameConfig {
    public static final int MENU_FONT_SIZE = 30;
    public static final int MENU_COLOR = Color.argb(255, 000, 000, 000);
    public static final int MENU_COLOR_HOVER = Color.argb(255, 233, 192, 3);
    public static final int MENU_BORDER_COLOR = Color.argb(255, 255, 255, 255);

    public static final int DEF_BKG_DELAY_MENU = 45000;
    public static final int DEF_BKG_DELAY_GAME = 120000;
    public static final int DEF_BKG_DELAY = 90000;
    /**
     * Animation timings are in milliseconds, so the menu delay below equals the 100 ms start
     * offset.
     */
    public static final int DEF_ANIM_DURATION = 550; // in ms
    public static final int DEF_ANIM_START_OFFSET = 100; // in ms
    public static final int DEF_ANIM_MENU_DELAY = DEF_ANIM_START_OFFSET;

    public static final int DEF_PARTICLE_ALPHA_LENGTH = 190; // a duration of alpha of particle

    private static final String TAG = "GameConfig";
    /**
     * Holds the single instance that getInstance creates on its first call and returns on every
     * later call.
     */
    private static GameConfig mInstance = null;

    public static GameConfig getInstance() {
        if (null == mInstance) {
            mInstance = new GameConfig();
        }
        return mInstance;
    }

    private GameConfig() {
    }

    public void load() {
    }

    public void write() {

    }

    public static final int DEF_MSG_DLG_HELP = 104; // show help dialog
    public static final int DEF_MSG_DLG_SETTINGS = 105; // show settings dialog
    public static final int DEF_MSG_DLG_MENU_CONTEXT = 106; // show dialog with context menu
    public static final int DEF_MSG_MAIN_MENU_LOADED = 107;
    public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_APP = 108;
    public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_GAME = 109;
    public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP = 110;
    public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME = 111;
    public static final int DEF_MSG_QUIT = 112;
    public static final int DEF_MSG_DLG_SHOW_WORLD_2_LOCKED = 113;
    public static final int DEF_MSG_DLG_SHOW_WORLD_3_LOCKED = 114;

    public static final int DEF_MSG_GAME_LEVEL_STARTED = 207; // notify gamemanager that screen has been loaded
    public static final int DEF_MSG_GAME_LEVEL_FINISHED = 203;
    public static final int DEF_MSG_GAME_LEVEL_FAILED = 204;
    public static final int DEF_MSG_GAME_LEVEL_NEXT = 205;
    public static final int DEF_MSG_GAME_MAIN_MENU = 206; // show game menu dialog

    /**
     * Values returned by getReceivedStar; 0 means no star was earned. The non-zero values also
     * become the star suffix in star-type keys.
     */
    public static final int DEF_STAR_NONE = 0;
    public static final int DEF_STAR_1 = 1;
    public static final int DEF_STAR_2 = 2;
    public static final int DEF_STAR_3 = 3;

    /**
     * Every preference method reads and writes this one file, so renaming it would leave all
     * stored progress and settings behind under the old name.
     */
    private static final String PREFS_NAME = "JEWELS_PREFS";
    private static final String DEF_SET_WORLD1_MAX_LEVEL = "maxLevel";
    private static final String DEF_SET_WORLD2_MAX_LEVEL = "world2_maxLevel";
    private static final String DEF_SET_WORLD3_MAX_LEVEL = "world3_maxLevel";
    private static final String DEF_SET_WORLD1_LAST_LEVEL = "lastLevel";
    private static final String DEF_SET_WORLD2_LAST_LEVEL = "world2_lastLevel";
    private static final String DEF_SET_WORLD3_LAST_LEVEL = "world3_lastLevel";
    /**
     * These prefixes are completed with the level number, for example "world2_moves_5" for world
     * 2, level 5.
     */
    private static final String DEF_SET_WORLD1_MOVES_RECORD = "moves_";
    private static final String DEF_SET_WORLD2_MOVES_RECORD = "world2_moves_";
    private static final String DEF_SET_WORLD3_MOVES_RECORD = "world3_moves_";

    private static final String DEF_SET_MUSIC_ENABLED = "musicEnabled";
    private static final String DEF_SET_SOUND_ENABLED = "soundEnabled";
    private static final String DEF_SET_WORLD1_STARS_COUNT = "starsCount_";
    private static final String DEF_SET_WORLD2_STARS_COUNT = "world2_starsCount_";
    private static final String DEF_SET_WORLD3_STARS_COUNT = "world3_starsCount_";
    /**
     * Star-type keys also get "_" and the star value appended, for example "starType_12_3".
     */
    private static final String DEF_SET_WORLD1_STARS_TYPE = "starType_";
    private static final String DEF_SET_WORLD2_STARS_TYPE = "world2_starType_";
    private static final String DEF_SET_WORLD3_STARS_TYPE = "world3_starType_";
    /**
     * The current-world key is used exactly as written, trailing underscore included, while the
     * finished-world key gets the world number appended, as in "finishedWorld_2".
     */
    private static final String DEF_SET_CURRENT_WORLD = "currentWorld_";
    private static final String DEF_SET_FINISHED_WORLD = "finishedWorld_";

    public static final int DEF_WORLD_NONE = -1;
    public static final int DEF_WORLD_1 = 1;
    public static final int DEF_WORLD_2 = 2;
    public static final int DEF_WORLD_3 = 3;

    public static final int DEF_STAR_BRONZE = 1;
    public static final int DEF_STAR_SILVER = 2;
    public static final int DEF_STAR_GOLD = 3;

    public static final String APPID = "4@>]<2DFC@:5];6==JDE2CD";

    public int getMovesRecord(int world, int level) {
        String prefix = DEF_SET_WORLD1_MOVES_RECORD;
        if (world == DEF_WORLD_2) {
            prefix = DEF_SET_WORLD2_MOVES_RECORD;
        }
        else if (world == DEF_WORLD_3) {
            prefix = DEF_SET_WORLD3_MOVES_RECORD;
        }
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Returns -1 when nothing has been stored for this level, so callers can tell an unplayed
        // level from a real move count.
        int moves = prefs.getInt(prefix + Integer.toString(level), -1);
        return moves;
    }
    public void setMovesRecord(int world, int level, int moves) {
        String prefix = DEF_SET_WORLD1_MOVES_RECORD;
        if (world == DEF_WORLD_2) {
            prefix = DEF_SET_WORLD2_MOVES_RECORD;
        }
        else if (world == DEF_WORLD_3) {
            prefix = DEF_SET_WORLD3_MOVES_RECORD;
        }
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefix + Integer.toString(level), moves);
        editor.commit();
    }

    public int getLastLevel(int world) {
        String prefix = DEF_SET_WORLD1_LAST_LEVEL;
        if (world == DEF_WORLD_2) {
            prefix = DEF_SET_WORLD2_LAST_LEVEL;
        }
        else if (world == DEF_WORLD_3) {
            prefix = DEF_SET_WORLD3_LAST_LEVEL;
        }
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Defaults to level 1 when nothing is stored. isWorldUnlocked reads this value for world
        // 2.
        return prefs.getInt(prefix, 1);
    }

    public void setLastLevel(int world, int lastLevel) {
        String prefix = DEF_SET_WORLD1_LAST_LEVEL;
        if (world == DEF_WORLD_2) {
            prefix = DEF_SET_WORLD2_LAST_LEVEL;
        }
        else if (world == DEF_WORLD_3) {
            prefix = DEF_SET_WORLD3_LAST_LEVEL;
        }
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefix, lastLevel);
        editor.commit();
    }

    // number of levels in the given world
    public int getMaxLevels(int world) {
        // World 1, and any world value other than 2 or 3, has 62 levels; worlds 2 and 3 have 63.
        // getWorldStatus divides by this count.
        int ret = 62;
        if ( (world == DEF_WORLD_2) || (world == DEF_WORLD_3)) {
            ret = 63;
        }
        return ret;
    }

    public int getMaxLevel(int world) {
        String prefix = DEF_SET_WORLD1_MAX_LEVEL;
        if (world == DEF_WORLD_2) {
            prefix = DEF_SET_WORLD2_MAX_LEVEL;
        }
        else if (world == DEF_WORLD_3) {
            prefix = DEF_SET_WORLD3_MAX_LEVEL;
        }
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Defaults to 0 for a world with no progress, which makes its status 0%.
        return prefs.getInt(prefix, 0);
    }

    public void setMaxLevel(int world, int level) {
        String prefix;
        if (world == DEF_WORLD_2) {
            prefix = DEF_SET_WORLD2_MAX_LEVEL;
        }
        else if (world == DEF_WORLD_3) {
            prefix = DEF_SET_WORLD3_MAX_LEVEL;
        }
        else {
            prefix = DEF_SET_WORLD1_MAX_LEVEL;
        }
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefix, level);
        editor.commit();
    }

    /**
     * Resets only the three max-level keys to 0. Last levels, move records, stars, finished flags
     * and sound settings keep their stored values.
     */
    public void reset() {
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DEF_SET_WORLD1_MAX_LEVEL, 0);
        editor.putInt(DEF_SET_WORLD2_MAX_LEVEL, 0);
        editor.putInt(DEF_SET_WORLD3_MAX_LEVEL, 0);
        editor.commit();
    }

    public boolean isSoundEnabled() {
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Defaults to true, so sound is on until the player turns it off; music below works the
        // same way.
        return prefs.getBoolean(DEF_SET_SOUND_ENABLED, true);
    }

    public void setSoundEnabled(boolean enabled) {
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEF_SET_SOUND_ENABLED, enabled);
        editor.commit();
    }

    public boolean isMusicEnabled() {
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        return prefs.getBoolean(DEF_SET_MUSIC_ENABLED, true);
    }

    public void setMusicEnabled(boolean enabled) {
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEF_SET_MUSIC_ENABLED, enabled);
        editor.commit();
    }

    public void setStarsCount(int world, int level, int count) {
        String prefix = DEF_SET_WORLD1_STARS_COUNT;
        if (world == DEF_WORLD_2) {
            prefix = DEF_SET_WORLD2_STARS_COUNT;
        }
        else if (world == DEF_WORLD_3) {
            prefix = DEF_SET_WORLD3_STARS_COUNT;
        }
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefix + Integer.toString(level), count);
        editor.commit();
    }

    public int getStarsCount(int world, int level) {
        String prefix = DEF_SET_WORLD1_STARS_COUNT;
        if (world == DEF_WORLD_2) {
            prefix = DEF_SET_WORLD2_STARS_COUNT;
        }
        else if (world == DEF_WORLD_3) {
            prefix = DEF_SET_WORLD3_STARS_COUNT;
        }
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Returns 0 when no count has been stored for the level.
        return prefs.getInt(prefix + Integer.toString(level), 0);
    }

    public int getCurrentWorld() {
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Defaults to world 1 when no world has been saved.
        return prefs.getInt(DEF_SET_CURRENT_WORLD, 1);
    }

    public void setCurrentWorld(int world) {
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DEF_SET_CURRENT_WORLD, world);
        editor.commit();
    }

    public boolean isStarReceived(int world, int level, int star) {
        String prefix = DEF_SET_WORLD1_STARS_TYPE;
        if (world == DEF_WORLD_2) {
            prefix = DEF_SET_WORLD2_STARS_TYPE;
        }
        else if (world == DEF_WORLD_3) {
            prefix = DEF_SET_WORLD3_STARS_TYPE;
        }

        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Key example: world 3, level 4, star 2 reads "world3_starType_4_2", and an unset key
        // gives false.
        return prefs.getBoolean(prefix + Integer.toString(level) + "_" + Integer.toString(star), false);
    }

    public void setStarReceived(int world, int level, int star, boolean received) {
        String prefix = DEF_SET_WORLD1_STARS_TYPE;
        if (world == DEF_WORLD_2) {
            prefix = DEF_SET_WORLD2_STARS_TYPE;
        }
        else if (world == DEF_WORLD_3) {
            prefix = DEF_SET_WORLD3_STARS_TYPE;
        }
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(prefix + Integer.toString(level) + "_" + Integer.toString(star), received);
        editor.commit();
    }

    /**
     * Maps count 0 to DEF_STAR_3, count 1 to DEF_STAR_2 and count 2 to DEF_STAR_1; any other count
     * gives DEF_STAR_NONE and stores nothing. For example, world 2 with count 1 and level 7 sets
     * "world2_starType_7_2" to true and returns 2. The argument order here is world, count, level.
     */
    public int getReceivedStar(int world, int count, int level) {
        int result = DEF_STAR_NONE;
        switch (count) {
            case 0:
                result = DEF_STAR_3;
                break;
            case 1:
                result = DEF_STAR_2;
                break;
            case 2:
                result = DEF_STAR_1;
                break;
            default:
                break;
        }

        if (DEF_STAR_NONE != result) {
            setStarReceived(world, level, result, true);
        }

        return result;
    }

    /**
     * Shrinks the font one size at a time until the text width fits within width minus margins.
     * For example, with width 300 and margins 20 the text must measure 280 or less. A null text is
     * ignored.
     */
    public void initTextSize(Text txt, int size, int width, int margins) {
        if (null == txt) {
            return;
        }

        boolean ok = false;
        // setSize runs before every measurement, so getWidth always reflects the size being tried.
        while (false == ok) {
            txt.setSize(size);
            if (txt.getWidth() > (width - margins)) {
                size--;
            }
            else {
                ok = true;
            }
        }
    }

    public void setFinishedWorld(int world, boolean finished) {
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Keyed directly by the world number, without the world-1 fallback that the prefix-based
        // methods use.
        editor.putBoolean(DEF_SET_FINISHED_WORLD + Integer.toString(world), finished);
        editor.commit();
    }

    public boolean isFinishedWorld(int world) {
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        return prefs.getBoolean(DEF_SET_FINISHED_WORLD + Integer.toString(world), false);
    }

    /**
     * World 2 unlocks at 50% progress in world 1 and world 3 at 60% in world 2; any other world
     * value is checked against world 1 at 50%. For example, world 3 needs a stored max level of 38
     * of 63 in world 2, since 100 × 38/63 = 60.3 truncates to 60, while 37 gives 58.
     */
    public boolean isWorldUnlocked(int world) {
        int prevWorld = DEF_WORLD_NONE;
        boolean result = false;
        if (world == DEF_WORLD_2) {
            // Once world 2 has a stored last level above 1, it counts as unlocked whatever world
            // 1's status is.
            if (getLastLevel(DEF_WORLD_2) > 1) return true;
            prevWorld = DEF_WORLD_1;
        }
        else if (world == DEF_WORLD_3) {
            prevWorld = DEF_WORLD_2;
        }
        else {
            prevWorld = DEF_WORLD_1;
        }

        int wstatus = getWorldStatus(prevWorld);
        if (prevWorld == DEF_WORLD_1) {
            if (wstatus >= 50) result = true;
        }
        else if (prevWorld == DEF_WORLD_2) {
            if (wstatus >= 60) result = true;
        }
        else if (prevWorld == DEF_WORLD_3) {
            if (wstatus >= 70) result = true;
        }
        else {
            if (wstatus >= 80) result = true;
        }
        return result;
    }

    public int getWorldStatus(int world) {
        // Float operands keep the division from truncating to zero. With integers, 31/62 would
        // give 0, while here it gives 0.5, which is 50%.
        float maxLevels = getMaxLevels(world);
        float maxLevel = getMaxLevel(world);

        int status = 0;
        // A fully reached world reports exactly 100 rather than a value from the float product.
        if (maxLevels == maxLevel) {
            status = 100;
        }
        else {
            // The cast truncates, so world 1 with max level 31 gives exactly 50 and with 30 gives
            // 48.
            status = (int)(100.0f * (maxLevel/maxLevels));
        }

        return status;
    }

    public String getWorldName(int world) {
        String ret;
        if (world == DEF_WORLD_1) {
            ret = "World 1";
        }
        else if (world == DEF_WORLD_2) {
            ret = "World 2";
        }
        else if (world == DEF_WORLD_3) {
            ret = "World 3";
        }
        else {
            ret = "Uknown: " + world;
        }
        return ret;
    }

    public String getWorldStatusString(int world) {
        // Appends a percent sign to the status, for example "50%".
        return Integer.toString(getWorldStatus(world)) + "%";
    }

    public boolean isScreenSmall() {
        // Widths of 320 or less count as small. getMenuItem uses this to switch off the text
        // stroke.
        if (Renderer.getWidth() <= 320) {
            return true;
        }
        return false;
    }

    public boolean isCookiesInfo() {
        // Has a side effect: once world 1's stored max level is above 1, the flag is saved as
        // hidden and false is returned. Otherwise the stored flag is read, and it defaults to
        // true.
        if (getMaxLevel(DEF_WORLD_1) > 1) {
            hideCookiesInfo();
            return false;
        }

        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        return prefs.getBoolean("cookiesInfo_", true);
    }

    public void hideCookiesInfo() {
        SharedPreferences prefs = Core.getContext().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cookiesInfo_", false);
        editor.commit();
    }

    /**
     * Builds two scaled text buttons with the same title and size, passes them to MenuItem
     * together with the handler, and returns the result. The first button uses the menu_bkg
     * drawable with white text and red stroke; the second uses the hover drawable with yellow text
     * and gray stroke.
     */
    public MenuItem getMenuItem(int bkgId, int bkgHoverId, String title, MenuHandler handler) {
        int ww = (int)Core.getScaled(28); // width
        int wh = (int)Core.getScaled(10); // height

        // The font size is the scaled button width ww, not a separate font constant.
        int fontSize = ww;

        Sprite spr1 = new Sprite(R.drawable.menu_bkg, 0, 0);
        Sprite spr2 = new Sprite(R.drawable.menu_bkg_hover, 0, 0);

        TextButton item1 = new TextButton(ww, wh);
        Text txt1 = new Text(title);

        txt1.setSize(fontSize);
        txt1.setTypeface(Typeface.DEFAULT_BOLD);
        txt1.setColor(Color.WHITE);
        txt1.setStrokeWidth(getStrokeWidth());
        txt1.setStrokeColor(Color.RED);
        txt1.setStrokeEnable(!isScreenSmall());

        // The text of the first button is offset by a scaled -5 on the second axis, while the
        // second button uses +4.
        item1.init(txt1, spr1, new Vector2d(0.0f, Core.getScaled(-5)));

        TextButton item2 = new TextButton(ww, wh);
        Text txt2 = new Text(title);

        txt2.setSize(fontSize);
        txt2.setTypeface(Typeface.DEFAULT_BOLD);
        txt2.setColor(Color.YELLOW);
        txt2.setStrokeWidth(getStrokeWidth());
        txt2.setStrokeColor(Color.GRAY);
        txt2.setStrokeEnable(!isScreenSmall());

        item2.init(txt2, spr2, new Vector2d(0f, Core.getScaled(4)));

        // item2 is passed twice, so both of those MenuItem slots get the same hover button.
        return new MenuItem(item1, item2, item2, handler);
    }

    protected int getStrokeWidth() {
        // Truncates the scale and clamps it to the range 1 to 2. For example, scale 0.75 gives 0
        // and is raised to 1, 1.5 gives 1, and 3.0 is capped at 2.
        int strokeWidth = (int)(1.0f * Core.getScale());
        if (strokeWidth < 1) {
            strokeWidth = 1;
        }
        if (strokeWidth > 2) {
            strokeWidth = 2;
        }
        return strokeWidth;
    }
}
