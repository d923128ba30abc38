/*
 * Drives the home screen of the music app through Robolectric, checking the home entries and the
 * back paths out of them, the rating dialog on leaving, the play bar, the play queue popup, the
 * letter side bar and window cleanup. Each test seeds the phone with the songs listed in
 * songs.txt, starts the main activity through start() and then works on it through the private
 * helpers further down. setUp and tearDown clear the app's static singletons and stop playback, so
 * state from one test does not reach the next.
 */
package com.valletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inspector.WindowInspector;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.mobeta.android.dslv.DragSortListView;
import com.valletra.activity.MainActivity;
import com.valletra.activity.MusicPlay;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.PopupWindowManager;
import com.valletra.fragment.MyPlaylistsFragment;
import com.valletra.lock.LockMainActivity;
import com.valletra.pinyinindex.PingYinUtil;
import com.valletra.view.MyViewpager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Set by start() to the running application, so tearDown can reach the media player; it stays
	 * null when a test fails before starting.
	 */
	MyApplication app;

	@Before
	public void setUp() throws Exception {
		// These fields are static, so they outlive the previous test's application; they are
		// cleared first so that each test builds its screens afresh.
		MusicPlay.musicplayinstence = null;
		LockMainActivity.lockMainActivity = null;
		MyPlaylistsFragment.myplaylistsIsListview = false;
		PopupWindowManager.popupWindowManager = null;
		Phone.setUp();
		// Every test starts from the same five songs: Morning Light, River Song, Night Drive, 月亮
		// and Zebra Walk, as the queue test's assertions show.
		Phone.addSongs(new File("src/test/resources/songs.txt"));
	}

	@After
	public void tearDown() {
		// A player left running would keep sending position broadcasts into later tests;
		// showPosition works around those it still meets.
		if (app != null && app.mediaPlayer.isPlaying()) {
			app.mediaPlayer.pause();
		}
	}

	@Test
	public void homeEntriesOpenTheirListsAndBackReturnsHome() throws Exception {
		MainActivity main = start();
		// Two skips put songs into the recently played list, which is checked further down with
		// the most recent one first.
		main.findViewById(R.id.main_playbar_nextmusic).performClick();
		main.findViewById(R.id.main_playbar_nextmusic).performClick();
		Phone.idle(1000);

		// The "My music" entry opens the same all-music fragment as the "All music" entry, but on
		// pager page 3 rather than page 0.
		open(main, R.id.fragmentmain_mymusiclist, "All music", "fragment_allmusic");
		assertEquals(3, pager(main).getCurrentItem());
		backKey(main);
		assertHome(main);

		open(main, R.id.fragmentmain_allmusic, "All music", "fragment_allmusic");
		assertEquals(0, pager(main).getCurrentItem());
		backArrow(main);

		ListView added = open(main, R.id.fragmentmain_recentlyadd, "Recently added", "fragment_recentyladd");
		// All five seeded songs count as recently added, with Zebra Walk at the top.
		assertEquals(5, added.getCount());
		assertEquals("Zebra Walk", rowName(added, 0));
		backKey(main);
		assertHome(main);

		ListView played = open(main, R.id.fragmentmain_recentlyplay, "Recently played", "fragment_recentlyplay");
		// After two skips from Morning Light, Night Drive (played last) comes before River Song.
		assertEquals("Night Drive", rowName(played, 0));
		assertEquals("River Song", rowName(played, 1));
		backArrow(main);

		open(main, R.id.fragmentmain_mylove, "My love", "fragment_mylove");
		backKey(main);
		assertHome(main);
	}

	@Test
	public void backAtHomeAsksForARatingThenGoesToTheBackground() throws Exception {
		MainActivity main = start();
		open(main, R.id.fragmentmain_recentlyadd, "Recently added", "fragment_recentyladd");
		// The first back press only leaves Recently added for home, so no dialog may appear yet.
		backKey(main);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		backKey(main);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(rate);
		// While the rating dialog is open the task must still be in the foreground; only a button
		// press sends it to the background.
		assertFalse(shadowOf(main).isTaskMovedToBack());
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.idle(100);
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(rate.isShowing());

		// Restarting gives a fresh activity, so the positive button can be checked the same way as
		// the negative one.
		main = Phone.restart();
		backKey(main);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(100);
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void playBarFollowsSeeksPlaysPausesAndSkips() throws Exception {
		MainActivity main = start();
		assertEquals("Morning Light", text(main, R.id.main_playbar_musicname));
		assertEquals("Anna Berg", text(main, R.id.main_playbar_singer));
		SeekBar seekBar = (SeekBar) main.findViewById(R.id.main_playbar_seekbar);
		// The bar's maximum is the current song's length in milliseconds.
		assertEquals(215000, seekBar.getMax());
		showPosition(seekBar, 42000);

		// A tap at the middle of the bar seeks to about half of 215000, that is 107500 ms; the
		// 10000 ms margin allows for the thumb and padding offsets.
		touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
		touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
		int dragged = seekBar.getProgress();
		assertTrue(Math.abs(dragged - 107500) < 10000);
		Phone.idle(100);
		// The seek has to reach the player, not just the bar.
		assertEquals(dragged, app.mediaPlayer.getCurrentPosition());

		ImageView play = (ImageView) main.findViewById(R.id.main_playbar_playorpause);
		play.performClick();
		Phone.idle(100);
		assertTrue(app.mediaPlayer.isPlaying());
		// The button's icon shows the next action, so a pause icon means the player is playing.
		assertEquals(R.drawable.main_player_pause, icon(play));
		play.performClick();
		Phone.idle(100);
		assertFalse(app.mediaPlayer.isPlaying());
		assertEquals(R.drawable.main_player_play, icon(play));

		main.findViewById(R.id.main_playbar_nextmusic).performClick();
		Phone.idle(100);
		assertEquals("River Song", text(main, R.id.main_playbar_musicname));
		// Skipping loads River Song, whose length of 184000 ms becomes the new maximum, and
		// playing continues.
		assertEquals(184000, seekBar.getMax());
		assertTrue(app.mediaPlayer.isPlaying());
	}

	@Test
	public void coverOpensThePlayScreen() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.main_playbar_artists_icon).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicPlay.class.getName(), next.getComponent().getClassName());
		// The shadow only records the intent, so the play screen is built from it by hand.
		ActivityController<MusicPlay> play = Robolectric.buildActivity(MusicPlay.class, next).setup();
		Phone.idle(500);
		assertTrue(Phone.text(play.get()).contains("Morning Light"));
		// The play screen is torn down so that it does not keep running into later tests.
		play.pause().stop().destroy();
	}

	@Test
	public void aClosedHomeScreenLeavesNoReceiverBehind() throws Exception {
		start();
		// A second home screen is created and destroyed; if it left a registered receiver behind,
		// the count for MainActivity would grow by one.
		long before = Phone.receivers(MainActivity.class);
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		assertEquals(before, Phone.receivers(MainActivity.class));
	}

	@Test
	public void queuePlaysMovesRemovesAndClears() throws Exception {
		MainActivity main = start();
		DragSortListView queue = openQueue(main);
		assertEquals(5, queue.getCount());
		// Tapping row 2 (Night Drive) plays it and closes the queue popup.
		queue.performItemClick(queue.getChildAt(2), 2, 2);
		Phone.idle(100);
		assertEquals("Night Drive", text(main, R.id.main_playbar_musicname));
		assertTrue(app.mediaPlayer.isPlaying());
		assertFalse(latestPopup().isShowing());

		queue = openQueue(main);
		// The drop listener is called directly to stand in for a drag: moving row 0 to row 4 turns
		// Morning Light, River Song, Night Drive, 月亮, Zebra Walk into River Song, Night Drive, 月亮,
		// Zebra Walk, Morning Light, in the view and in app.currentlist alike.
		ReflectionHelpers.<DragSortListView.DropListener>getField(queue, "mDropListener").drop(0, 4);
		Phone.idle(100);
		assertEquals("River Song", queueRow(queue, 0));
		assertEquals("Morning Light", queueRow(queue, 4));
		assertEquals("Morning Light", app.currentlist.get(4).getName());

		// Deleting row 1 removes Night Drive, the song now playing, which leaves four songs.
		queue.getChildAt(1).findViewById(R.id.item_fragmentcurrentplaylist_delete).performClick();
		Phone.idle(100);
		assertEquals(4, queue.getCount());
		assertEquals(List.of("River Song", "月亮", "Zebra Walk", "Morning Light"), names(app.currentlist));
		assertEquals("月亮", queueRow(queue, 1));

		// The queue popup stays open after the delete, so its content view still holds the
		// clear-all button.
		View content = latestPopup().getContentView();
		content.findViewById(R.id.main_currentpalylists_alldelete).performClick();
		Phone.idle(100);
		assertEquals(0, queue.getCount());
		assertTrue(app.currentlist.isEmpty());
		// Once the queue is empty, the tip text appears in its place.
		assertEquals(View.VISIBLE, content.findViewById(R.id.framelayout_main_tipstextview).getVisibility());
		assertEquals(main.getString(R.string.alreadyclearplaylist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextInRandomModeAfterClearAllSaysTheListHoldsNoSongs() throws Exception {
		MainActivity main = start();
		openQueue(main);
		latestPopup().getContentView().findViewById(R.id.main_currentpalylists_alldelete).performClick();
		Phone.idle(100);
		// The queue is empty, so skipping in this mode can only show the no-songs toast.
		app.playmode = 1;
		main.findViewById(R.id.main_playbar_nextmusic).performClick();
		assertEquals(main.getString(R.string.nowlistnomusic), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideBarLetterJumpsToTheFirstSongUnderIt() throws Exception {
		// Thirty added songs make the list longer than the screen, so a jump moves the first
		// visible row.
		for (int i = 0; i < 15; i++) {
			Phone.addSong("Music/Apple " + i + ".mp3", "Apple " + i, "Anna Berg", "Fruit", 1000, null);
			Phone.addSong("Music/Zoo " + i + ".mp3", "Zoo " + i, "Carl Otto", "Animals", 1000, null);
		}
		MainActivity main = start();
		open(main, R.id.fragmentmain_allmusic, "All music", "fragment_allmusic");
		View sideBar = main.findViewById(R.id.indexbar);
		ListView list = (ListView) ((View) sideBar.getParent()).findViewById(R.id.fragment_musiclist_listview);
		assertEquals(0, list.getFirstVisiblePosition());

		List<Character> letters = PingYinUtil.haveCharlistIndex(app.musiclist);
		// Height and letter count are both int, so the division truncates before the result
		// becomes a float; the side bar is split into one slot per letter that has songs.
		float slot = sideBar.getHeight() / letters.size();
		// Touching at index + 0.5 slots hits the centre of the R slot, away from the slot edges.
		float y = (letters.indexOf('R') + 0.5f) * slot;
		touch(sideBar, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y);
		touch(sideBar, MotionEvent.ACTION_UP, sideBar.getWidth() / 2f, y);
		Phone.idle(100);
		// Seventeen rows sort before River Song: the fifteen Apple songs and two seeded songs.
		assertEquals(17, list.getFirstVisiblePosition());
		assertEquals("River Song", rowName(list, 17));
	}

	@Test
	public void tapOnTheFirstTabAfterAShortDragStaysThere() throws Exception {
		MainActivity main = start();
		open(main, R.id.fragmentmain_allmusic, "All music", "fragment_allmusic");
		// A 10-pixel drag from x=50 to x=60 is followed by a tap at x=300; the title must still
		// read All music, so the pager must not switch screens.
		int[][] events = { { MotionEvent.ACTION_DOWN, 50 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_UP, 60 }, { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_UP, 300 } };
		for (int[] event : events) {
			// Events go straight to the pager's onTouchEvent with y fixed at 100, so no parent can
			// intercept them.
			pager(main).onTouchEvent(MotionEvent.obtain(0, 0, event[0], event[1], 100, 0));
		}
		Phone.idle(500);
		assertEquals("All music", text(main, R.id.base_actionbar_title));
	}

	@Test
	public void sideBarLetterWindowGoesWithItsScreen() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.fragmentmain_allmusic).performClick();
		Phone.idle(500);
		// Opening All music shows the letter side bar; once the activity is recreated, no window
		// may still hold the old activity as its context.
		main.recreate();
		Phone.idle(100);
		for (View window : WindowInspector.getGlobalWindowViews()) {
			assertNotSame(main, window.getContext());
		}
	}

	/**
	 * Sends the position broadcast until the bar shows it: the position threads of earlier tests'
	 * apps, still playing, may broadcast theirs in between.
	 */
	private static void showPosition(SeekBar seekBar, int progress) throws InterruptedException {
		// Retries for up to 3000 ms; this broadcast action and its progress extra are what the bar
		// listens to.
		Phone.waitFor(() -> {
			Phone.app().sendBroadcast(new Intent("com.dynamic.message.action.broadcase.xmusicplay")
					.putExtra("progress", progress));
			Phone.idle(0);
			return seekBar.getProgress() == progress;
		}, 3000);
	}

	/**
	 * Every test goes through here, so that app points at the application of the activity it
	 * started.
	 */
	private MainActivity start() throws Exception {
		MainActivity main = Phone.start();
		app = MyApplication.getInstance();
		return main;
	}

	/**
	 * Checks the screen an entry opens: its title, the visible back arrow, the tagged fragment
	 * shown and the home fragment hidden. Returns that fragment's songlist_listview, or null when
	 * the fragment has no view.
	 */
	private ListView open(MainActivity main, int entry, String title, String tag) {
		main.findViewById(entry).performClick();
		Phone.idle(500);
		assertEquals(title, text(main, R.id.base_actionbar_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.base_back).getVisibility());
		Fragment shown = main.mFragmentManager.findFragmentByTag(tag);
		assertTrue(shown.isVisible());
		assertFalse(main.mFragmentManager.findFragmentByTag("fragment_main").isVisible());
		return shown.getView() == null ? null : (ListView) shown.getView().findViewById(R.id.songlist_listview);
	}

	private void backKey(MainActivity main) {
		// Calls onKeyDown directly, so the activity's own handling of back runs instead of the
		// framework's default.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.idle(500);
	}

	private void backArrow(MainActivity main) {
		main.findViewById(R.id.base_back).performClick();
		Phone.idle(500);
		assertHome(main);
	}

	/**
	 * Home means the app name as the title, no back arrow, the home fragment visible and every
	 * list fragment hidden.
	 */
	private void assertHome(MainActivity main) {
		assertEquals(main.getString(R.string.app_name), text(main, R.id.base_actionbar_title));
		assertEquals(View.GONE, main.findViewById(R.id.base_back).getVisibility());
		assertTrue(main.mFragmentManager.findFragmentByTag("fragment_main").isVisible());
		for (String tag : new String[] { "fragment_allmusic", "fragment_recentyladd", "fragment_recentlyplay",
				"fragment_mylove" }) {
			assertFalse(tag, main.mFragmentManager.findFragmentByTag(tag).isVisible());
		}
	}

	private MyViewpager pager(MainActivity main) {
		// The pager sits inside the all-music fragment, so that fragment must already have been
		// opened.
		return (MyViewpager) main.mFragmentManager.findFragmentByTag("fragment_allmusic").getView()
				.findViewById(R.id.allmusic_viewpager);
	}

	private DragSortListView openQueue(MainActivity main) {
		main.findViewById(R.id.main_playbar_list_more).performClick();
		Phone.idle(500);
		assertTrue(latestPopup().isShowing());
		// The queue list lives in a popup window, not in the activity's layout.
		return (DragSortListView) latestPopup().getContentView().findViewById(R.id.fragment_currentplaylists_listview);
	}

	private static PopupWindow latestPopup() {
		// The latest popup is looked up on the application, not on the activity.
		return shadowOf(Phone.app()).getLatestPopupWindow();
	}

	private static String rowName(ListView list, int position) {
		// A ListView only has child views for its visible rows, so the position is shifted by the
		// first visible one; for example, position 17 with row 17 at the top is child 0.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(R.id.item_fragment_musiclist_musicname)).getText().toString();
	}

	private static String queueRow(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(R.id.item_fragmentcurrentplaylist_musicname)).getText().toString();
	}

	private static List<String> names(List<Music> songs) {
		List<String> names = new ArrayList<String>();
		for (Music music : songs) {
			names.add(music.getName());
		}
		return names;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static int icon(ImageView view) {
		// Compares by the resource id the shadow records when the drawable is loaded.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Touches are sent through dispatchTouchEvent so that the view's own listeners run; the
		// event is recycled once it has been dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
