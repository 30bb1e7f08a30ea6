package com.norletra.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Random;
import java.util.Vector;

/**
 * The engine's facade: the stack of game states, the game loop, messages to the activity and
 * the shared services. The loop runs on the main looper, one frame every 1000 / max fps ms of
 * SystemClock.uptimeMillis: a frame updates the top state and redraws the view. Ads go to the
 * ad service stand-in (stubs/com/norletra/core/Ads.java).
 */
public class Core {
	private static final String TAG = "Core";
	private static final String HOMEPAGE = "http://developer.example/";

	static Vector<GameState> sStates = new Vector<GameState>();
	private static CoreActivity sActivity;
	private static CoreView sView;
	private static Handler sHandler;
	private static boolean sRunning;
	private static boolean sDlgShown;
	private static int sMaxFps = 30;
	private static boolean sShowFps = true;
	private static int sFrames;
	private static int sFps;
	private static long sFpsTime;
	private static final Object sLock = new Object();
	private static final Random sRandom = new Random();
	private static final Timer sTimer = new Timer();

	private static final Runnable sFrame = new Runnable() {
		@Override
		public void run() {
			if (sRunning) {
				frame();
				sHandler.postDelayed(this, 1000 / sMaxFps);
			}
		}
	};

	static void init(CoreActivity activity) {
		if (sHandler != null) {
			stopLoop();
		}
		sActivity = activity;
		sHandler = new Handler(Looper.getMainLooper());
		sStates.clear();
		sDlgShown = false;
	}

	static void setView(CoreView view) {
		sView = view;
	}

	static void startLoop() {
		if (!sRunning) {
			sRunning = true;
			sHandler.post(sFrame);
		}
	}

	static void stopLoop() {
		sRunning = false;
		sHandler.removeCallbacks(sFrame);
	}

	private static void frame() {
		synchronized (sLock) {
			GameState top = getTop();
			if (top != null && !top.isPaused()) {
				top.onUpdate();
			}
		}
		sFrames++;
		long now = SystemClock.uptimeMillis();
		if (now - sFpsTime >= 1000) {
			sFps = sFrames;
			sFrames = 0;
			sFpsTime = now;
		}
		sView.invalidate();
	}

	/**
	 * Draws the whole stack, bottom first.
	 */
	static void render(Canvas canvas) {
		Renderer.setCanvas(canvas);
		synchronized (sLock) {
			for (GameState state : new Vector<GameState>(sStates)) {
				state.onRender();
			}
		}
		if (sShowFps) {
			Renderer.setColor(Color.WHITE);
			Renderer.setTextSize((int) getScaled(14));
			Renderer.drawText(sFps + " fps", getScaled(4), Renderer.getHeight() - getScaled(4));
		}
	}

	private static GameState getTop() {
		return sStates.isEmpty() ? null : sStates.lastElement();
	}

	static boolean onTouchEvent(InputEvent event) {
		synchronized (sLock) {
			GameState top = getTop();
			return top != null && !top.isPaused() && top.onTouchEvent(event);
		}
	}

	static boolean onKey(InputEvent event, boolean down) {
		synchronized (sLock) {
			GameState top = getTop();
			if (top == null || top.isPaused()) {
				return false;
			}
			return down ? top.onKeyDown(event) : top.onKeyUp(event);
		}
	}

	/**
	 * Pauses the top state with the activity, and resumes it.
	 */
	static void pause() {
		stopLoop();
		GameState top = getTop();
		if (top != null) {
			top.onPause();
		}
	}

	static void resume() {
		GameState top = getTop();
		if (top != null && !sDlgShown) {
			top.onResume();
		}
		startLoop();
	}

	/**
	 * Ends every state, then starts the new one. Returns 0 on success.
	 */
	public static int changeState(GameState state) {
		while (!sStates.isEmpty()) {
			sStates.remove(sStates.size() - 1).onTerm();
		}
		sStates.add(state);
		return state.onInit();
	}

	/**
	 * Pauses the top state and starts the new one over it.
	 */
	public static int pushState(GameState state) {
		GameState top = getTop();
		if (top != null) {
			top.onPause();
		}
		sStates.add(state);
		return state.onInit();
	}

	/**
	 * Ends the top state and resumes the one beneath it.
	 */
	public static int popState() {
		if (sStates.isEmpty()) {
			return 1;
		}
		sStates.remove(sStates.size() - 1).onTerm();
		GameState top = getTop();
		if (top != null) {
			top.onResume();
		}
		return 0;
	}

	public static Object getLock() {
		return sLock;
	}

	public static void setMaxFps(int fps) {
		sMaxFps = fps;
	}

	public static void hideFps() {
		sShowFps = false;
	}

	/**
	 * Hands the message to the activity on the UI thread.
	 */
	public static void sendMessage(int msgId, Object obj) {
		sActivity.deliverMessage(msgId, obj);
	}

	/**
	 * Pauses the top state while the dialog that the message opens is shown; hideDlg resumes it.
	 */
	public static void showDlg(int msgId, Object obj) {
		GameState top = getTop();
		if (top != null && !sDlgShown) {
			top.onPause();
		}
		sDlgShown = true;
		sendMessage(msgId, obj);
	}

	public static void hideDlg() {
		if (sDlgShown) {
			sDlgShown = false;
			GameState top = getTop();
			if (top != null) {
				top.onResume();
			}
		}
	}

	public static String getString(int resId) {
		return sActivity.getString(resId);
	}

	public static Context getContext() {
		return sActivity;
	}

	public static void startBrowser(String url) {
		sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openHomepage() {
		startBrowser(HOMEPAGE);
	}

	/**
	 * The app id comes in a hidden form that the engine does not decode; it is only logged as
	 * received, and no check is made on it.
	 */
	public static void checkPackage(String appId) {
		Debug.inf(TAG, "Package check requested for " + sActivity.getPackageName());
	}

	public static Random getRandom() {
		return sRandom;
	}

	/**
	 * A random int from min to max, both included.
	 */
	public static int getNextInt(int min, int max) {
		return Misc.nextIntMinMax(min, max);
	}

	public static Timer getTimer() {
		return sTimer;
	}

	public static float getScale() {
		return Renderer.getBitmapScaleFactor();
	}

	public static float getBitmapScale() {
		return Renderer.getBitmapScaleFactor();
	}

	public static float getScaled(int value) {
		return value * getScale();
	}

	public static void enableAds() {
		Ads.enable();
	}

	public static void showAd() {
		Ads.show();
	}

	public static int getAdHeight() {
		return Ads.getHeight();
	}
}
