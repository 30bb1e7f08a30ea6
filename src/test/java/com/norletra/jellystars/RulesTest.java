/*
 * Tests the game's rules at three layers: GameConfig's saved progress directly, LevelManager's
 * private level tables read by reflection, and the boards. The boards are tested both through
 * StatePlay under a Host and as bare Board1, Board2 and Board3 objects driven by touch and update.
 * The play() helper sets up a board on which a chosen number of blocks can never be joined and
 * clears a single pair. It then reports the state the game moves to, so the win, star and record
 * rules can be checked by how many blocks are left. Saved stars and records are reset before the
 * checks that read them.
 */
package com.norletra.jellystars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.norletra.core.Core;
import com.norletra.core.Host;
import com.norletra.core.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/** The rules of the game: saved progress, level sizes, winning and failing, and the boards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	private static final GameConfig CFG = GameConfig.getInstance();

	// ---------------------------------------------------------------- GameConfig

	@Test
	public void worldStatusIsExactAtTheEndAndTruncatedBefore() {
		new Host();
		// Each case is world, max level and the expected status, 100 at the end of world 1.
		int[][] cases = { { 1, 62, 100 }, { 2, 37, 58 } };
		for (int[] c : cases) {
			CFG.setMaxLevel(c[0], c[1]);
			assertEquals("world " + c[0] + " at " + c[1], c[2], CFG.getWorldStatus(c[0]));
		}
	}

	@Test
	public void receivedStarFollowsBlocksLeftAndIsWrittenUnderTheLevel() {
		new Host();
		for (int level = 0; level <= 3; level++) {
			for (int s = 1; s <= 3; s++) {
				// Levels 0..3 are cleared as well as 45..48, so the check that nothing is written
				// under the blocks-left number cannot be swayed by earlier saved data.
				CFG.setStarReceived(3, level, s, false);
				CFG.setStarReceived(3, 45 + level, s, false);
			}
		}
		int[] expected = { 3, 2, 1, 0 };
		for (int left = 0; left <= 3; left++) {
			int level = 45 + left;
			// Blocks left 0, 1, 2, 3 give stars 3, 2, 1, 0; only that star is set, under level 45
			// + left.
			assertEquals(expected[left], CFG.getReceivedStar(3, left, level));
			for (int s = 1; s <= 3; s++) {
				assertEquals("level " + level + " star " + s, s == expected[left], CFG.isStarReceived(3, level, s));
				assertFalse(CFG.isStarReceived(3, left, s));
			}
		}
	}

	// ---------------------------------------------------------------- LevelManager

	@Test
	public void levelsDealEveryCellAndGrowRowsToFillTheHeight() throws Exception {
		int width = 480;
		int height = 674;
		LevelManager lm = new LevelManager(width, height);
		for (int w = 1; w <= 3; w++) {
			// Each table row, indexed from level 1 at row 0, holds the minimum rows, the columns
			// and the number of types, as the checks below read it.
			Field f = LevelManager.class.getDeclaredField("mLevelsWorld" + w);
			f.setAccessible(true);
			int[][] table = (int[][]) f.get(null);
			for (int n = 1; n <= CFG.getMaxLevels(w); n++) {
				lm.generateLevel(w, n);
				Level level = lm.getCurrentLevel();
				String at = "world " + w + " level " + n;
				int[] counts = level.getFieldsTypesCount();
				// The deal must use every type at least once and fill every cell.
				assertEquals(at, table[n - 1][2], level.getTypesCount());
				assertEquals(at, table[n - 1][2], counts.length);
				int sum = 0;
				for (int c : counts) {
					assertTrue(at, c > 0);
					sum += c;
				}
				assertEquals(at, level.getRows() * level.getCols(), sum);
				assertEquals(at, table[n - 1][1], level.getCols());
				// world 2 sizes cells for one row more, world 3 for one column more
				int cell = Math.min(width / (table[n - 1][1] + (w == 3 ? 1 : 0)), height / (table[n - 1][0] + (w == 2 ? 1 : 0)));
				assertTrue(at, level.getRows() >= table[n - 1][0]);
				assertEquals(at, height / cell, level.getRows());
			}
		}
		// the same table entry {5, 4, 2}: 120-pixel cells give 5 rows, 112 give 6, 96 give 7
		int[] rows = new int[4];
		for (int w = 1; w <= 3; w++) {
			// World 2 adds a row: min(480 / 4, 674 / 6) = 112 and 674 / 112 = 6; world 3 adds a
			// column: min(480 / 5, 674 / 5) = 96 and 674 / 96 = 7.
			lm.generateLevel(w, 1);
			rows[w] = lm.getCurrentLevel().getRows();
		}
		assertArrayEquals(new int[] { 0, 5, 6, 7 }, rows);
		// the table's rows are a minimum: a taller area gets more of them
		LevelManager tall = new LevelManager(480, 2000);
		tall.generateLevel(1, 1);
		// min(480 / 4, 2000 / 5) = 120, and 2000 / 120 gives 16 rows.
		assertEquals(16, tall.getCurrentLevel().getRows());
		// an unknown world leaves the level as it was
		tall.generateLevel(4, 2);
		assertEquals(1, tall.getCurrentLevelId());
	}

	// ---------------------------------------------------------------- GameManager through StatePlay

	private static Host start() {
		Host h = new Host();
		h.waitMs(1500);
		return h;
	}

	private static void tapCell(Host h, Board1 b, int row, int col) throws Exception {
		// Uses the board's own geometry, so any board size works, unlike PlayJobsTest's fixed
		// pixels.
		float[] p = Boards.centre(b, row, col);
		h.tap(p[0], p[1]);
	}

	private static Board1 startLevel(Host h, int world, int level) throws Exception {
		CFG.setCurrentWorld(world);
		// StatePlay takes the zero-based level index; the world comes from the current world saved
		// just before.
		Core.changeState(new StatePlay(level - 1));
		h.waitMs(1500);
		return Boards.board();
	}

	/**
	 * Plays the level on a board of `left` blocks that no move joins, stacked in the right-hand
	 * columns, plus a pair of type 1 standing to their left; the tap on the pair removes it and
	 * nothing else moves. Returns the top state once the level has been judged.
	 */
	private static String play(Host h, int world, int level, int left) throws Exception {
		Board1 b = startLevel(h, world, level);
		int rows = Boards.layout(b).length;
		int cols = Boards.layout(b)[0].length;
		int[][] types = new int[rows][cols];
		for (int i = 0; i < left; i++) {
			// Blocks fill each column from the bottom, starting at the right: on a 5 x 4 board
			// block 0 is (4, 3), block 4 is (0, 3) and block 5 is (4, 2).
			int r = rows - 1 - i % rows;
			int c = cols - 1 - i / rows;
			// Types 2 and 3 alternate in a checkerboard, so none of these blocks has a matching
			// side neighbour.
			types[r][c] = 2 + (r + c) % 2;
		}
		// The columns the blocks reach, rounded up, are skipped, so the pair stands in the first
		// column free of them: left = 2 on 5 rows gives 3 - 1 = 2. Only empty columns lie to its
		// left, so its removal shifts nothing; the board needs at least 2 rows.
		int pairCol = cols - 1 - (left + rows - 1) / rows;
		types[rows - 1][pairCol] = 1;
		types[rows - 2][pairCol] = 1;
		Boards.setLayout(b, types);
		tapCell(h, b, rows - 1, pairCol);
		h.waitMs(2000);
		// Confirms that only the pair was removed.
		assertEquals(left, b.getRemainedBlocks());
		return h.top().getClass().getSimpleName();
	}

	private static int stars() {
		return GameManager.getInstance().getPlayer().getStars();
	}

	@Test
	public void twoTypeLevelIsWonWithTwoOrFewerLeftAndStarsCountThem() throws Exception {
		Host h = start();
		// Clearing the saved stars makes the rising-count check start from none.
		CFG.setStarsCount(1, 1, 0);
		for (int s = 1; s <= 3; s++) {
			CFG.setStarReceived(1, 1, s, false);
		}
		assertEquals("StateNextLevel", play(h, 1, 1, 1));
		// One left gives two stars; two left, the worst win on this two-type level, gives one;
		// three left fails.
		assertEquals(2, stars());
		assertEquals("StateNextLevel", play(h, 1, 1, 2));
		assertEquals(1, stars());
		// the saved count only rises
		assertEquals(2, CFG.getStarsCount(1, 1));
		for (int s = 1; s <= 3; s++) {
			// Stars 1 and 2 come from the two wins; star 3, for no block left, was never earned.
			assertEquals("star " + s, s < 3, CFG.isStarReceived(1, 1, s));
		}
		assertEquals("StateTryAgain", play(h, 1, 1, 3));
	}

	@Test
	public void fourTypeLevelIsWonWithFourLeftWithoutStars() throws Exception {
		Host h = start();
		for (int s = 1; s <= 3; s++) {
			CFG.setStarReceived(1, 9, s, false);
		}
		assertEquals("StateNextLevel", play(h, 1, 9, 4));
		assertEquals(0, stars());
		for (int s = 1; s <= 3; s++) {
			assertFalse(CFG.isStarReceived(1, 9, s));
		}
		assertEquals("StateTryAgain", play(h, 1, 9, 5));
	}

	@Test
	public void fiveTypeLevelOfWorldOneJudgesByBoardSize() throws Exception {
		Host h = start();
		// level 22: 15 x 11 = 165 cells; stars below 1 + 1 %, 1.5 %, 2 % of them; won below 12 left
		assertEquals("StateNextLevel", play(h, 1, 22, 4));
		assertEquals(1, stars());
		assertEquals("StateNextLevel", play(h, 1, 22, 11));
		assertEquals(0, stars());
		assertEquals("StateTryAgain", play(h, 1, 22, 12));
	}

	@Test
	public void worldsTwoAndThreeAllowMoreBlocksLeftOnLevelsWithMoreTypes() throws Exception {
		Host h = start();
		// world 2 level 4 has 5 types: 3 left wins, 4 fail
		assertEquals("StateNextLevel", play(h, 2, 4, 3));
		assertEquals("StateTryAgain", play(h, 2, 4, 4));
		// world 3 level 33 has 6 types: 4 left wins, 5 fail
		assertEquals("StateNextLevel", play(h, 3, 33, 4));
		assertEquals("StateTryAgain", play(h, 3, 33, 5));
		// world 2 level 3 has 4 types: 2 left win with a star, 3 fail
		assertEquals("StateNextLevel", play(h, 2, 3, 2));
		assertEquals(1, stars());
		assertEquals("StateTryAgain", play(h, 2, 3, 3));
	}

	@Test
	public void movesRecordIsSavedOnlyWhenBetter() throws Exception {
		Host h = start();
		// The 1s go first; the emptied columns lie to the left of the 2s, so the 2s stay at (4, 2)
		// for the second tap.
		int[][] twoMoves = { { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 1, 1, 2, 2 } };
		CFG.setMovesRecord(1, 1, 3);
		play(h, 1, 1, 0);
		assertEquals(1, CFG.getMovesRecord(1, 1));
		// A saved 1 beats the two-move win and stays; -1 means none saved, so the win saves 2.
		for (int record : new int[] { 1, -1 }) {
			CFG.setMovesRecord(1, 1, record);
			Board1 b = startLevel(h, 1, 1);
			Boards.setLayout(b, twoMoves);
			tapCell(h, b, 4, 0);
			// Lets the board settle before the second tap, which a moving board would refuse.
			h.waitMs(1500);
			tapCell(h, b, 4, 2);
			h.waitMs(2000);
			assertEquals("StateNextLevel", h.top().getClass().getSimpleName());
			assertEquals(2, GameManager.getInstance().getPlayer().getMoves());
			// a worse result keeps the record; the first finish saves one
			assertEquals(record == -1 ? 2 : 1, CFG.getMovesRecord(1, 1));
		}
		// a failed level saves none
		CFG.setMovesRecord(1, 1, -1);
		play(h, 1, 1, 3);
		assertEquals(-1, CFG.getMovesRecord(1, 1));
	}

	@Test
	public void removalParticlesAndSoundFollowTheWorld() throws Exception {
		Host h = start();
		SoundManager.setEnabledSound(true);
		Field f = SoundManager.class.getDeclaredField("mPool");
		f.setAccessible(true);
		// Sound is on so removals reach the pool; Robolectric's shadow of the private static pool
		// records which resources were played.
		ShadowSoundPool pool = shadowOf((SoundPool) f.get(null));
		int[] sounds = { R.raw.snd_remove_1, R.raw.snd_remove_2, R.raw.snd_remove_3 };
		Class<?>[] boards = { Board1.class, Board2.class, Board3.class };
		for (int w = 1; w <= 3; w++) {
			// Cleared per world, so each check sees only that world's plays.
			pool.clearPlayed();
			play(h, w, 1, 2);
			Board1 b = Boards.board();
			assertEquals(boards[w - 1], b.getClass());
			assertEquals(w - 1, b.getParticlesType());
			for (int i = 0; i < 3; i++) {
				assertEquals("world " + w + " sound " + i, i == w - 1, pool.wasResourcePlayed(sounds[i]));
			}
		}
	}

	// ---------------------------------------------------------------- Boards

	private static void settle(Board1 b) {
		// Steps the board 200 frames without a Host clock; the tests rely on that being enough to
		// end any fall or shift.
		for (int i = 0; i < 200; i++) {
			b.update();
		}
	}

	/**
	 * Bypasses Host and returns whether the board took the touch as a move.
	 */
	private static boolean touch(Board1 b, int row, int col) throws Exception {
		float[] p = Boards.centre(b, row, col);
		return b.touch(p[0], p[1]);
	}

	@Test
	public void touchRemovesTheSideJoinedGroupBlocksFallAndColumnsCloseRight() throws Exception {
		new Host();
		// The arguments after the world are rows, columns, area width and height, the count of
		// each type (16 here, all cells) and the area's left and top, as the geometry checks bear
		// out.
		Board1 b = new Board1(1, 4, 4, 400, 400, new int[] { 4, 4, 4, 4 }, 0, 100);
		Boards.setLayout(b, new int[][] { { 0, 3, 0, 0 }, { 4, 2, 0, 0 }, { 1, 1, 5, 6 }, { 1, 2, 1, 5 } });
		assertTrue(touch(b, 2, 0));
		// three joined 1s go; the 1 touching them only at a corner stays
		assertEquals(8, b.getRemainedBlocks());
		// Column 0 keeps only its 4, which falls from row 1 to row 3; column 1 loses its 1, and
		// its 3 and 2 drop one row.
		assertArrayEquals(new int[][] { { 0, 0, 0, 0 }, { 0, 3, 0, 0 }, { 0, 2, 5, 6 }, { 4, 2, 1, 5 } }, Boards.layout(b));
		// the 4 slides down from its old cell to the bottom of its column
		FieldSprite moved = Boards.sprite(b, 3, 0);
		float[] from = Boards.centre(b, 1, 0);
		float[] to = Boards.centre(b, 3, 0);
		// Sprite coordinates are the top-left corner: the cell centre minus half a cell.
		float half = Boards.geometry(b)[2] / 2;
		assertEquals(from[1] - half, moved.getCoordsY(), 0.01f);
		// (2, 1) and (3, 1) are now joined 2s, so the false result shows the refusal while blocks
		// still fall.
		assertFalse(touch(b, 2, 1));
		settle(b);
		assertEquals(to[0] - half, moved.getCoordsX(), 0.01f);
		assertEquals(to[1] - half, moved.getCoordsY(), 0.01f);

		Boards.setLayout(b, new int[][] { { 0, 0, 0, 0 }, { 2, 1, 0, 3 }, { 4, 1, 5, 6 }, { 6, 1, 2, 3 } });
		assertTrue(touch(b, 1, 1));
		// the emptied column closes up: the column left of it moves right, in order
		assertArrayEquals(new int[][] { { 0, 0, 0, 0 }, { 0, 2, 0, 3 }, { 0, 4, 5, 6 }, { 0, 6, 2, 3 } }, Boards.layout(b));
	}

	@Test
	public void undoRestoresTheLastMoveOnceAndResetReturnsToTheDeal() throws Exception {
		new Host();
		Board1 b = new Board1(1, 3, 3, 300, 300, new int[] { 3, 3, 3 }, 0, 0);
		// The constructor's deal, which reset returns to even after setLayout.
		int[][] dealt = Boards.layout(b);
		int[][] start = { { 1, 2, 3 }, { 1, 2, 3 }, { 3, 3, 2 } };
		Boards.setLayout(b, start);
		assertFalse(b.isUndoAvailable());
		b.undo();
		assertArrayEquals(start, Boards.layout(b));

		assertTrue(touch(b, 0, 0));
		settle(b);
		int[][] afterFirst = Boards.layout(b);
		assertTrue(b.isUndoAvailable());
		b.undo();
		assertArrayEquals(start, Boards.layout(b));
		assertFalse(b.isUndoAvailable());
		b.undo();
		assertArrayEquals(start, Boards.layout(b));

		assertTrue(touch(b, 0, 0));
		settle(b);
		assertTrue(touch(b, 0, 1));
		settle(b);
		// Undo keeps only the last move: after two moves it returns to the board after the first,
		// and a second undo does nothing.
		b.undo();
		assertArrayEquals(afterFirst, Boards.layout(b));
		b.undo();
		assertArrayEquals(afterFirst, Boards.layout(b));

		assertTrue(touch(b, 0, 1));
		settle(b);
		b.reset();
		assertArrayEquals(dealt, Boards.layout(b));
		assertFalse(b.isUndoAvailable());
		b.undo();
		assertArrayEquals(dealt, Boards.layout(b));
	}

	private static int[] typeCounts(Board1 b, int types) throws Exception {
		int[] counts = new int[types + 1];
		for (int[] row : Boards.layout(b)) {
			for (int t : row) {
				counts[t]++;
			}
		}
		return counts;
	}

	@Test
	public void newBoardKeepsTheTypeCountsAndBecomesWhatResetReturnsTo() throws Exception {
		new Host();
		// Slot 0 of the counts holds empty cells and must stay 0, since 9 + 6 + 4 + 1 fills all 20
		// cells.
		Board1 b = new Board2(2, 4, 5, 500, 400, new int[] { 9, 6, 4, 1 }, 0, 0);
		int[] expected = { 0, 9, 6, 4, 1 };
		assertArrayEquals(expected, typeCounts(b, 4));
		int[][] first = Boards.layout(b);
		boolean differs = false;
		// Up to five deals are tried, because one may by chance equal the first; every deal must
		// keep the counts.
		for (int i = 0; i < 5 && !differs; i++) {
			b.newBoard();
			assertArrayEquals(expected, typeCounts(b, 4));
			differs = !java.util.Arrays.deepEquals(first, Boards.layout(b));
		}
		assertTrue("five new deals all equal the first", differs);
		int[][] dealt = Boards.layout(b);
		Boards.setLayout(b, new int[4][5]);
		// Reset returns to the latest deal, not the first one and not the emptied grid.
		b.reset();
		assertArrayEquals(dealt, Boards.layout(b));
	}

	@Test
	public void moveIsPossibleOnlyWhenTwoSideNeighboursShareAType() throws Exception {
		new Host();
		Board1 b = new Board1(1, 2, 3, 300, 200, new int[] { 3, 3 }, 0, 0);
		// A checkerboard and an empty board have no side-joined pair; a horizontal or vertical
		// pair of matching blocks is enough.
		int[][][] without = { { { 1, 2, 1 }, { 2, 1, 2 } }, { { 0, 0, 0 }, { 0, 0, 0 } } };
		for (int[][] layout : without) {
			Boards.setLayout(b, layout);
			assertFalse(java.util.Arrays.deepToString(layout), b.isMovePossible());
		}
		int[][][] with = { { { 0, 0, 0 }, { 0, 2, 2 } }, { { 0, 0, 3 }, { 0, 0, 3 } } };
		for (int[][] layout : with) {
			Boards.setLayout(b, layout);
			assertTrue(java.util.Arrays.deepToString(layout), b.isMovePossible());
		}
	}

	@Test
	public void touchOnNoGroupOutsideTheGridOrWhileMovingChangesNothing() throws Exception {
		new Host();
		// 100-pixel cells centred in the area: the grid spans x 10..210, y 70..270
		Board1 b = new Board1(1, 2, 2, 200, 300, new int[] { 2, 2 }, 10, 20);
		assertArrayEquals(new float[] { 10, 70, 100 }, Boards.geometry(b), 0.01f);
		int[][] layout = { { 0, 2 }, { 1, 2 } };
		Boards.setLayout(b, layout);
		// The first two points are cell (0, 0), which is empty, and cell (1, 0), a lone 1; the
		// others lie just left of, above, right of and below the grid.
		float[][] points = { { 60, 120 }, { 60, 220 }, { 5, 160 }, { 160, 65 }, { 215, 160 }, { 160, 275 } };
		for (float[] p : points) {
			assertFalse(p[0] + "," + p[1], b.touch(p[0], p[1]));
			assertArrayEquals(layout, Boards.layout(b));
			assertFalse(b.isUndoAvailable());
			assertFalse(b.areParticlesActive());
		}
		// Cell (0, 1), whose 2 joins the 2 below it.
		assertTrue(b.touch(160, 160));
		Boards.setLayout(b, new int[][] { { 1, 1 }, { 2, 2 } });
		// a board that still moves refuses touches
		b.startFieldsTransition();
		// Cell (1, 0) holds a 2 beside another 2, so only the moving state refuses the touch.
		assertFalse(b.touch(60, 220));
		settle(b);
		assertTrue(b.touch(60, 220));
	}

	@Test
	public void boardThreeSizesCellsForOneColumnMoreAndCentresTheGrid() throws Exception {
		new Host();
		int[] counts = { 10, 10 };
		float[] one = Boards.geometry(new Board1(1, 5, 4, 480, 674, counts, 0, 60));
		float[] two = Boards.geometry(new Board2(2, 5, 4, 480, 674, counts, 0, 60));
		Board1 three = new Board3(3, 5, 4, 480, 674, counts, 0, 60);
		// Cells are min(480 / 4, 674 / 5) = 120 and the grid top is 60 + (674 - 600) / 2 = 97;
		// Board2 gives the same, so world 2's extra row in the level test comes from the row
		// count, not from Board2.
		assertArrayEquals(new float[] { 0, 97, 120 }, one, 0.01f);
		assertArrayEquals(one, two, 0.01f);
		// Board3 divides the width by 5: 96-pixel cells, x = (480 - 4 * 96) / 2 = 48 and y = 60 +
		// (674 - 5 * 96) / 2 = 157.
		assertArrayEquals(new float[] { 48, 157, 96 }, Boards.geometry(three), 0.01f);
		int[][] layout = new int[5][4];
		layout[4][0] = 1;
		layout[4][1] = 1;
		Boards.setLayout(three, layout);
		// left of the narrower grid nothing is hit; its first column is
		assertFalse(three.touch(40, 600));
		// x = 60 falls in column 0 (48..144) and y = 600 in row 4 (541..637), a 1 beside the 1 at
		// (4, 1).
		assertTrue(three.touch(60, 600));
		assertEquals(Particles.TYPE_3, three.getParticlesType());
	}
}
