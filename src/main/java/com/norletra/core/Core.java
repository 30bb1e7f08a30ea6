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

	static Vector<GameState> mStates = new Vector<GameState>();
	private static CoreActivity mActivity;
	private static CoreView mView;
	private static Handler mHandler;
	private static boolean mRunning;
	private static boolean mDlgShown;
	private static int mMaxFps = 30;
	private static boolean mShowFps = true;
	private static int mFrames;
	private static int mFps;
	private static long mFpsTime;
	private static final Object mLock = new Object();
	private static final Random mRandom = new Random();
	private static final Timer mTimer = new Timer();

	private static final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				frame();
				mHandler.postDelayed(this, 1000 / mMaxFps);
			}
		}
	};

	static void init(CoreActivity activity) {
		if (mHandler != null) {
			stopLoop();
		}
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
		mStates.clear();
		mDlgShown = false;
	}

	static void setView(CoreView view) {
		mView = view;
	}

	static void startLoop() {
		if (!mRunning) {
			mRunning = true;
			mHandler.post(mFrame);
		}
	}

	static void stopLoop() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	private static void frame() {
		synchronized (mLock) {
			GameState top = getTop();
			if (top != null && !top.isPaused()) {
				top.onUpdate();
			}
		}
		mFrames++;
		long now = SystemClock.uptimeMillis();
		if (now - mFpsTime >= 1000) {
			mFps = mFrames;
			mFrames = 0;
			mFpsTime = now;
		}
		mView.invalidate();
	}

	/**
	 * Draws the whole stack, bottom first.
	 */
	static void render(Canvas canvas) {
		Renderer.setCanvas(canvas);
		synchronized (mLock) {
			for (GameState state : new Vector<GameState>(mStates)) {
				state.onRender();
			}
		}
		if (mShowFps) {
			Renderer.setColor(Color.WHITE);
			Renderer.setTextSize((int) getScaled(14));
			Renderer.drawText(mFps + " fps", getScaled(4), Renderer.getHeight() - getScaled(4));
		}
	}

	private static GameState getTop() {
		return mStates.isEmpty() ? null : mStates.lastElement();
	}

	static boolean onTouchEvent(InputEvent event) {
		synchronized (mLock) {
			GameState top = getTop();
			return top != null && !top.isPaused() && top.onTouchEvent(event);
		}
	}

	static boolean onKey(InputEvent event, boolean down) {
		synchronized (mLock) {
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
		if (top != null && !mDlgShown) {
			top.onResume();
		}
		startLoop();
	}

	/**
	 * Ends every state, then starts the new one. Returns 0 on success.
	 */
	public static int changeState(GameState state) {
		while (!mStates.isEmpty()) {
			mStates.remove(mStates.size() - 1).onTerm();
		}
		mStates.add(state);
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
		mStates.add(state);
		return state.onInit();
	}

	/**
	 * Ends the top state and resumes the one beneath it.
	 */
	public static int popState() {
		if (mStates.isEmpty()) {
			return 1;
		}
		mStates.remove(mStates.size() - 1).onTerm();
		GameState top = getTop();
		if (top != null) {
			top.onResume();
		}
		return 0;
	}

	public static Object getLock() {
		return mLock;
	}

	public static void setMaxFps(int fps) {
		mMaxFps = fps;
	}

	public static void hideFps() {
		mShowFps = false;
	}

	/**
	 * Hands the message to the activity on the UI thread.
	 */
	public static void sendMessage(int msgId, Object obj) {
		mActivity.deliverMessage(msgId, obj);
	}

	/**
	 * Pauses the top state while the dialog that the message opens is shown; hideDlg resumes it.
	 */
	public static void showDlg(int msgId, Object obj) {
		GameState top = getTop();
		if (top != null && !mDlgShown) {
			top.onPause();
		}
		mDlgShown = true;
		sendMessage(msgId, obj);
	}

	public static void hideDlg() {
		if (mDlgShown) {
			mDlgShown = false;
			GameState top = getTop();
			if (top != null) {
				top.onResume();
			}
		}
	}

	public static String getString(int resId) {
		return mActivity.getString(resId);
	}

	public static Context getContext() {
		return mActivity;
	}

	public static void startBrowser(String url) {
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openHomepage() {
		startBrowser(HOMEPAGE);
	}

	/**
	 * The app id comes in a hidden form that the engine does not decode: it logs the running
	 * package's name, and no check is made on the id.
	 */
	public static void checkPackage(String appId) {
		Debug.inf(TAG, "Package check requested for " + mActivity.getPackageName());
	}

	public static Random getRandom() {
		return mRandom;
	}

	/**
	 * A random int from min to max, both included.
	 */
	public static int getNextInt(int min, int max) {
		return Misc.nextIntMinMax(min, max);
	}

	public static Timer getTimer() {
		return mTimer;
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
