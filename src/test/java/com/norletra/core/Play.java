package com.norletra.core;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the game under Robolectric on a 480x800 screen and plays the script named by -Dplay=FILE,
 * one action a line: wait MS, tap X Y, drag X1 Y1 X2 Y2, key back|menu, click TEXT, shot FILE.png.
 * After each line it prints the line, the state stack and the texts of the dialog that shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		Host host = new Host();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
			String[] words = line.trim().split("\\s+");
			switch (words[0]) {
			case "wait":
				host.waitMs(Long.parseLong(words[1]));
				break;
			case "tap":
				host.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
				break;
			case "drag":
				host.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]),
						Float.parseFloat(words[4]));
				break;
			case "key":
				host.key(words[1].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK);
				break;
			case "click":
				if (!host.click(line.trim().substring(6))) {
					System.out.println("  (nothing shows that text)");
				}
				break;
			case "shot":
				try (FileOutputStream out = new FileOutputStream(words[1])) {
					host.screen().compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			default:
				continue;
			}
			System.out.println("> " + line.trim());
			System.out.println("  states: " + host.states() + (host.activity.isFinishing() ? " (the app has ended)" : ""));
			if (host.dialog() != null) {
				System.out.println("  dialog: " + host.dialogTexts());
			}
		}
	}
}
