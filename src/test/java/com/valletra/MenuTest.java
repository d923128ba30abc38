/*
 * Checks the side menu's pages: skin choice, night mode, equalizer presets, the sleep timer,
 * rescanning and exit. Each test seeds the phone with the songs from songs.txt and starts the main
 * activity. open() clicks a menu entry, reads the intent the shadow recorded and builds that page
 * by hand. Several tests call Phone.restart() to check that a choice is saved and comes back on
 * the next start. The helpers at the bottom reduce the screen state to strings or resource ids, so
 * the assertions can compare it.
 */
package com.valletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.triggertrap.seekarc.SeekArc;
import com.valletra.activity.MainActivity;
import com.valletra.activity.MusicPlay;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.SharePreferenceManage;
import com.valletra.lock.StarLockService;
import com.valletra.service.XmusicNoticeService;
import com.valletra.slidingmenuactivity.ChangeSkinActivity;
import com.valletra.slidingmenuactivity.EffectActivity;
import com.valletra.slidingmenuactivity.ScanActivity;
import com.valletra.slidingmenuactivity.TimingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Preset tiles in the order pressed() walks them; pressed() reports each lit tile by its
	 * resource entry name.
	 */
	static final int[] TILES = { R.id.effect_popular, R.id.effect_normal, R.id.effect_smooth,
			R.id.effect_intelligence, R.id.effect_bules, R.id.effect_classical, R.id.effect_dance,
			R.id.effect_country, R.id.effect_fork, R.id.effect_rock, R.id.effect_jazz, R.id.effect_rb };
	/**
	 * The five labels under the equalizer sliders, from left to right, matching effect_oneseekbar
	 * to effect_fiveseekbar.
	 */
	static final int[] LABELS = { R.id.effect_seekbar_onetextview, R.id.effect_seekbar_twotextview,
			R.id.effect_seekbar_threetextview, R.id.effect_seekbar_fourtextview,
			R.id.effect_seekbar_fivetextview };

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.addSongs(new File("src/test/resources/songs.txt"));
	}

	@Test
	public void changeSkinMarksTheSkinInUseAndRepaintsEveryScreen() throws Exception {
		MainActivity main = Phone.start();
		ChangeSkinActivity page = open(main, R.id.leftlayout_changeskin, ChangeSkinActivity.class);
		GridView grid = (GridView) page.findViewById(R.id.changeskin_gridview);
		// Only the first skin starts as in use; skins() also checks that each cell's mark drawable
		// matches its text.
		assertEquals("skin_bg0 In use, skin_bg1 Use, skin_bg2 Use, skin_bg3 Use, skin_bg4 Use, skin_bg5 Use",
				skins(grid));

		// Choosing cell 2 has to repaint the menu page, the main activity's background and any
		// play screen built later.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Phone.idle(100);
		assertEquals("Skin changed", ShadowToast.getTextOfLatestToast());
		assertEquals("skin_bg0 Use, skin_bg1 Use, skin_bg2 In use, skin_bg3 Use, skin_bg4 Use, skin_bg5 Use",
				skins(grid));
		assertEquals(R.drawable.skin_bg2, drawn(page.findViewById(R.id.leftbar_baseactivity_layout).getBackground()));
		assertEquals(R.drawable.skin_bg2, drawn(main.mainactivity_bigbg.getBackground()));
		main.findViewById(R.id.main_playbar_artists_icon).performClick();
		MusicPlay play = Robolectric.buildActivity(MusicPlay.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(R.drawable.skin_bg2, drawn(play.musicplay_bg.getBackground()));

		// The chosen skin must survive a restart, both as the main background and as the in-use
		// mark.
		main = Phone.restart();
		assertEquals(R.drawable.skin_bg2, drawn(main.mainactivity_bigbg.getBackground()));
		grid = (GridView) open(main, R.id.leftlayout_changeskin, ChangeSkinActivity.class).findViewById(R.id.changeskin_gridview);
		assertEquals("skin_bg0 Use, skin_bg1 Use, skin_bg2 In use, skin_bg3 Use, skin_bg4 Use, skin_bg5 Use",
				skins(grid));
	}

	@Test
	public void nightModeDimsTheScreenBringsBackTheBrightnessAndHoldsAcrossARestart() throws Exception {
		// The brightness is set to 120 before starting, so that night mode has a known value to
		// restore.
		Settings.System.putInt(Phone.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		MainActivity main = Phone.start();
		View entry = main.findViewById(R.id.leftlayout_nightmodel);
		ImageView icon = (ImageView) main.findViewById(R.id.slidingmenu_nightmodel);

		entry.performClick();
		// Night mode drops the brightness to 1; turning it off puts back the 120 saved earlier.
		assertEquals(1, brightness());
		assertEquals(R.drawable.slidingmenu_nightmodel_press, drawn(icon.getDrawable()));
		assertEquals("Night mode is on", ShadowToast.getTextOfLatestToast());

		entry.performClick();
		assertEquals(120, brightness());
		assertEquals(R.drawable.slidingmenu_nightmodel, drawn(icon.getDrawable()));
		assertEquals("Night mode is off", ShadowToast.getTextOfLatestToast());

		// Night mode is left on across a restart, so the setting must be read again at start-up.
		entry.performClick();
		main = Phone.restart();
		assertEquals(1, brightness());
		assertEquals(R.drawable.slidingmenu_nightmodel_press,
				drawn(((ImageView) main.findViewById(R.id.slidingmenu_nightmodel)).getDrawable()));
	}

	@Test
	public void equalizerPresetLightsItsTileMovesTheSlidersAndIsBackAtTheNextStart() throws Exception {
		MainActivity main = Phone.start();
		EffectActivity effect = open(main, R.id.leftlayout_effect, EffectActivity.class);
		// A fresh install has the normal preset selected.
		assertEquals("[effect_normal]", pressed(effect));

		effect.findViewById(R.id.effect_normal).performClick();
		// The normal preset sets all five bands to 50.
		assertEquals("50 50 50 50 50", labels(effect));

		effect.findViewById(R.id.effect_rock).performClick();
		assertEquals("[effect_rock]", pressed(effect));
		assertEquals("83 70 42 70 83", sliders(effect));
		assertEquals("83 70 42 70 83", labels(effect));
		// The stored preset value is 7, compared as it stands and not as an index into TILES.
		assertEquals(7, SharePreferenceManage.Load_endselectEffect(Phone.app()));

		// Moving a slider by hand updates only its own label.
		effect.effect_twoseekbar.setProgress(20);
		assertEquals("83 20 42 70 83", labels(effect));

		main = Phone.restart();
		effect = open(main, R.id.leftlayout_effect, EffectActivity.class);
		assertEquals("[effect_rock]", pressed(effect));
		// After a restart the sliders show the saved rock preset again, not the hand-set 20.
		assertEquals("83 70 42 70 83", sliders(effect));
	}

	@Test
	public void sleepTimerCountsDownShowsOnWhenReopenedAndClosesTheAppAtZero() throws Exception {
		MainActivity main = Phone.start();
		TimingActivity timing = open(main, R.id.leftlayout_timing, TimingActivity.class);
		ImageView onOff = (ImageView) timing.findViewById(R.id.timing_switch);
		assertEquals(R.drawable.timing_off, drawn(onOff.getDrawable()));
		// Setting the arc to one minute shows 1:00.
		dragArcTo(timing, 1);
		TextView left = (TextView) timing.findViewById(R.id.seekarc_textview);
		assertEquals("1:00", left.getText().toString());

		onOff.performClick();
		assertEquals(R.drawable.timing_on, drawn(onOff.getDrawable()));
		// Once switched on, the timer counts down, so within 5 seconds the text shows a value from
		// 0:50 to 0:59.
		Phone.waitFor(() -> left.getText().toString().matches("0:5[0-9]"), 5000);

		back(timing);
		// The page's back button finishes the timing page.
		assertTrue(timing.isFinishing());
		TimingActivity again = open(main, R.id.leftlayout_timing, TimingActivity.class);
		// A newly opened timing page shows the switch on while the timer is still running.
		assertEquals(R.drawable.timing_on, drawn(((ImageView) again.findViewById(R.id.timing_switch)).getDrawable()));

		// When the timer runs out the process is killed, so the test waits up to 90 seconds for
		// that.
		Phone.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 90000);
		assertEquals("0:00", ((TextView) again.findViewById(R.id.seekarc_textview)).getText().toString());
		assertEquals("The app is closing", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void sleepTimerSwitchedOffClearsAndReopensOff() throws Exception {
		MainActivity main = Phone.start();
		TimingActivity timing = open(main, R.id.leftlayout_timing, TimingActivity.class);
		ImageView onOff = (ImageView) timing.findViewById(R.id.timing_switch);
		dragArcTo(timing, 1);
		onOff.performClick();
		onOff.performClick();
		assertEquals(R.drawable.timing_off, drawn(onOff.getDrawable()));
		// Switching off resets the text to 00:00, in a different format from the running 0:00.
		assertEquals("00:00", ((TextView) timing.findViewById(R.id.seekarc_textview)).getText().toString());

		back(timing);
		timing = open(main, R.id.leftlayout_timing, TimingActivity.class);
		assertEquals(R.drawable.timing_off, drawn(((ImageView) timing.findViewById(R.id.timing_switch)).getDrawable()));
		// The timer's stored value is cleared too, so a reopened page starts switched off.
		assertEquals(0, MyApplication.getInstance().maxValues);
	}

	@Test
	public void rescanShowsEachSongAsItIsStoredThenTheTotalAndThenCloses() throws Exception {
		MainActivity main = Phone.start();
		// A sixth song is added after start-up, so only a rescan can find it.
		Phone.addSong("Music/Fresh Air.mp3", "Fresh Air", "Anna Berg", "Blue Hours", 1000, null);
		ScanActivity scan = open(main, R.id.leftlayout_scan, ScanActivity.class);
		View button = scan.findViewById(R.id.slidingmenu_scan_button);
		ImageView spinner = (ImageView) scan.findViewById(R.id.slidingmenu_redscan);
		TextView finish = (TextView) scan.findViewById(R.id.slidingmenu_scan_textview_finish);
		List<String> seen = new ArrayList<String>();
		((TextView) scan.findViewById(R.id.slidingmenu_scan_textview)).addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean turning = spinner.getAnimation() != null && button.getVisibility() == View.GONE;
				seen.add((turning ? "turning: " : "still: ") + s);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		button.performClick();
		Phone.waitFor(() -> "Done".equals(finish.getText().toString()), 20000);
		// The expected list is built in the order queryForAll returns the stored songs, so the
		// scan must report each song in that order while turning and then give one still total of
		// 6.
		List<String> expected = new ArrayList<String>();
		for (Music stored : MyApplication.musicDao.queryForAll()) {
			expected.add("turning: " + stored.getName());
		}
		expected.add("still: Ready. In all 6 songs");
		assertEquals(expected, seen);
		assertTrue(seen.contains("turning: Fresh Air"));
		assertNull(spinner.getAnimation());

		// Once the scan is done, the same button closes the page.
		button.performClick();
		assertTrue(scan.isFinishing());
	}

	@Test
	public void rescanTappedTwiceStoresEachSongOnce() throws Exception {
		MainActivity main = Phone.start();
		ScanActivity scan = open(main, R.id.leftlayout_scan, ScanActivity.class);
		TextView finish = (TextView) scan.findViewById(R.id.slidingmenu_scan_textview_finish);
		scan.findViewById(R.id.slidingmenu_scan_button).performClick();
		// A second tap while a scan is running must not start a duplicate scan.
		scan.findViewById(R.id.slidingmenu_scan_button).performClick();
		Phone.waitFor(() -> "Done".equals(finish.getText().toString()), 20000);
		// The extra second gives a second scan time to write before the count is checked; the
		// count must stay at the five seeded songs.
		Thread.sleep(1000);
		assertEquals(5, MyApplication.musicDao.queryForAll().size());
	}

	@Test
	public void songsTabShowsTheRescannedSongsAndATapPlaysThatRow() throws Exception {
		MainActivity main = Phone.start();
		main.findViewById(R.id.fragmentmain_allmusic).performClick();
		Phone.idle(1000);
		ListView songs = (ListView) main.findViewById(R.id.fragment_musiclist_listview);
		// Two more songs are added after the list is shown, so the rescan has to refresh a list
		// that already exists.
		Phone.addSong("Music/Yellow.mp3", "Yellow", "Anna Berg", "Blue Hours", 1000, null);
		Phone.addSong("Music/zebra.mp3", "zebra", "Carl Otto", "City Lights", 1000, null);
		ScanActivity scan = open(main, R.id.leftlayout_scan, ScanActivity.class);
		TextView finish = (TextView) scan.findViewById(R.id.slidingmenu_scan_textview_finish);
		scan.findViewById(R.id.slidingmenu_scan_button).performClick();
		Phone.waitFor(() -> "Done".equals(finish.getText().toString()), 20000);
		scan.findViewById(R.id.slidingmenu_scan_button).performClick();
		// Pausing and resuming the main activity is what brings the rescanned songs into the list,
		// which now holds 7 rows.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		Phone.idle(100);
		assertEquals(7, songs.getCount());
		// Scrolling to row 5 makes sure it has a child view before it is clicked.
		songs.setSelection(5);
		Phone.idle(100);
		View row = songs.getChildAt(5 - songs.getFirstVisiblePosition());
		songs.performItemClick(row, 5, 5);
		// The tapped row's name must become the application's current song.
		assertEquals(((TextView) row.findViewById(R.id.item_fragment_musiclist_musicname)).getText().toString(),
				MyApplication.getInstance().music.getName());
	}

	@Test
	public void exitAsksToRateThenStopsTheServicesBringsBackTheBrightnessAndEndsTheApp() throws Exception {
		Settings.System.putInt(Phone.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		MainActivity main = Phone.start();
		main.findViewById(R.id.leftlayout_nightmodel).performClick();
		// Night mode and the lock screen are both turned on, so that exit has a brightness to
		// restore and a lock service to stop.
		main.findViewById(R.id.leftlayout_lockscreenshow).performClick();
		Phone.startServices();
		ActivityManager.RunningServiceInfo lock = new ActivityManager.RunningServiceInfo();
		lock.service = new ComponentName(Phone.app(), StarLockService.class);
		// The activity manager is made to report StarLockService as running, which the exit path
		// looks for.
		shadowOf(Phone.app().getSystemService(ActivityManager.class)).setServices(Arrays.asList(lock));

		main.findViewById(R.id.leftlayout_finish).performClick();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		// Exit first asks for a rating, so nothing may finish before a button is pressed.
		assertFalse(main.isFinishing());
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.idle(100);

		assertEquals(120, brightness());
		List<String> stopped = new ArrayList<String>();
		Intent intent;
		while ((intent = shadowOf(Phone.app()).getNextStoppedService()) != null) {
			stopped.add(intent.getComponent().getClassName());
		}
		// Services must be stopped in this order: the notice service first, then the lock service.
		assertEquals(Arrays.asList(XmusicNoticeService.class.getName(), StarLockService.class.getName()), stopped);
		assertTrue(shadowOf(Phone.app().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Clicks a menu entry, checks that the recorded intent targets the expected page, then builds
	 * and sets up that page from the intent.
	 */
	private static <T extends Activity> T open(Activity from, int entry, Class<T> type) {
		from.findViewById(entry).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T page = Robolectric.buildActivity(type, intent).setup().get();
		Phone.idle(100);
		return page;
	}

	private static void back(Activity page) {
		// The back control is the first child of the first child of the page's bar layout.
		ViewGroup bar = (ViewGroup) ((ViewGroup) page.findViewById(R.id.leftbar_baseactivity_layout)).getChildAt(0);
		bar.getChildAt(0).performClick();
	}

	/**
	 * Drawables are compared by the resource id the shadow records when they are loaded.
	 */
	private static int drawn(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int brightness() throws Exception {
		return Settings.System.getInt(Phone.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	}

	private static String skins(GridView grid) {
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			int skin = drawn(((ImageView) cell.findViewById(R.id.item_changeskin_cently)).getDrawable());
			int mark = drawn(cell.findViewById(R.id.item_changeskin_select).getBackground());
			String text = ((TextView) cell.findViewById(R.id.item_change_selecttext)).getText().toString();
			// Each cell's mark must use the select drawable only when its text says In use.
			assertEquals(text.equals("In use") ? R.drawable.changeskin_select : R.drawable.changeskin_noselect, mark);
			cells.add(grid.getResources().getResourceEntryName(skin) + " " + text);
		}
		return String.join(", ", cells);
	}

	private static String pressed(Activity effect) {
		List<String> lit = new ArrayList<String>();
		for (int id : TILES) {
			// A tile counts as lit when its background is the press drawable.
			if (drawn(effect.findViewById(id).getBackground()) == R.drawable.effect_defalut_press) {
				lit.add(effect.getResources().getResourceEntryName(id));
			}
		}
		return lit.toString();
	}

	private static String sliders(EffectActivity effect) {
		return effect.effect_oneseekbar.getProgress() + " " + effect.effect_twoseekbar.getProgress() + " "
				+ effect.effect_threeseekbar.getProgress() + " " + effect.effect_fourseekbar.getProgress() + " "
				+ effect.effect_fiveseekbar.getProgress();
	}

	private static String labels(Activity effect) {
		List<String> texts = new ArrayList<String>();
		for (int id : LABELS) {
			texts.add(((TextView) effect.findViewById(id)).getText().toString());
		}
		return String.join(" ", texts);
	}

	private static void dragArcTo(Activity timing, int minutes) {
		SeekArc arc = (SeekArc) timing.findViewById(R.id.seekArc);
		assertTrue(arc.getWidth() > 0);
		// The touch lands on a circle whose radius is 0.4 of the arc's smaller side, which puts it
		// on the track.
		float r = Math.min(arc.getWidth(), arc.getHeight()) * 0.4f;
		// At 6 degrees per minute, 60 minutes make one full turn, measured clockwise from the top.
		double angle = Math.toRadians(minutes * 6);
		float x = (float) (arc.getWidth() / 2f + r * Math.sin(angle));
		// For 1 minute on a 500-pixel square view, r = 200 and the angle is 6 degrees, so x = 250
		// + 200 × 0.1045 ≈ 270.9 and y = 250 − 200 × 0.9945 ≈ 51.1.
		float y = (float) (arc.getHeight() / 2f - r * Math.cos(angle));
		arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
}
