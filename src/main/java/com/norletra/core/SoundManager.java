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
	private static SoundPool sPool;
	private static SparseIntArray sSounds = new SparseIntArray();
	private static MediaPlayer sMusic;
	private static boolean sSoundEnabled = true;
	private static boolean sMusicEnabled = true;

	public static void setEnabledSound(boolean on) {
		sSoundEnabled = on;
	}

	public static void setEnabledMusic(boolean on) {
		sMusicEnabled = on;
		if (!on) {
			stopMusic();
		}
	}

	/**
	 * Loads a raw sound resource under the given id.
	 */
	public static void loadSound(int id, int resId) {
		if (sPool == null) {
			sPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		}
		sSounds.put(id, sPool.load(Core.getContext(), resId, 1));
	}

	/**
	 * loop is the number of repeats after the first play, -1 for ever.
	 */
	public static void playSound(int id, int loop) {
		if (sSoundEnabled && sPool != null) {
			sPool.play(sSounds.get(id), 1.0f, 1.0f, 1, loop, 1.0f);
		}
	}

	public static void playMusic(int resId, boolean loop) {
		stopMusic();
		if (!sMusicEnabled) {
			return;
		}
		sMusic = MediaPlayer.create(Core.getContext(), resId);
		if (sMusic != null) {
			sMusic.setLooping(loop);
			sMusic.start();
		}
	}

	public static void stopMusic() {
		if (sMusic != null) {
			sMusic.stop();
			sMusic.release();
			sMusic = null;
		}
	}

	static void release() {
		stopMusic();
		if (sPool != null) {
			sPool.release();
			sPool = null;
		}
	}
}
