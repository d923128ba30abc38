/*
 * Checks the app's data rules under Robolectric: which playback state, favourites and playlists
 * survive a restart, and how the three play modes move through a queue. It also checks the album
 * art, pinyin, time format and settings helpers on small fixed inputs. The UI tests start with
 * Phone.start, reach lists and rows through shownList, row and clickRow, and read the play bar
 * after idle steps. The helper tests call the static methods directly.
 */
package com.valletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.activity.MusicPlay;
import com.valletra.activity.OnLongClickMusicManage;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.Common;
import com.valletra.common.PopupWindowManager;
import com.valletra.common.SharePreferenceManage;
import com.valletra.common.Timecontrol;
import com.valletra.pinyinindex.PingYinUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	/**
	 * Five-song fixture, loaded only by tests that need a library.
	 */
	File songs = new File("src/test/resources/songs.txt");

	@Before
	public void setUp() {
		Phone.setUp();
		// These statics outlive a test, so the play screen instance and popup manager are cleared
		// before each one.
		MusicPlay.musicplayinstence = null;
		PopupWindowManager.popupWindowManager = null;
	}

	@Test
	public void queuePositionModeRecentLoveAndPlaylistsSurviveARestart() throws Exception {
		Phone.addSongs(songs);
		MainActivity main = Phone.start();
		ListView list = openSongs(main);
		// Playing row 2, River Song, sets the queue to the five-song list at position 2, which the
		// restart must bring back.
		clickRow(list, 2);
		row(list, 2).findViewById(R.id.item_fragment_musiclist_showImageView).performClick();
		Phone.idle(100);
		// row falls back to the adapter's view when the row is not attached, so buttons in the
		// expanded bar can still be reached.
		row(list, 2).findViewById(R.id.item_musiclist_add).performClick();
		popup().findViewById(R.id.popupwindow_addplaylist_top).performClick();
		((EditText) popup().findViewById(R.id.addplaylist_edittext)).setText("Road");
		popup().findViewById(R.id.addplaylist_sure_imageView).performClick();
		row(list, 2).findViewById(R.id.item_musiclist_add).performClick();
		((ListView) popup().findViewById(R.id.popupwindow_addplaylist_listview)).performItemClick(null, 0, 0);
		MusicPlay play = openPlayScreen(main);
		// One click on the mode button moves from order play to random play, as the random icon
		// after the restart shows.
		play.findViewById(R.id.musicplay_playbar_module).performClick();
		play.findViewById(R.id.musicplay_mylove).performClick();

		// Everything below is read after Phone.restart, so it must come from saved state.
		main = Phone.restart();
		MyApplication app = MyApplication.getInstance();
		assertEquals("River Song", ((TextView) main.findViewById(R.id.main_playbar_musicname)).getText().toString());
		assertEquals(Arrays.asList("Morning Light", "Night Drive", "River Song", "月亮", "Zebra Walk"),
				names(app.currentlist));
		assertEquals(2, app.musicposition);
		main.findViewById(R.id.fragmentmain_recentlyplay).performClick();
		Phone.idle(100);
		assertEquals(Arrays.asList("River Song"), shownSongs(main));
		assertEquals(Arrays.asList("Road"), app.groupslist);
		// The app holds playlists as a name list and a parallel list of id lists.
		assertEquals(Arrays.asList(Arrays.asList(Common.haveMusiclistId("River Song"))), app.childslist);
		play = openPlayScreen(main);
		assertEquals(R.drawable.randomplay_musicplay, imageOf(play, R.id.musicplay_playbar_module));
		assertEquals(R.drawable.musicplay_already_mylove, imageOf(play, R.id.musicplay_mylove));
	}

	@Test
	public void playModesAtASongsEndAndOnNextAndPrevious() throws Exception {
		// Three songs of length 5000 go into a playlist and X stays out of it, so a queue taken
		// from the playlist must never reach X.
		List<Integer> ids = new ArrayList<Integer>();
		for (String name : new String[] { "A", "B", "C" }) {
			ids.add((int) Phone.addSong("Music/" + name + ".mp3", name, "Anna Berg", "Short", 5000, null));
		}
		Phone.addSong("Music/X.mp3", "X", "Carl Otto", "Other", 5000, null);
		SharePreferenceManage.Save_myplaylist(Phone.app(), Arrays.asList("Short"), Arrays.asList(ids));
		MainActivity main = Phone.start();
		main.findViewById(R.id.fragmentmain_mymusiclist).performClick();
		Phone.idle(100);
		shownList(main, R.id.myplaylists_listview).performItemClick(null, 0, 0);
		Phone.idle(100);
		// Playing from the playlist makes those three songs the queue.
		clickRow(shownList(main, R.id.myplaylists_childs_listview), 0);
		MyApplication app = MyApplication.getInstance();
		View next = main.findViewById(R.id.main_playbar_nextmusic);

		assertEquals("A", playing(main));
		// Idling for the song's length ends it, and order mode moves on to B.
		Phone.idle(5000);
		assertEquals("B", playing(main));
		next.performClick();
		assertEquals("C", playing(main));
		// Next from the last song wraps round to A.
		next.performClick();
		assertEquals("A", playing(main));
		// Previous from A wraps back to C.
		app.nextMusic_topMusic(false);
		assertEquals("C", playing(main));

		// In random mode twenty nexts must stay inside the queue and keep musicposition pointing
		// at the song shown.
		app.ChangePlaymode();
		for (int i = 0; i < 20; i++) {
			next.performClick();
			String name = playing(main);
			assertTrue(name, Arrays.asList("A", "B", "C").contains(name));
			assertEquals(name, app.currentlist.get(app.musicposition).getName());
		}

		// Single mode repeats the song at its end, and next and previous both keep it.
		app.ChangePlaymode();
		String single = playing(main);
		Phone.idle(5000);
		assertEquals(single, playing(main));
		assertTrue(app.mediaPlayer.isPlaying());
		next.performClick();
		app.nextMusic_topMusic(false);
		assertEquals(single, playing(main));
	}

	@Test
	public void albumArtComesFromTheMediaLibraryOrIsNull() {
		// An album row with id 42 gives its art path; id 43 has no row and gives null.
		ContentValues album = new ContentValues();
		album.put(MediaStore.Audio.Albums._ID, 42);
		album.put(MediaStore.Audio.Albums.ALBUM_ART, "/sdcard/art/42.jpg");
		Phone.app().getContentResolver().insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, album);
		assertEquals("/sdcard/art/42.jpg", Common.getAlbumArt(Phone.app(), 42));
		assertNull(Common.getAlbumArt(Phone.app(), 43));
	}

	@Test
	public void pinyinInitialsAndSideBarLetters() {
		// Chinese characters become their pinyin initials, and other characters are kept as they
		// are.
		assertEquals("yl Go-2", PingYinUtil.getFirstPingYin("月亮 Go-2"));
		// Side-bar letters are the upper-case first letters, without duplicates and sorted: zebra
		// gives Z, 月亮 Y, both apples A, and 9 Lives adds no letter.
		assertEquals(Arrays.asList('A', 'Y', 'Z'),
				PingYinUtil.haveCharlistIndex(songsNamed("zebra", "月亮", "Apple", "9 Lives", "apple two")));
		// An empty list gives only '#'.
		assertEquals(Arrays.asList('#'), PingYinUtil.haveCharlistIndex(new ArrayList<Music>()));
	}

	@Test
	public void timeReadsAsMinutesAndTwoDigitSeconds() {
		// Milliseconds become minutes and two-digit seconds: 61000 is 1:01, 59999 truncates to
		// 0:59 rather than rounding, and 720000 stays 12:00 with no hours part.
		assertEquals("0:00", Timecontrol.timetoString(0L));
		assertEquals("1:01", Timecontrol.timetoString(61000L));
		assertEquals("0:59", Timecontrol.timetoString(59999L));
		assertEquals("12:00", Timecontrol.timetoString(720000L));
	}

	@Test
	public void settingsHaveTheirDefaultsWhenNothingIsSaved() {
		Context c = Phone.app();
		// With nothing saved, lyric size is 30, every other number 0 and every flag false.
		assertEquals(Arrays.asList(30, 0, 0, 0, 0, 0), Arrays.asList(SharePreferenceManage.Load_Lrcsize(c),
				SharePreferenceManage.Load_playmode(c), SharePreferenceManage.Load_changeskin(c),
				SharePreferenceManage.Load_endselectEffect(c), SharePreferenceManage.Load_endplayposition(c),
				SharePreferenceManage.Load_musiccount(c)));
		assertEquals(Arrays.asList(false, false, false, false), Arrays.asList(SharePreferenceManage.Load_FirstStart(c),
				SharePreferenceManage.Load_lockwindow(c), SharePreferenceManage.Load_Windowshow(c),
				SharePreferenceManage.Load_IsNightmodel(c)));
		// Playlists default to an empty name list and an empty id list.
		assertEquals(Arrays.asList(Collections.emptyList(), Collections.emptyList()),
				SharePreferenceManage.Load_myplaylist(c));
		assertEquals(0, SharePreferenceManage.Load_endplaylist(c).size());
		// With nothing saved, the old brightness is the system's current screen brightness.
		Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
		assertEquals(77, SharePreferenceManage.Load_oldbrightness(c, null));
	}

	/**
	 * Opens the all-music page and returns the songs list only if it is visible.
	 */
	private static ListView openSongs(MainActivity main) {
		main.findViewById(R.id.fragmentmain_allmusic).performClick();
		Phone.idle(100);
		return shownList(main, R.id.fragment_musiclist_listview);
	}

	private static MusicPlay openPlayScreen(MainActivity main) {
		main.findViewById(R.id.main_playbar_artists_icon).performClick();
		MusicPlay play = Robolectric.buildActivity(MusicPlay.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		Phone.idle(100);
		return play;
	}

	/**
	 * Searches from the window's root view.
	 */
	private static ListView shownList(Activity activity, int id) {
		return shownList(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Depth-first search for a view with this id that is shown and has a visible area; hidden
	 * branches are skipped, so a list with the same id in a page not on screen is not returned.
	 */
	private static ListView shownList(View view, int id) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return null;
		}
		if (view.getId() == id) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = shownList(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Uses the attached child when the row is on screen, otherwise builds a detached view from the
	 * adapter.
	 */
	private static View row(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(position, null, list);
	}

	/**
	 * The position doubles as the item id.
	 */
	private static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		Phone.idle(100);
	}

	/**
	 * Returns the last recorded popup without checking that it is still showing.
	 */
	private static View popup() {
		return shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Idles with 0 first, then reads the play bar's song name.
	 */
	private static String playing(MainActivity main) {
		Phone.idle(0);
		return ((TextView) main.findViewById(R.id.main_playbar_musicname)).getText().toString();
	}

	/**
	 * Gives the resource id the ImageView's drawable was created from, so icons can be compared by
	 * id.
	 */
	private static int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Takes song names from Phone.text's line dump, where each musicname line is followed by ': '
	 * and the name.
	 */
	private static List<String> shownSongs(Activity activity) {
		List<String> shown = new ArrayList<String>();
		for (String line : Phone.text(activity).split("\n")) {
			if (line.startsWith("item_fragment_musiclist_musicname: ")) {
				shown.add(line.substring(line.indexOf(": ") + 2));
			}
		}
		return shown;
	}

	private static List<String> names(List<Music> list) {
		List<String> names = new ArrayList<String>();
		for (Music music : list) {
			names.add(music.getName());
		}
		return names;
	}

	/**
	 * Builds Music objects with only a name set, which is all the pinyin index reads.
	 */
	private static List<Music> songsNamed(String... names) {
		List<Music> list = new ArrayList<Music>();
		for (String name : names) {
			Music music = new Music();
			music.setName(name);
			list.add(music);
		}
		return list;
	}
}
