package com.norletra.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;
import com.norletra.jellystars.ScrollPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The engine: the state stack and loop, dialogs' pausing, modifiers, menus, scrolling, cookies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
	/** A state that logs its life and counts its updates. */
	static class Rec extends GameState {
		final String name;
		final List<String> log;
		/**
		 * Counts onUpdate calls; the loop test compares these counts to tell which state the loop
		 * ran.
		 */
		int updates;
		/**
		 * One-shot flag: the next onUpdate clears it and pops this state, so the state leaves the
		 * stack from inside the loop exactly once.
		 */
		boolean popOnUpdate;

		Rec(String name, List<String> log) {
			this.name = name;
			this.log = log;
		}

		/**
		 * Each lifecycle override logs "name.event" and then calls and returns the GameState
		 * method, so the base class's own handling still runs.
		 */
		public int onInit() {
			log.add(name + ".init");
			return super.onInit();
		}

		public int onTerm() {
			log.add(name + ".term");
			return super.onTerm();
		}

		public int onPause() {
			log.add(name + ".pause");
			return super.onPause();
		}

		public int onResume() {
			log.add(name + ".resume");
			return super.onResume();
		}

		public int onUpdate() {
			updates++;
			// The flag is cleared before popState, so a later update of this object does not pop a
			// second time.
			if (popOnUpdate) {
				popOnUpdate = false;
				popState();
			}
			return 0;
		}

		public int onRender() {
			return 0;
		}

		/**
		 * The input handlers take nothing, so these states never consume an event.
		 */
		public boolean onTouchEvent(InputEvent event) {
			return false;
		}

		public boolean onKeyDown(InputEvent event) {
			return false;
		}

		public boolean onKeyUp(InputEvent event) {
			return false;
		}
	}

	/** A node of a fixed size that counts how often it is drawn. */
	static class Box extends SceneNode {
		/**
		 * The fixed width and height are what Menu uses to centre and stack its items.
		 */
		final int w;
		final int h;
		int renders;

		Box(int w, int h) {
			this.w = w;
			this.h = h;
		}

		public int getWidth() {
			return w;
		}

		public int getHeight() {
			return h;
		}

		/**
		 * Counts draws, so the menu test can tell whether an item drew its normal or its hover
		 * node.
		 */
		public int onRender() {
			renders++;
			return 0;
		}
	}

	/**
	 * A fixed-size list, compared with the logs through List.equals.
	 */
	private static List<String> list(String... items) {
		return Arrays.asList(items);
	}

	/**
	 * Moves only Robolectric's system clock and runs no queued looper task, so time passes for
	 * modifiers without any loop update.
	 */
	private static void advance(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}

	private static InputEvent ev(int action, float x, float y) {
		return new InputEvent(action, x, y, 0);
	}

	/**
	 * Each handler counts only onUp into its own slot of a shared array, so the array shows which
	 * item, if any, took a release.
	 */
	private static MenuHandler counter(final int[] ups, final int i) {
		return new MenuHandler() {
			public void onUp() {
				ups[i]++;
			}

			public void onDown() {
			}

			public void onMove() {
			}
		};
	}

	@Test
	public void stateStackStartsPausesResumesAndEndsInOrder() {
		// MainActivity's own states are not Recs and log nothing; changeState(a) ends them, so the
		// log holds only A.init.
		new Host();
		List<String> log = new ArrayList<String>();
		Rec a = new Rec("A", log), b = new Rec("B", log), c = new Rec("C", log), d = new Rec("D", log);
		assertEquals(0, Core.changeState(a));
		assertEquals(list("A.init"), log);
		log.clear();
		// A push pauses the current top before the new state starts, so pushing C after B logs
		// B.pause after B.init.
		assertEquals(0, Core.pushState(b));
		assertEquals(0, Core.pushState(c));
		assertEquals(list("A.pause", "B.init", "B.pause", "C.init"), log);
		log.clear();
		// A pop ends the top and resumes only the new top; A stays paused beneath B.
		assertEquals(0, Core.popState());
		assertEquals(list("C.term", "B.resume"), log);
		assertEquals(Arrays.asList(a, b), new ArrayList<GameState>(Core.mStates));
		assertTrue(a.isPaused());
		assertFalse(b.isPaused());
		log.clear();
		assertEquals(0, Core.changeState(d));
		// every state ends, the top first, before the new one starts
		assertEquals(list("B.term", "A.term", "D.init"), log);
		assertEquals(Arrays.asList(d), new ArrayList<GameState>(Core.mStates));
		log.clear();
		assertEquals(0, Core.popState());
		assertEquals(list("D.term"), log);
		// Popping an empty stack returns nonzero and logs nothing.
		assertNotEquals(0, Core.popState());
		assertEquals(list("D.term"), log);
		assertTrue(Core.mStates.isEmpty());
	}

	@Test
	public void loopUpdatesOnlyTheTopUnpausedStateAndADialogPausesIt() {
		Host h = new Host();
		h.waitMs(300);
		List<String> log = new ArrayList<String>();
		Rec a = new Rec("A", log), b = new Rec("B", log);
		Core.changeState(a);
		Core.pushState(b);
		log.clear();
		// Over 500 ms the loop runs only the top state: B gets at least 10 updates and A, paused
		// beneath it, none.
		h.waitMs(500);
		assertEquals(0, a.updates);
		assertTrue(b.updates >= 10);

		int n = b.updates;
		// showDlg pauses the top state even though id 999 opens no dialog.
		Core.showDlg(999, null);
		// an id the activity does not list opens nothing, yet the state waits for hideDlg
		assertNull(h.dialog());
		assertEquals(list("B.pause"), log);
		h.waitMs(300);
		// While paused, B's count stays at n.
		assertEquals(n, b.updates);
		Core.hideDlg();
		assertEquals(list("B.pause", "B.resume"), log);
		h.waitMs(300);
		assertTrue(b.updates > n);

		// a state may leave the stack from its own update
		b.popOnUpdate = true;
		// After B pops itself, A is resumed and the loop starts updating it.
		h.waitMs(300);
		assertEquals(Arrays.asList(a), new ArrayList<GameState>(Core.mStates));
		assertFalse(a.isPaused());
		assertTrue(a.updates > 0);
	}

	@Test
	public void timedModifiersWaitTheirDelayEndAtTheTargetAndFinishOnce() {
		// The node starts at (5, 5) with alpha 7, so any change before the delay ends would show.
		SceneNode node = new SceneNode(new Vector3d(5, 5, 0));
		node.setAlpha(7);
		final int[] finished = new int[2];
		// Alpha runs linearly from 0 to 200 after a 100 ms delay over 400 ms; the position
		// modifier moves from (0, 0) to (100, -50) with the same timing.
		ModifierAlpha alpha = new ModifierAlpha(AnimationType.LINEAR, 0, 200, 100, 400);
		alpha.addListener(() -> finished[0]++);
		ModifierPosition pos = new ModifierPosition(AnimationType.LINEAR, new Vector3d(0, 0, 0), new Vector3d(100, -50, 0), 100, 400);
		pos.addListener(() -> finished[1]++);
		node.addModifier(alpha);
		node.addModifier(pos);

		// At 99 ms the delay has not ended, so the node keeps its own alpha 7 and x 5.
		advance(99);
		node.update();
		assertEquals(7, node.getAlpha());
		assertEquals(5, node.getCoordsX(), 0);

		// At 300 ms, 200 of the 400 ms have run: alpha 0 + 0.5 * 200 = 100, x = 50, y = -25.
		advance(201);
		node.update();
		assertEquals(100, node.getAlpha());
		assertEquals(50, node.getCoordsX(), 0.01);
		assertEquals(-25, node.getCoordsY(), 0.01);
		assertArrayEquals(new int[] { 0, 0 }, finished);

		// both end in one update, though the first removes itself before the second runs
		advance(300);
		// At 600 ms both are past their end at 500 ms, so each sets its exact target and fires its
		// listener once.
		node.update();
		assertEquals(200, node.getAlpha());
		assertEquals(100, node.getCoordsX(), 0);
		assertEquals(-50, node.getCoordsY(), 0);
		assertArrayEquals(new int[] { 1, 1 }, finished);
		assertFalse(node.hasModifiers());

		// The finished modifiers are gone, so a new alpha stays and no listener fires again.
		node.setAlpha(9);
		advance(100);
		node.update();
		assertEquals(9, node.getAlpha());
		assertArrayEquals(new int[] { 1, 1 }, finished);
	}

	@Test
	public void menuShowsHoverWhilePressedAndCallsOnUpOnlyForAReleaseOnThePressedItem() {
		new Host();
		Box n1 = new Box(200, 60), h1 = new Box(200, 60), n2 = new Box(100, 40), h2 = new Box(100, 40);
		int[] ups = new int[2];
		MenuItem i1 = new MenuItem(n1, n1, h1, counter(ups, 0));
		MenuItem i2 = new MenuItem(n2, n2, h2, counter(ups, 1));
		Menu m = new Menu();
		m.addItem(i1);
		m.addItem(i2);
		// Height is 60 + 10 + 40 = 110; position type 4 centres each item across the screen width
		// and centres the 110 px block vertically, then adds the 20 px offset.
		m.setVerticalItemsOffset(10);
		m.setOffset(0, 20);
		m.setPositionType(4);
		assertEquals(110, m.getMenuHeight());
		float top = (Renderer.getHeight() - 110) / 2 + 20;
		assertEquals((Renderer.getWidth() - 200) / 2, i1.getCoordsX(), 0.5);
		assertEquals(top, i1.getCoordsY(), 0.5);
		assertEquals((Renderer.getWidth() - 100) / 2, i2.getCoordsX(), 0.5);
		// Item 2 starts after item 1's 60 px and the 10 px gap: top + 70.
		assertEquals(top + 70, i2.getCoordsY(), 0.5);

		// The screen's centre x lies inside both items; top + 30 hits item 1 (top to top + 60) and
		// top + 90 hits item 2 (top + 70 to top + 110).
		float x = Renderer.getWidth() / 2;
		// While pressed, item 1 draws its hover node instead of its normal one.
		assertTrue(m.onTouchEvent(ev(InputEvent.ACTION_DOWN, x, top + 30)));
		m.render();
		assertEquals(1, h1.renders);
		assertEquals(0, n1.renders);
		// A release on the pressed item calls its onUp and returns it to its normal node.
		assertTrue(m.onTouchEvent(ev(InputEvent.ACTION_UP, x, top + 30)));
		assertArrayEquals(new int[] { 1, 0 }, ups);
		m.render();
		assertEquals(1, n1.renders);
		assertEquals(1, h1.renders);
		// nothing pressed: a release is not taken
		assertFalse(m.onTouchEvent(ev(InputEvent.ACTION_UP, x, top + 30)));

		// pressed on one item, moved off and released on the other: no onUp
		m.onTouchEvent(ev(InputEvent.ACTION_DOWN, x, top + 30));
		// Moving off drops item 1's hover (n1 draws again) and does not give item 2 its hover.
		m.onTouchEvent(ev(InputEvent.ACTION_MOVE, x, top + 90));
		m.render();
		assertEquals(2, n1.renders);
		assertEquals(0, h2.renders);
		m.onTouchEvent(ev(InputEvent.ACTION_UP, x, top + 90));
		assertArrayEquals(new int[] { 1, 0 }, ups);
		// A press outside every item is not taken.
		assertFalse(m.onTouchEvent(ev(InputEvent.ACTION_DOWN, 1, 1)));

		assertFalse(m.areModifiersActive());
		// A zero-delay 100 ms modifier makes the menu report active modifiers until an update
		// after its end removes it.
		i2.addModifier(new ModifierAlpha(AnimationType.LINEAR, 0, 255, 0, 100));
		assertTrue(m.areModifiersActive());
		advance(100);
		m.update();
		assertFalse(m.areModifiersActive());
	}

	@Test
	public void scrollPanelDragScrollsWithoutSelectingAndATapSelects() {
		new Host();
		// Manual layout keeps each item's own coordinates, shifted down by 100 as the next assert
		// shows: item 1 at y 100 reads 200.
		ScrollPanel p = new ScrollPanel(480, 800, 100, 100, 400);
		p.enableManualLayout();
		int[] ups = new int[6];
		MenuItem[] items = new MenuItem[6];
		for (int i = 0; i < 6; i++) {
			items[i] = new MenuItem(new Box(200, 100), null, new Box(200, 100), counter(ups, i));
			items[i].setCoordsXY(140, 100 * i);
			p.addMenuItem(items[i]);
		}
		assertEquals(200, items[1].getCoordsY(), 0);
		// Item 0 covers y 100 to 200 before any scroll, so this tap selects it.
		p.touchEvent(ev(InputEvent.ACTION_DOWN, 240, 150));
		p.touchEvent(ev(InputEvent.ACTION_UP, 240, 150));
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0 }, ups);

		// A 100 px upward drag scrolls the content by 100 and ends without selecting: item 0 moves
		// from 100 to 0.
		float[] drag = { 350, 340, 300, 250 };
		for (int i = 0; i < drag.length; i++) {
			p.touchEvent(ev(i == 0 ? InputEvent.ACTION_DOWN : InputEvent.ACTION_MOVE, 240, drag[i]));
		}
		assertTrue(p.touchEvent(ev(InputEvent.ACTION_UP, 240, 250)));
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0 }, ups);
		assertEquals(0, items[0].getCoordsY(), 0);

		// After the scroll, y 150 falls on item 1 (100 to 200).
		p.touchEvent(ev(InputEvent.ACTION_DOWN, 240, 150));
		p.touchEvent(ev(InputEvent.ACTION_UP, 240, 150));
		assertArrayEquals(new int[] { 1, 1, 0, 0, 0, 0 }, ups);
		// a slip shorter than a drag is still a tap
		p.touchEvent(ev(InputEvent.ACTION_DOWN, 240, 250));
		p.touchEvent(ev(InputEvent.ACTION_MOVE, 240, 255));
		p.touchEvent(ev(InputEvent.ACTION_UP, 240, 255));
		assertArrayEquals(new int[] { 1, 1, 1, 0, 0, 0 }, ups);
		assertEquals(0, items[0].getCoordsY(), 0);

		// the scroll stays within the content
		p.touchEvent(ev(InputEvent.ACTION_DOWN, 240, 390));
		// The upward scroll is clamped: item 5 stops at 300.
		p.touchEvent(ev(InputEvent.ACTION_MOVE, 240, 0));
		p.touchEvent(ev(InputEvent.ACTION_UP, 240, 0));
		assertEquals(300, items[5].getCoordsY(), 0);
		p.touchEvent(ev(InputEvent.ACTION_DOWN, 240, 150));
		// The downward scroll is clamped at the start: item 0 returns to 100, where it began.
		p.touchEvent(ev(InputEvent.ACTION_MOVE, 240, 750));
		p.touchEvent(ev(InputEvent.ACTION_UP, 240, 750));
		assertEquals(100, items[0].getCoordsY(), 0);
		// a touch that begins outside the panel neither scrolls nor selects
		assertFalse(p.touchEvent(ev(InputEvent.ACTION_DOWN, 240, 50)));
		assertFalse(p.touchEvent(ev(InputEvent.ACTION_MOVE, 240, 35)));
		assertFalse(p.touchEvent(ev(InputEvent.ACTION_UP, 240, 150)));
		assertEquals(100, items[0].getCoordsY(), 0);
		assertArrayEquals(new int[] { 1, 1, 1, 0, 0, 0 }, ups);
	}

	@Test
	public void cookieCountryComesFromSimThenNetworkThenLocale() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
		Locale old = Locale.getDefault();
		try {
			// The SIM country wins when it is set ("de" with network "us" is EU; "us" with network
			// "fr" is not); an empty SIM country falls back to the network.
			Locale.setDefault(Locale.US);
			tm.setSimCountryIso("de");
			tm.setNetworkCountryIso("us");
			assertTrue(CookieHelper.isUserFromEU(ctx));
			tm.setSimCountryIso("us");
			tm.setNetworkCountryIso("fr");
			assertFalse(CookieHelper.isUserFromEU(ctx));
			tm.setSimCountryIso("");
			assertTrue(CookieHelper.isUserFromEU(ctx));
			tm.setNetworkCountryIso("us");
			// With the network set, it outranks the locale: network "us" with a German locale is
			// not EU.
			Locale.setDefault(Locale.GERMANY);
			assertFalse(CookieHelper.isUserFromEU(ctx));
			tm.setNetworkCountryIso("");
			// With both empty, the locale's country decides; a locale with language "de" and no
			// country is not EU.
			assertTrue(CookieHelper.isUserFromEU(ctx));
			Locale.setDefault(Locale.US);
			assertFalse(CookieHelper.isUserFromEU(ctx));
			Locale.setDefault(new Locale("de"));
			assertFalse(CookieHelper.isUserFromEU(ctx));
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assert fails.
			Locale.setDefault(old);
		}
	}
}
