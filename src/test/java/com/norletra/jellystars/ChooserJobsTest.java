/*
 * Tests the world chooser, a locked world and the level chooser by driving MainActivity through
 * Host taps at screen points. worlds sets world 1's stored max level before Play is tapped, so
 * each test chooses the completion figure and which worlds are open. tapTile turns a level index
 * into a tile centre on the level grid, and every check reads the state stack, the texts drawn and
 * the dialog that shows.
 */
package com.norletra.jellystars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.norletra.core.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 2-4: the world chooser, a locked world, the level chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooserJobsTest {
	private static final List<String> WORLDS = Collections.singletonList("StateChooseWorld");
	private static final List<String> LEVELS = Collections.singletonList("StateChooseLevel");

	/** A start, world 1's stored max level set, then Play: the world chooser. */
	private static Host worlds(int maxLevel) {
		Host h = new Host();
		// 1500 ms lets the menu's buttons finish sliding in; taps made earlier are ignored.
		h.waitMs(1500);
		// The max level decides what the chooser shows: 31 gives world 1 "50%" and opens world 2,
		// while 30 keeps world 2 locked.
		GameConfig.getInstance().setMaxLevel(1, maxLevel);
		h.tap(240, 252);
		h.waitMs(300);
		return h;
	}

	/** The centre of the tile of level n + 1. */
	private static void tapTile(Host h, int n) {
		// Tiles run 7 to a row at a 67 px pitch, the first centred at (37, 100): n = 2 gives (171,
		// 100) and n = 3 gives (238, 100).
		h.tap(37 + (n % 7) * 67, 100 + (n / 7) * 67);
		h.waitMs(300);
	}

	@Test
	public void playShowsWorldsWithCompletionAndPanelScrolls() {
		Host h = worlds(31);
		assertEquals(WORLDS, h.states());
		Set<String> shown = h.drawnTexts().keySet();
		assertTrue(shown.contains(h.activity.getString(R.string.IDS_TITLE_CHOOSE_WORLD)));
		// world 1 at 50 %, world 2 open at 0 %, world 3 locked: no figure
		Set<String> figures = new HashSet<String>();
		for (String text : shown) {
			if (text.endsWith("%")) {
				figures.add(text);
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("50%", "0%")), figures);
		h.drag(240, 600, 240, 300);
		assertEquals(WORLDS, h.states());
		assertNull(h.dialog());
		// Had the drag been taken as a tap, world 2 would have opened; the message is for world 3
		// instead.
		h.tap(280, 595); // world 2 was here before the scroll; world 3 is now
		assertTrue(h.dialogTexts().contains(h.activity.getString(R.string.IDS_MSG_WORLD_3_LOCKED)));
		assertEquals(WORLDS, h.states());
	}

	@Test
	public void lockedWorldShowsMessageAndOkReturnsToChooser() {
		Host h = worlds(30);
		// With max level 30, world 2's tile only shows the locked message, and the chooser stays
		// on the stack.
		h.tap(190, 540);
		assertTrue(h.dialogTexts().contains(h.activity.getString(R.string.IDS_MSG_WORLD_2_LOCKED)));
		assertEquals(WORLDS, h.states());
		h.click("Ok");
		assertNull(h.dialog());
		// World 1's tile opens the level chooser once the message is gone.
		h.tap(300, 270);
		assertEquals(LEVELS, h.states());
	}

	@Test
	public void worldOpensLevelChooserWithReachedLevelsAndBackReturns() {
		Host h = worlds(3);
		h.tap(300, 270);
		h.waitMs(300);
		assertEquals(LEVELS, h.states());
		Set<String> shown = h.drawnTexts().keySet();
		// The level chooser draws "62" but not "63".
		assertTrue(shown.contains("62"));
		assertFalse(shown.contains("63"));
		tapTile(h, 3); // level 4: locked
		assertEquals(LEVELS, h.states());
		h.key(KeyEvent.KEYCODE_BACK);
		assertEquals(WORLDS, h.states());
		h.tap(300, 270);
		h.waitMs(300);
		// Level 3 is within the stored max of 3, so the chooser is replaced by StatePlay on level
		// 3.
		tapTile(h, 2);
		assertEquals(Collections.singletonList("StatePlay"), h.states());
		assertEquals(3, GameManager.getInstance().getCurrentLevelNumber());
	}
}
