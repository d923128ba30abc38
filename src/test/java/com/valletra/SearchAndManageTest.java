/*
 * Drives the search screen and the long-press song manager through the app's real activities under
 * Robolectric. Each test starts from Phone.setUp and the five songs in songs.txt, launches the app
 * with Phone.start, then follows each started-activity intent by hand, building the next activity
 * with Robolectric. Helpers open screens, tick rows and read names, tick icons and myids off the
 * laid-out list rows. Assertions check what changed in MyApplication's state, the musicDao table,
 * the lists stored by SharePreferenceManage, the media library, the SD card and the toasts.
 */
package com.valletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.activity.OnLongClickMusicManage;
import com.valletra.activity.SearchActivity;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.SharePreferenceManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchAndManageTest {
	/**
	 * Set by each test before the helpers openSearch, openAllMusic and longPress, which all read
	 * it.
	 */
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Must run before addSongs: it registers the library and clears the durations the songs
		// are put into.
		Phone.setUp();
		Phone.addSongs(new File("src/test/resources/songs.txt"));
	}

	@Test
	public void typingPartOfANameInAnyCaseListsItsSongsAndATapPlaysIt() throws Exception {
		main = Phone.start();
		SearchActivity search = openSearch();
		AutoCompleteTextView box = search.findViewById(R.id.search_autocompletetextview);
		ListView list = search.findViewById(R.id.search_listview);

		// "IGH" is matched in any case and anywhere in the name, so it finds exactly Morning Light
		// and Night Drive, in that order.
		box.setText("IGH");
		Phone.idle(100);
		assertEquals(Arrays.asList("Morning Light", "Night Drive"), rowNames(list, R.id.item_search_musicname));

		// Row 1 is Night Drive; the tap makes the two search results the current play list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Phone.idle(100);
		MyApplication app = MyApplication.getInstance();
		assertEquals("Night Drive", app.music.getName());
		assertTrue(app.mediaPlayer.isPlaying());
		assertEquals(2, app.currentlist.size());

		// An empty box lists nothing at all, not the whole library.
		box.setText("");
		Phone.idle(100);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aSuggestionTapPlaysThatSongAndBackLeaves() throws Exception {
		main = Phone.start();
		SearchActivity search = openSearch();
		AutoCompleteTextView box = search.findViewById(R.id.search_autocompletetextview);

		// Only River Song contains "river"; the box filters on a worker thread, so the test waits
		// for the adapter instead of a fixed idle.
		box.setText("rIVER");
		Phone.waitFor(() -> box.getAdapter().getCount() == 1, 5000);
		// Robolectric's windows report GONE, so the drop-down the box opens by itself on a phone is opened here.
		box.showDropDown();
		Phone.idle(100);
		// mPopup is the box's private drop-down, reached by reflection to get its list.
		ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(box, "mPopup")).getListView();
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		Phone.idle(100);

		MyApplication app = MyApplication.getInstance();
		assertEquals("River Song", app.music.getName());
		assertTrue(app.mediaPlayer.isPlaying());
		// Picking a suggestion also writes the song's full name into the box.
		assertEquals("River Song", box.getText().toString());

		// The back arrow finishes the search screen.
		search.findViewById(R.id.search_back).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void longPressOnAllMusicOpensTheManagerOnThatList() throws Exception {
		main = Phone.start();
		ListView songs = openAllMusic();
		List<String> shown = rowNames(songs, R.id.item_fragment_musiclist_musicname);

		// The manager receives the same songs that the all-music list shows.
		OnLongClickMusicManage manage = longPress(songs);
		assertEquals(shown, rowNames(manage.findViewById(R.id.onlongclick_listview),
				R.id.item_onlongclickmusicmanage_musicname));
		// All five songs of songs.txt are in the list.
		assertEquals(5, shown.size());
	}

	@Test
	public void tickingTwoAndAddingThemToAPlaylistPutsTheirIds() throws Exception {
		// Without the first song of the library, each song's myid differs from its table id.
		Phone.app().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media.TITLE + "=?", new String[] { "Morning Light" });
		// Starts after the delete, so the app loads a library of four songs.
		main = Phone.start();
		// Two empty playlists, Road then Home, are stored before the manager opens.
		SharePreferenceManage.Save_myplaylist(Phone.app(), Arrays.asList("Road", "Home"),
				Arrays.asList(new ArrayList<Integer>(), new ArrayList<Integer>()));
		OnLongClickMusicManage manage = longPress(openAllMusic());
		ListView rows = manage.findViewById(R.id.onlongclick_listview);

		tick(rows, 0);
		tick(rows, 2);
		// A tick shows the true icon and an untouched row the false one.
		assertEquals(R.drawable.onlongclick_isselect_true0, tickOf(rows, 0));
		assertEquals(R.drawable.onlongclick_isselect_false0, tickOf(rows, 1));
		manage.findViewById(R.id.onlongclick_addplaylist).performClick();
		ListView playlists = shadowOf(Phone.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popupwindow_addplaylist_listview);
		// Position 1 picks Home; the handler is not given a row view.
		playlists.performItemClick(null, 1, 1);

		// The ids are expected in row order, appended to Home only while Road stays empty.
		List<Integer> expected = Arrays.asList(myidOf(rows, 0), myidOf(rows, 2));
		assertEquals(Arrays.asList(new ArrayList<Integer>(), expected),
				SharePreferenceManage.Load_myplaylist(Phone.app()).get(1));
	}

	@Test
	public void deletingTwoRemovesThemEverywhereAndSaysSoOnce() throws Exception {
		// The first start loads musiclist, whose songs fill the recent, loved and Road lists
		// below.
		Phone.start();
		List<Music> all = new ArrayList<Music>(MyApplication.getInstance().musiclist);
		SharePreferenceManage.Save_recentlyplaylist(Phone.app(), all);
		SharePreferenceManage.Save_mylovelist(Phone.app(), all);
		SharePreferenceManage.Save_myplaylist(Phone.app(), Arrays.asList("Road"),
				Arrays.asList(new ArrayList<Integer>(myids(all))));
		// The restart makes the new app read the stored lists back before the delete.
		main = Phone.restart();
		OnLongClickMusicManage manage = longPress(openAllMusic());
		ListView rows = manage.findViewById(R.id.onlongclick_listview);
		List<String> names = rowNames(rows, R.id.item_onlongclickmusicmanage_musicname);
		// Rows 0, 2 and 4 stay; rows 1 and 3 are deleted.
		Set<Integer> kept = new HashSet<Integer>(Arrays.asList(myidOf(rows, 0), myidOf(rows, 2), myidOf(rows, 4)));
		List<Integer> gone = Arrays.asList(myidOf(rows, 1), myidOf(rows, 3));

		tick(rows, 1);
		tick(rows, 3);
		manage.findViewById(R.id.onlongclick_delete).performClick();
		// Lets the deletion's posted work run before the checks.
		Phone.idle(100);

		// The manager's own list drops the two rows at once.
		assertEquals(Arrays.asList(names.get(0), names.get(2), names.get(4)),
				rowNames(rows, R.id.item_onlongclickmusicmanage_musicname));
		assertEquals(kept, myids(MyApplication.musicDao.queryForAll()));
		assertEquals(kept, myids(MyApplication.getInstance().musiclist));
		assertEquals(kept, myids(SharePreferenceManage.Load_recentlyplaylist(Phone.app())));
		assertEquals(kept, myids(SharePreferenceManage.Load_mylovelist(Phone.app())));
		List<Object> playlists = SharePreferenceManage.Load_myplaylist(Phone.app());
		assertEquals(Arrays.asList("Road"), playlists.get(0));
		// Road's contents are compared as a set, so their order does not matter.
		assertEquals(kept, new HashSet<Object>((List<?>) ((List<?>) playlists.get(1)).get(0)));
		for (int myid : gone) {
			// A myid is the song's _ID in the media library, so a deleted song leaves no row
			// there.
			try (Cursor cursor = Phone.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null, MediaStore.Audio.Media._ID + "=?", new String[] { "" + myid }, null)) {
				assertEquals(0, cursor.getCount());
			}
		}
		// Relies on songs.txt storing each song at Music/ plus its title plus .mp3.
		assertFalse(Phone.sdcard("Music/" + names.get(1) + ".mp3").exists());
		// Two files deleted give a single success toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(Phone.app().getString(R.string.fileDeleteSuccess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingTickedDoesNothing() throws Exception {
		main = Phone.start();
		OnLongClickMusicManage manage = longPress(openAllMusic());
		ListView rows = manage.findViewById(R.id.onlongclick_listview);

		// A second tap on the same row clears its tick, so nothing is selected.
		tick(rows, 0);
		tick(rows, 0);
		assertEquals(R.drawable.onlongclick_isselect_false0, tickOf(rows, 0));
		manage.findViewById(R.id.onlongclick_addplaylist).performClick();
		manage.findViewById(R.id.onlongclick_delete).performClick();
		Phone.idle(100);

		// With nothing ticked, adding opens no playlist window and deleting removes nothing and
		// shows no toast.
		assertNull(shadowOf(Phone.app()).getLatestPopupWindow());
		assertEquals(5, MyApplication.musicDao.countOf());
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	private SearchActivity openSearch() {
		main.findViewById(R.id.base_search).performClick();
		// Takes the intent the tap started and checks its target before building the screen from
		// it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private ListView openAllMusic() {
		main.findViewById(R.id.fragmentmain_allmusic).performClick();
		// Gives the list screen 500 ms of looper time to load and lay out its rows.
		Phone.idle(500);
		return main.findViewById(R.id.fragment_musiclist_listview);
	}

	private OnLongClickMusicManage longPress(ListView songs) {
		// Long-pressing the first row opens the manager on the whole list, as the third test
		// shows.
		songs.getChildAt(0).performLongClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OnLongClickMusicManage.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(OnLongClickMusicManage.class, intent).setup().get();
	}

	private void tick(ListView rows, int position) {
		// The row's position is also passed as its id.
		rows.performItemClick(rows.getChildAt(position), position, position);
		Phone.idle(100);
	}

	private int tickOf(ListView rows, int position) {
		ImageView tick = rows.getChildAt(position).findViewById(R.id.item_onlongclickmusicmanage_isselect);
		// The drawable's source resource id tells a ticked row from an unticked one.
		return shadowOf(tick.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Looks the row's name up in musiclist; with duplicate names the first song wins, and an
	 * unknown name fails with that name.
	 */
	private int myidOf(ListView rows, int position) {
		String name = ((TextView) rows.getChildAt(position).findViewById(R.id.item_onlongclickmusicmanage_musicname))
				.getText().toString();
		for (Music music : MyApplication.getInstance().musiclist) {
			if (music.getName().equals(name)) {
				return music.getMyid();
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * A set, so order and duplicates are ignored in comparisons.
	 */
	private static Set<Integer> myids(List<Music> list) {
		Set<Integer> ids = new HashSet<Integer>();
		for (Music music : list) {
			ids.add(music.getMyid());
		}
		return ids;
	}

	private static List<String> rowNames(ListView list, int nameId) {
		// Idles first so pending layout runs; only rows currently laid out as children are read.
		Phone.idle(100);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
		}
		return names;
	}
}
