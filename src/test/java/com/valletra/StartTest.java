/*
 * Robolectric tests of app start-up. Each test calls Phone.setUp, loads songs.txt through
 * Phone.addSongs, then starts MainActivity with Phone.start. It then checks the song table behind
 * MyApplication.musicDao, the in-memory musiclist, the saved song count and first-start flag,
 * lyric files and the home screen.
 */
package com.valletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.widget.ListView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.application.MyApplication;
import com.valletra.common.AppConstant;
import com.valletra.common.SharePreferenceManage;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * A relative path is resolved against the working directory, so these tests must run from the
	 * module root.
	 */
	File songs = new File("src/test/resources/songs.txt");

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.addSongs(songs);
	}

	@Test
	public void firstStartImportsTheLibraryAndItsLyrics() throws Exception {
		Phone.start();
		MyApplication app = MyApplication.getInstance();
		assertEquals(5, MyApplication.musicDao.countOf());
		assertEquals(5, app.musiclist.size());
		assertEquals("Morning Light", app.musiclist.get(0).getName());
		assertEquals("yl", app.musiclist.get(3).getPinyinhead());
		assertEquals(5, SharePreferenceManage.Load_musiccount(Phone.app()));
		assertTrue(SharePreferenceManage.Load_FirstStart(Phone.app()));
		// The lyric file is checked through a condition handed to Phone.waitFor, with 5000 as its
		// limit, rather than asserted straight after start.
		Phone.waitFor(() -> new File(AppConstant.MKDIRLRC + "Morning Light.lrc").isFile(), 5000);
	}

	@Test
	public void laterStartRebuildsOnlyWhenTheSongCountChanges() throws Exception {
		Phone.start();
		// Trace: the first start leaves 5 rows, and one is deleted here, leaving 4. The library
		// still has 5 songs, equal to the saved count of 5, so the next start keeps 4. Adding
		// New.mp3 makes the library 6, so the third start rebuilds the table to 6 rows and saves
		// 6.
		MyApplication.musicDao.deleteById(MyApplication.musicDao.queryForAll().get(0).getId());
		Phone.start();
		assertEquals(4, MyApplication.musicDao.countOf());
		Phone.addSong("Music/New.mp3", "New", "Anna Berg", "Blue Hours", 1000, null);
		Phone.start();
		assertEquals(6, MyApplication.musicDao.countOf());
		assertEquals(6, SharePreferenceManage.Load_musiccount(Phone.app()));
	}

	@Test
	public void startWithNoSongsShowsHomeWithNothingPlayingAndEmptyTabs() throws Exception {
		// A null selection deletes every audio row, so start finds an empty library.
		Phone.app().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
		MainActivity main = Phone.start();
		assertTrue(main.mFragmentManager.findFragmentByTag("fragment_main").isVisible());
		main.findViewById(R.id.main_playbar_nextmusic).performClick();
		assertEquals(main.getString(R.string.noplaylist), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.fragmentmain_allmusic).performClick();
		Phone.idle(1000);
		assertEquals(0, ((ListView) main.findViewById(R.id.fragment_musiclist_listview)).getCount());
	}
}
