package com.norletra.jellystars;

import com.norletra.core.SoundManager;

/**
 * The game's sounds and music. Sounds: 3 click, 4 level won, 5 level failed, 6, 7 and 8 the
 * removal of blocks with particles of type 0, 1 and 2. Music: 1 menu, 2 game.
 */
public class Resources {
	public static void loadSounds() {
		SoundManager.loadSound(3, R.raw.snd_click);
		SoundManager.loadSound(4, R.raw.snd_level_won);
		SoundManager.loadSound(5, R.raw.snd_level_failed);
		SoundManager.loadSound(6, R.raw.snd_remove_1);
		SoundManager.loadSound(7, R.raw.snd_remove_2);
		SoundManager.loadSound(8, R.raw.snd_remove_3);
	}

	public static void playSound(int soundId, int loop) {
		SoundManager.playSound(soundId, loop);
	}

	public static void playMusic(int musicId, boolean loop) {
		SoundManager.playMusic(musicId == 1 ? R.raw.music_menu : R.raw.music_game, loop);
	}

	public static void stopMusic() {
		SoundManager.stopMusic();
	}
}
