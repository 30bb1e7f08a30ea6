package com.norletra.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Sound effects through a SoundPool and music through a MediaPlayer. Nothing of a disabled kind
 * plays, and disabling music stops it.
 */
public class SoundManager {
	private static SoundPool mPool;
	private static SparseIntArray mSounds = new SparseIntArray();
	private static MediaPlayer mMusic;
	private static boolean mSoundEnabled = true;
	private static boolean mMusicEnabled = true;

	public static void setEnabledSound(boolean on) {
		mSoundEnabled = on;
	}

	public static void setEnabledMusic(boolean on) {
		mMusicEnabled = on;
		if (!on) {
			stopMusic();
		}
	}

	/**
	 * Loads a raw sound resource under the given id.
	 */
	public static void loadSound(int id, int resId) {
		if (mPool == null) {
			mPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		}
		mSounds.put(id, mPool.load(Core.getContext(), resId, 1));
	}

	/**
	 * loop is the number of repeats after the first play, -1 for ever.
	 */
	public static void playSound(int id, int loop) {
		if (mSoundEnabled && mPool != null) {
			mPool.play(mSounds.get(id), 1.0f, 1.0f, 1, loop, 1.0f);
		}
	}

	public static void playMusic(int resId, boolean loop) {
		stopMusic();
		if (!mMusicEnabled) {
			return;
		}
		mMusic = MediaPlayer.create(Core.getContext(), resId);
		if (mMusic != null) {
			mMusic.setLooping(loop);
			mMusic.start();
		}
	}

	public static void stopMusic() {
		if (mMusic != null) {
			mMusic.stop();
			mMusic.release();
			mMusic = null;
		}
	}

	static void release() {
		stopMusic();
		if (mPool != null) {
			mPool.release();
			mPool = null;
		}
	}
}
