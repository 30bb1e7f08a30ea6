package com.norletra.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norletra.jellystars.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part for the launcher and the tests: starts MainActivity, runs the game's clock,
 * sends touches and keys, reads the state stack and the dialog that is showing, and draws the
 * screen.
 */
public class Host {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public Host() {
		// The host knows the music as an hour long: the shadow player's looping repeats its events
		// at each end of the music, so a short length fills the queue in a long run.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		waitMs(100);
	}

	/** Runs the game's clock for ms milliseconds. */
	public void waitMs(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(50);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitMs(50);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses and releases a key, in the dialog that is showing or else in the activity. */
	public void key(int keyCode) {
		Dialog dialog = dialog();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent event = new KeyEvent(action, keyCode);
			if (dialog != null) {
				dialog.dispatchKeyEvent(event);
			} else {
				activity.dispatchKeyEvent(event);
			}
		}
		waitMs(50);
	}

	/** The class names of the state stack, bottom first. */
	public List<String> states() {
		List<String> names = new ArrayList<String>();
		for (GameState state : Core.mStates) {
			names.add(state.getClass().getSimpleName());
		}
		return names;
	}

	public GameState top() {
		return Core.mStates.lastElement();
	}

	/** The dialog that is showing, or null. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The texts of the dialog that is showing: labels, buttons, check boxes and list items. */
	public List<String> dialogTexts() {
		List<String> texts = new ArrayList<String>();
		if (dialog() != null) {
			collect(dialog().getWindow().getDecorView(), texts, null);
		}
		return texts;
	}

	/** Clicks the view or list item of the dialog that shows this text; false if none does. */
	public boolean click(String text) {
		List<View> found = new ArrayList<View>();
		if (dialog() != null) {
			collect(dialog().getWindow().getDecorView(), new ArrayList<String>(), found);
		}
		for (View view : found) {
			if (view instanceof ListView) {
				ListView list = (ListView) view;
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (text.equals(list.getAdapter().getItem(i).toString())) {
						list.performItemClick(null, i, i);
						waitMs(50);
						return true;
					}
				}
			} else if (text.contentEquals(((TextView) view).getText())) {
				view.performClick();
				waitMs(50);
				return true;
			}
		}
		return false;
	}

	private void collect(View view, List<String> texts, List<View> views) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				texts.add(list.getAdapter().getItem(i).toString());
			}
			if (views != null) {
				views.add(view);
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
			if (views != null) {
				views.add(view);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, views);
			}
		}
	}

	/** What the screen shows: the game, and the dialog over it, dimmed beneath. */
	public Bitmap screen() {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (dialog() != null) {
			View dialogView = dialog().getWindow().getDecorView();
			canvas.drawColor(Color.argb(150, 0, 0, 0));
			canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		return bitmap;
	}

	/** The texts the game's screen draws, each with where it is drawn. */
	public Map<String, PointF> drawnTexts() {
		final Map<String, PointF> texts = new LinkedHashMap<String, PointF>();
		View decor = activity.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.put(text, new PointF(x, y));
			}
		});
		return texts;
	}
}
