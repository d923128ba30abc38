/*
 * Prints the app's home screen to the console: it seeds the phone with songs from a file, starts
 * the main activity and writes the home screen's text and the play bar's song, singer and
 * position.
 */
package com.valletra;

import android.widget.SeekBar;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: mvn -q test -Dtest=Launch [-Dsongs=FILE]. Puts the listed songs on the phone, starts
 * the app from its launcher screen and prints the home screen and its play bar.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Phone.setUp();
		// The songs property can name a different list; without it, the tests' own songs.txt is
		// used.
		Phone.addSongs(new File(System.getProperty("songs", "src/test/resources/songs.txt")));
		MainActivity main = Phone.start();
		SeekBar seekBar = (SeekBar) main.findViewById(R.id.main_playbar_seekbar);
		System.out.println("== Home screen ==");
		System.out.print(Phone.text(main.findViewById(R.id.linearLayout_main_addfragment)));
		System.out.println("== Play bar ==");
		System.out.println("song: " + ((android.widget.TextView) main.findViewById(R.id.main_playbar_musicname)).getText());
		System.out.println("singer: " + ((android.widget.TextView) main.findViewById(R.id.main_playbar_singer)).getText());
		// The bar's progress and maximum are both in milliseconds, so this line shows how far the
		// current song has played.
		System.out.println("position: " + seekBar.getProgress() + " of " + seekBar.getMax() + " ms");
	}
}
