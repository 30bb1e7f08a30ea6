/*
 * Tests the start and the main menu through Host taps at the buttons' centres, x 240 with y 252
 * for Play, 316 for Homepage, 380 for Settings, 444 for Help and 508 for Exit. Each menu() call
 * starts a fresh Host, whose stored preferences carry over from earlier starts in the same test.
 * Dialogs are read and clicked by their texts; the music player is read by reflection on
 * SoundManager's static field, and brightness samples the drawn screen. The later tests combine
 * these to check the settings dialog, the cookie notice, progress that lasts to the next start,
 * and the help overlay.
 */
package com.norletra.jellystars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.norletra.core.Core;
import com.norletra.core.Host;
import com.norletra.core.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Jobs 1, 11-17: the start, the main menu's buttons and dialogs, progress, the help overlay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {
	private static final List<String> MENU = Collections.singletonList("StateMainMenu");
	private static final int BACK = KeyEvent.KEYCODE_BACK;

	/** A start, with the main menu's buttons in place. */
	private static Host menu() {
		Host h = new Host();
		// 1500 ms lets the buttons finish sliding in; the start test shows a tap at 300 ms is
		// ignored.
		h.waitMs(1500);
		return h;
	}

	/** The mean brightness (0..255) of what the screen shows. */
	private static double brightness(Host h) {
		Bitmap b = h.screen();
		double sum = 0;
		int n = 0;
		// Samples every 8th pixel in both directions and averages the three channels, so a pixel
		// (30, 60, 90) adds 60; n counts the samples.
		for (int y = 0; y < b.getHeight(); y += 8) {
			for (int x = 0; x < b.getWidth(); x += 8, n++) {
				int c = b.getPixel(x, y);
				sum += (Color.red(c) + Color.green(c) + Color.blue(c)) / 3.0;
			}
		}
		return sum / n;
	}

	/** The music player that plays, or null. */
	private static MediaPlayer music() throws Exception {
		Field f = SoundManager.class.getDeclaredField("mMusic");
		f.setAccessible(true);
		// The field is static, so get takes null; a null result means no player exists.
		return (MediaPlayer) f.get(null);
	}

	private static String s(Host h, int id) {
		return h.activity.getString(id);
	}

	@Test
	public void startShowsMainMenuWithButtonsAndMusic() throws Exception {
		Host h = new Host();
		h.waitMs(300);
		h.tap(240, 252); // the buttons still slide in: the touch is ignored
		h.waitMs(1200);
		assertEquals(MENU, h.states());
		assertTrue(h.drawnTexts().keySet().containsAll(Arrays.asList(s(h, R.string.IDS_MENU_PLAY),
				s(h, R.string.IDS_MENU_HOMEPAGE), s(h, R.string.IDS_MENU_SETTINGS), s(h, R.string.IDS_MENU_HELP),
				s(h, R.string.IDS_MENU_EXIT))));
		assertTrue(music().isPlaying());
	}

	@Test
	public void backOnMenuAsksBeforeQuittingAndExitQuitsAtOnce() {
		Host h = menu();
		// Back asks first: No closes the dialog and keeps the activity, Yes finishes it.
		h.key(BACK);
		assertTrue(h.dialogTexts().contains(s(h, R.string.IDS_BACK_EXIT_APP)));
		h.click(s(h, R.string.IDS_BTN_NO));
		assertNull(h.dialog());
		assertFalse(h.activity.isFinishing());
		h.key(BACK);
		h.click(s(h, R.string.IDS_BTN_YES));
		assertTrue(h.activity.isFinishing());

		Host h2 = menu();
		// Exit finishes at once, with no dialog.
		h2.tap(240, 508);
		assertTrue(h2.activity.isFinishing());
	}

	@Test
	public void settingsOkSavesChangesCancelAndBackKeepThem() throws Exception {
		Host h = menu();
		GameConfig config = GameConfig.getInstance();
		String sound = s(h, R.string.IDS_SETTINGS_SOUND), music = s(h, R.string.IDS_SETTINGS_MUSIC);
		h.tap(240, 380);
		assertTrue(h.dialogTexts().containsAll(Arrays.asList(sound, music)));
		// Changes made in the dialog are dropped by Cancel and by Back, so both options stay on
		// and the music keeps playing.
		h.click(sound);
		h.click(music);
		h.click(s(h, R.string.IDS_BTN_CANCEL));
		h.tap(240, 380);
		h.click(sound);
		h.key(BACK);
		assertNull(h.dialog());
		assertTrue(config.isSoundEnabled() && config.isMusicEnabled());
		assertTrue(music().isPlaying());

		h.tap(240, 380);
		h.click(music);
		// Ok saves the change: music off removes the player while sound stays on.
		h.click(s(h, R.string.IDS_BTN_OK));
		assertFalse(config.isMusicEnabled());
		assertTrue(config.isSoundEnabled());
		assertNull(music());

		h.tap(240, 380);
		h.click(sound);
		h.click(music);
		// Toggling both swaps them, and turning music back on starts a playing player again.
		h.click(s(h, R.string.IDS_BTN_OK));
		assertFalse(config.isSoundEnabled());
		assertTrue(config.isMusicEnabled());
		assertTrue(music().isPlaying());
	}

	@Test
	public void helpDialogShowsTextCreditsAndFooterAndCloses() {
		Host h = menu();
		h.tap(240, 444);
		String text = String.join("\n", h.dialogTexts());
		assertTrue(text.contains(s(h, R.string.IDS_HELP_1)));
		assertTrue(text.contains("Music:"));
		assertTrue(text.contains("Copyrights"));
		h.click(s(h, R.string.IDS_BTN_OK));
		assertNull(h.dialog());
		// Help opens again after Ok, and Back closes it too.
		h.tap(240, 444);
		assertNotNull(h.dialog());
		h.key(BACK);
		assertNull(h.dialog());
		h.tap(240, 252); // the menu goes on
		assertEquals(Collections.singletonList("StateChooseWorld"), h.states());
	}

	@Test
	public void homepageOpensTheBrowser() {
		Host h = menu();
		// Homepage starts an ACTION_VIEW intent for the page rather than opening a dialog.
		h.tap(240, 316);
		Intent intent = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://developer.example/", intent.getDataString());
	}

	@Test
	public void cookiesNoticeForEuUserUntilOkOrCancel() {
		Locale old = Locale.getDefault();
		try {
			Locale.setDefault(Locale.US);
			// The notice follows the default locale: none with US, shown with GERMANY.
			assertNull(menu().dialog());
			Locale.setDefault(Locale.GERMANY);
			Host h = menu();
			assertTrue(h.dialogTexts().contains("Cookies"));
			h.click(s(h, R.string.IDS_BTN_DETAILS));
			assertEquals("http://developer.example/privacypolicy/index.html",
					shadowOf(h.activity).getNextStartedActivity().getDataString());
			// Details opens the privacy page, but the next start shows the notice again.
			h = menu(); // Details does not hide it for good
			assertTrue(h.dialogTexts().contains("Cookies"));
			// Ok hides the notice for later starts as well.
			h.click("Ok");
			assertNull(h.dialog());
			assertNull(menu().dialog());

			// Clearing the preferences file brings the notice back, and then Back also hides it
			// for good.
			h.activity.getSharedPreferences("JEWELS_PREFS", 0).edit().clear().commit();
			h = menu();
			assertTrue(h.dialogTexts().contains("Cookies"));
			h.key(BACK);
			assertNull(h.dialog());
			assertNull(menu().dialog());
		} finally {
			Locale.setDefault(old);
		}
	}

	@Test
	public void progressAndSettingsLastToTheNextStart() throws Exception {
		Host h = menu();
		GameConfig config = GameConfig.getInstance();
		config.setMaxLevel(1, 31);
		String music = s(h, R.string.IDS_SETTINGS_MUSIC);
		// the player turns the music off, then wins level 5 in one move
		h.tap(240, 380);
		h.click(music);
		h.click(s(h, R.string.IDS_BTN_OK));
		h.tap(240, 252);
		h.waitMs(300);
		h.tap(300, 270);
		h.waitMs(300);
		// The tile centre for level 5 is 7 + 4 * 67 + 30 = 305, the same as tapTile gives for n =
		// 4.
		h.tap(7 + 4 * 67 + 30, 100); // level 5
		h.waitMs(1500);
		int[][] types = Boards.layout();
		// A board filled with type 1 is one group, so the single tap at (240, 400) clears it and
		// wins the level in one move.
		for (int[] row : types) {
			Arrays.fill(row, 1);
		}
		Boards.setLayout(types);
		h.tap(240, 400);
		h.waitMs(3000);
		// StateNextLevel is pushed over StatePlay after the win.
		assertEquals(Arrays.asList("StatePlay", "StateNextLevel"), h.states());

		// A fresh start reads the saved settings: no music player, the music box unchecked and the
		// sound box checked.
		h = menu();
		assertNull(music());
		h.tap(240, 380);
		assertFalse(((CheckBox) h.dialog().findViewById(R.id.settingsChboxMusic)).isChecked());
		assertTrue(((CheckBox) h.dialog().findViewById(R.id.settingsChboxSound)).isChecked());
		h.key(BACK);
		h.tap(240, 252);
		h.waitMs(300);
		assertTrue(h.drawnTexts().keySet().containsAll(Arrays.asList("50%", "0%"))); // world 2 unlocked
		h.tap(300, 270);
		h.waitMs(300);
		h.tap(7 + 4 * 67 + 30, 100); // level 5
		h.waitMs(1500);
		assertEquals(5, GameManager.getInstance().getCurrentLevelNumber());
		// "0/1" is no moves made yet against a record of 1 from the earlier win.
		assertTrue(h.drawnTexts().containsKey("0/1")); // moves / record
		assertTrue(config.isStarReceived(1, 5, 3));
	}

	@Test
	public void helpOverlayShowsNineLinesOverDimmedMenuAndBackPopsIt() {
		Host h = menu();
		double menuBrightness = brightness(h);
		// The overlay is pushed while holding Core's lock, so the push does not interleave with
		// other code that holds it.
		synchronized (Core.getLock()) {
			Core.pushState(new StateHelp(new JewelsAnimation(5, 480, 800)));
		}
		h.waitMs(100);
		assertEquals(Arrays.asList("StateMainMenu", "StateHelp"), h.states());
		Map<String, PointF> shown = h.drawnTexts();
		List<String> texts = new ArrayList<String>(shown.keySet());
		String back = s(h, R.string.menu_back);
		// nine lines between the menu beneath (last button Exit) and the overlay's Back
		assertEquals(9, texts.indexOf(back) - texts.indexOf(s(h, R.string.IDS_MENU_EXIT)) - 1);
		assertTrue(texts.containsAll(Arrays.asList("Tap at least two same blocks", "contact@mail.example")));
		// The overlay dims the screen to under 70 % of the menu's brightness.
		assertTrue(brightness(h) < menuBrightness * 0.7);
		// drawText's y is the text's baseline, so the tap lands a little right of and above that
		// point, on the Back text.
		h.tap(shown.get(back).x + 10, shown.get(back).y - 8);
		assertEquals(MENU, h.states());

		synchronized (Core.getLock()) {
			Core.pushState(new StateHelp(new JewelsAnimation(5, 480, 800)));
		}
		h.waitMs(100);
		// Back as a key pops the overlay the same way.
		h.key(BACK);
		assertEquals(MENU, h.states());
	}
}
