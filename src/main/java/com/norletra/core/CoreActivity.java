package com.norletra.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * The activity the game runs in: a full-screen window without a title. onMainCreate builds the
 * view; once the CoreView has its size the renderer is set up, onReady runs once and the game
 * loop starts. The loop and the top state pause and resume with the activity, and onTerm runs
 * when it ends. Messages from Core.sendMessage and Core.showDlg reach onMessage on the UI thread.
 */
public abstract class CoreActivity extends Activity {
	private boolean mReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Core.init(this);
		onMainCreate();
	}

	protected abstract void onMainCreate();

	protected abstract void onMessage(int msgId, Object obj);

	protected void onReady() {
	}

	protected void onTerm() {
		Core.stopLoop();
		SoundManager.release();
	}

	protected void setCoreView(CoreView view) {
		Core.setView(view);
		view.requestFocus();
	}

	void onViewSized(int width, int height) {
		if (!mReady) {
			mReady = true;
			Renderer.init(width, height);
			onReady();
			Core.startLoop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mReady) {
			Core.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mReady) {
			Core.resume();
		}
	}

	@Override
	protected void onDestroy() {
		onTerm();
		super.onDestroy();
	}

	public void keepScreenOn(boolean on) {
		if (on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void quit() {
		finish();
	}

	void deliverMessage(final int msgId, final Object obj) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onMessage(msgId, obj);
			}
		});
	}
}
