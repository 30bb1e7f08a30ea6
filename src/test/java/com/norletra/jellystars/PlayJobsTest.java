/*
 * Drives the game through a new Host per test as a player would, with timed taps and key presses,
 * then checks the state stack, drawn texts, dialogs, the player's counters and saved progress.
 * Each test opens a world 1 level with level(). Most then replace the dealt blocks through Boards
 * with a fixed layout, so each outcome is known in advance. The waits give blocks time to fall and
 * shift and states time to change, since a board that is still moving refuses touches.
 */
package com.norletra.jellystars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Jobs 5-10: playing a level, its end (won, failed, last of the world), the in-game menu, BACK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayJobsTest {
	/**
	 * The state stack expected during play: StatePlay alone.
	 */
	private static final List<String> PLAY = Collections.singletonList("StatePlay");
	private static final int BACK = KeyEvent.KEYCODE_BACK;
	/** World 1 level 1 (5 x 4): a single 1 at (0, 0), pairs of 6 at (3..4, 0) and of 2 at (3..4, 2). */
	private static final int[][] BOARD = { { 1, 2, 1, 5 }, { 2, 1, 2, 5 }, { 1, 2, 1, 5 }, { 6, 1, 2, 5 },
			{ 6, 2, 2, 5 } };

	/** A start, then Play, world 1 and the tile of level n + 1, with the blocks in place. */
	private static Host level(int n, int maxLevel) {
		// The max level of world 1 is saved before the menus are opened; the last-level test
		// raises it to 62 to reach that tile.
		Host h = new Host();
		h.waitMs(1500);
		GameConfig.getInstance().setMaxLevel(1, maxLevel);
		h.tap(240, 252);
		h.waitMs(300);
		h.tap(300, 270);
		h.waitMs(300);
		// Seven tiles to a row, 67 pixels apart: n = 61 gives column 5 and row 8, so the tap lands
		// at x = 37 + 5 * 67 = 372 and y = 100 + 8 * 67 = 636.
		h.tap(37 + (n % 7) * 67, 100 + (n / 7) * 67);
		h.waitMs(1500);
		return h;
	}

	/** Taps the centre of the cell (r, c) of world 1 level 1. */
	private static void tapCell(Host h, int r, int c) {
		// These are the centres of 120-pixel cells with the grid at (0, 97), the geometry
		// RulesTest finds for a 5 x 4 world 1 board in a 480 x 674 area; cell (3, 0) gives (60,
		// 517).
		h.tap(60 + 120 * c, 157 + 120 * r);
	}

	private static Player player() {
		return GameManager.getInstance().getPlayer();
	}

	/**
	 * Only the size of like is used, taken from its row count and first row; one tap anywhere then
	 * clears the whole board.
	 */
	private static int[][] filled(int[][] like, int type) {
		int[][] types = new int[like.length][like[0].length];
		for (int[] row : types) {
			Arrays.fill(row, type);
		}
		return types;
	}

	/** The count of blocks of each type. */
	private static int[] counts(int[][] types) {
		// Slot 0 counts empty cells and slots 1..6 the types; a type above 6 would throw
		// ArrayIndexOutOfBoundsException.
		int[] counts = new int[7];
		for (int[] row : types) {
			for (int t : row) {
				counts[t]++;
			}
		}
		return counts;
	}

	@Test
	public void tapsBreakGroupsBlocksFallAndColumnsCloseUp() throws Exception {
		Host h = level(0, 0);
		Boards.setLayout(BOARD);
		tapCell(h, 0, 0); // a single block
		assertEquals(0, player().getMoves());
		assertArrayEquals(BOARD, Boards.layout());
		// The two 6s at the bottom of column 0 go, and the 1, 2, 1 above them fall to rows 2..4.
		tapCell(h, 3, 0);
		assertEquals(1, player().getMoves());
		// Particles run straight after the tap, before any wait.
		assertTrue(Boards.board().areParticlesActive());
		// Lets the fall end, since a moving board refuses the next tap.
		h.waitMs(1000);
		tapCell(h, 0, 3); // the column of 5
		h.waitMs(1000);
		// The emptied column 3 makes columns 0..2 shift one to the right, leaving column 0 empty;
		// 20 - 2 - 5 = 13 blocks remain and 7 of 20 are cleared.
		assertArrayEquals(new int[][] { { 0, 0, 2, 1 }, { 0, 0, 1, 2 }, { 0, 1, 2, 1 }, { 0, 2, 1, 2 }, { 0, 1, 2, 2 } },
				Boards.layout());
		assertEquals(2, player().getMoves());
		assertEquals(13, player().getRemainedBlocks());
		Set<String> shown = h.drawnTexts().keySet();
		assertTrue(shown.containsAll(Arrays.asList("2", "7/20", "1"))); // moves, cleared/total, level
		assertEquals(PLAY, h.states());
	}

	@Test
	public void wonLevelSavesStarsAndRecordAndBackStartsNextLevel() throws Exception {
		Host h = level(0, 0);
		// One type everywhere: a one-move win with no block left, which the checks expect to earn
		// all three stars.
		Boards.setLayout(filled(BOARD, 3));
		tapCell(h, 2, 2);
		h.waitMs(2000);
		assertEquals(Arrays.asList("StatePlay", "StateNextLevel"), h.states());
		assertTrue(h.drawnTexts().keySet().containsAll(Arrays.asList(h.activity.getString(R.string.IDS_STAR_GOLD),
				h.activity.getString(R.string.IDS_MENU_NEXT_LEVEL), h.activity.getString(R.string.IDS_MENU_TRY_AGAIN),
				h.activity.getString(R.string.IDS_MENU_MAIN_MENU))));
		GameConfig config = GameConfig.getInstance();
		assertEquals(1, config.getMovesRecord(1, 1));
		assertEquals(3, config.getStarsCount(1, 1));
		assertTrue(config.isStarReceived(1, 1, 3));
		h.key(BACK);
		h.waitMs(1500);
		assertEquals(PLAY, h.states());
		assertEquals(2, GameManager.getInstance().getCurrentLevelNumber());
		assertEquals(2, config.getMaxLevel(1));
	}

	@Test
	public void failedLevelOffersTryAgainWhichRestoresTheLevel() throws Exception {
		Host h = level(0, 0);
		int[][] start = Boards.layout();
		// Row r starts its 2s at column (r + 1) % 2, so row 0 reads 1 2 1 2 and row 1 reads 2 1 2
		// 1: no side neighbours match and no move exists.
		int[][] checkerboard = filled(start, 1);
		for (int r = 0; r < checkerboard.length; r++) {
			for (int c = (r + 1) % 2; c < checkerboard[r].length; c += 2) {
				checkerboard[r][c] = 2;
			}
		}
		Boards.setLayout(checkerboard);
		// No tap is made; the level fails as soon as the board holds no move.
		h.waitMs(1500);
		assertEquals(Arrays.asList("StatePlay", "StateTryAgain"), h.states());
		assertTrue(h.drawnTexts().keySet().containsAll(Arrays.asList(h.activity.getString(R.string.IDS_LEVEL_FAILED),
				h.activity.getString(R.string.IDS_MENU_TRY_AGAIN), h.activity.getString(R.string.IDS_MENU_NEW_BOARD),
				h.activity.getString(R.string.IDS_MENU_MAIN_MENU))));
		h.tap(240, 361);
		h.waitMs(1500);
		assertEquals(PLAY, h.states());
		assertEquals(1, GameManager.getInstance().getCurrentLevelNumber());
		// The retry brings back the deal saved before setLayout, not the checkerboard.
		assertArrayEquals(start, Boards.layout());
	}

	@Test
	public void lastLevelOfWorldWonShowsLevelsDoneThenMainMenu() throws Exception {
		// Tile 61 opens level 62, where RulesTest finds world 1's status reaching 100.
		Host h = level(61, 62);
		assertEquals(62, GameManager.getInstance().getCurrentLevelNumber());
		Boards.setLayout(filled(Boards.layout(), 4));
		h.tap(240, 400);
		h.waitMs(3000); // 630 blocks burst one after another
		assertEquals(Arrays.asList("StatePlay", "StateLevelsDone"), h.states());
		assertTrue(h.drawnTexts().keySet().contains(h.activity.getString(R.string.IDS_MENU_MAIN_MENU)));
		h.tap(240, 400);
		h.waitMs(1500);
		assertEquals(Collections.singletonList("StateMainMenu"), h.states());
	}

	@Test
	public void inGameMenuOffersUndoAfterMoveRestartNewBoardAndMainMenu() throws Exception {
		Host h = level(0, 0);
		// Kept because Restart returns to this deal, not to BOARD.
		int[][] start = Boards.layout();
		Boards.setLayout(BOARD);
		h.tap(430, 30);
		assertEquals(Arrays.asList("Restart", "New board", "Main menu"), h.dialogTexts());
		h.key(BACK);
		assertNull(h.dialog());
		tapCell(h, 3, 0);
		h.waitMs(1000);
		// After a move the MENU key opens the same dialog, now with Undo first.
		h.key(KeyEvent.KEYCODE_MENU);
		assertEquals(Arrays.asList("Undo", "Restart", "New board", "Main menu"), h.dialogTexts());
		h.click("Undo");
		h.waitMs(1000);
		assertEquals(0, player().getMoves());
		assertArrayEquals(BOARD, Boards.layout());

		tapCell(h, 3, 0);
		h.waitMs(1000);
		h.key(KeyEvent.KEYCODE_MENU);
		h.click("Restart");
		h.waitMs(1500);
		assertEquals(0, player().getMoves());
		assertArrayEquals(start, Boards.layout());

		// A fixed seed keeps the new deal repeatable; it must differ from the first deal yet keep
		// each type's count.
		Core.getRandom().setSeed(5);
		h.key(KeyEvent.KEYCODE_MENU);
		h.click("New board");
		h.waitMs(1500);
		assertFalse(Arrays.deepEquals(start, Boards.layout()));
		assertArrayEquals(counts(start), counts(Boards.layout()));
		assertEquals(PLAY, h.states());
		h.key(KeyEvent.KEYCODE_MENU);
		h.click("Main menu");
		assertEquals(Collections.singletonList("StateMainMenu"), h.states());
	}

	@Test
	public void backInLevelAsksBeforeLeavingNoPlaysOnYesGoesToMenu() throws Exception {
		Host h = level(0, 0);
		Boards.setLayout(BOARD);
		h.key(BACK);
		assertTrue(h.dialogTexts().contains(h.activity.getString(R.string.IDS_BACK_EXIT_GAME)));
		h.click(h.activity.getString(R.string.IDS_BTN_NO));
		assertNull(h.dialog());
		tapCell(h, 3, 0);
		// No wait is needed: the move counts on the tap.
		assertEquals(1, player().getMoves());
		assertEquals(PLAY, h.states());
		h.key(BACK);
		h.click(h.activity.getString(R.string.IDS_BTN_YES));
		assertEquals(Collections.singletonList("StateMainMenu"), h.states());
	}
}
