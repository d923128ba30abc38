/*
 * Robolectric tests for the play screen and its lyric view, driven by the clicks, touches and
 * intents a user or another app would send. Each test starts from a phone filled from songs.txt,
 * opens MusicPlay from the main screen's play bar or by an intent, and checks what it shows
 * against MyApplication's player and the saved preferences. Helpers read back what a view draws by
 * rendering it onto a recording canvas, so lyric tests can check which line is lit and at what
 * height. Phone.idle moves the phone's clock forward, while waitStill lets the app's own threads
 * run without moving it.
 */
package com.valletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.activity.MusicPlay;
import com.valletra.application.MyApplication;
import com.valletra.common.PopupWindowManager;
import com.valletra.common.SharePreferenceManage;
import com.valletra.lrc.LyricView;
import com.valletra.slidingmenuactivity.EffectActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {
	/**
	 * Set by openPlayScreen or by a test before use; null until then.
	 */
	MyApplication app;

	@Before
	public void setUp() throws Exception {
		// The tests below rely on the library holding five songs, with Morning Light as the song
		// first shown.
		Phone.setUp();
		Phone.addSongs(new File("src/test/resources/songs.txt"));
		// Static fields keep their values from one test to the next, so the popup manager, the
		// setting flag, the lyric time shift and the touch flag are reset before each test.
		PopupWindowManager.popupWindowManager = null;
		MusicPlay.IsSetting = false;
		MusicPlay.changelrctime = 0;
		LyricView.isTouch = false;
	}

	/**
	 * Starts the app, taps the play bar's cover and checks that MusicPlay was the activity asked
	 * for. It then builds the screen from that very intent, so its extras reach the screen, and
	 * idles 100 ms so work posted during setup runs.
	 */
	private MusicPlay openPlayScreen() throws Exception {
		MainActivity main = Phone.start();
		app = MyApplication.getInstance();
		main.findViewById(R.id.main_playbar_artists_icon).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicPlay.class.getName(), intent.getComponent().getClassName());
		MusicPlay play = Robolectric.buildActivity(MusicPlay.class, intent).setup().get();
		Phone.idle(100);
		return play;
	}

	private static String text(MusicPlay play, int id) {
		return ((TextView) play.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id the image's drawable was loaded from; a bitmap not made from a
	 * resource gives -1, which showsBlueHours relies on.
	 */
	private static int icon(MusicPlay play, int id) {
		return shadowOf(((ImageView) play.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Gives the latest popup the app showed; tests reach a popup's buttons through its content
	 * view.
	 */
	private static PopupWindow popup() {
		return shadowOf(Phone.app()).getLatestPopupWindow();
	}

	/**
	 * Down time and event time are both now, and meta state is 0.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * A down and then an up at one x, centred vertically, acting as a tap on that spot of the
	 * view.
	 */
	private static void tap(View view, float x) {
		touch(view, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f);
		touch(view, MotionEvent.ACTION_UP, x, view.getHeight() / 2f);
	}

	/**
	 * The finger goes from fromX to toX with no move events between and y fixed at 50. In
	 * sidewaysSwipeOnTheCoverChangesTheSong a 200 px move counts as a swipe and a 50 px move does
	 * not.
	 */
	private static void swipe(View view, float fromX, float toX) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, 50);
		touch(view, MotionEvent.ACTION_UP, toX, 50);
	}

	/** Waits for the app's own threads without moving the phone's clock, so the song stands still. */
	private static void waitStill(BooleanSupplier done) throws InterruptedException {
		// Real time bounds the wait at 10 s, checked every 20 ms; a timeout fails the test rather
		// than hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static List<ShadowCanvas.TextHistoryEvent> drawn(View view) {
		// Uses a fresh 480x800 bitmap canvas on each call, so the recorded text history holds only
		// this draw; Robolectric's ShadowCanvas records each text draw in order.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		List<ShadowCanvas.TextHistoryEvent> lines = new ArrayList<ShadowCanvas.TextHistoryEvent>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			lines.add(shadowOf(canvas).getDrawnTextEvent(i));
		}
		return lines;
	}

	private static List<String> lines(LyricView view) {
		List<String> lines = new ArrayList<String>();
		for (ShadowCanvas.TextHistoryEvent line : drawn(view)) {
			lines.add(line.text);
		}
		return lines;
	}

	/**
	 * Returns the first line whose paint colour differs from the colour of unlit lines. It returns
	 * null when every line uses that colour, and lit then throws.
	 */
	private static ShadowCanvas.TextHistoryEvent litLine(LyricView view) {
		int other = view.getResources().getColor(R.color.lrc_othertext);
		for (ShadowCanvas.TextHistoryEvent line : drawn(view)) {
			if (line.paint.getColor() != other) {
				return line;
			}
		}
		return null;
	}

	/** The line drawn in the lyric colour, as "text@y". */
	private static String lit(LyricView view) {
		ShadowCanvas.TextHistoryEvent line = litLine(view);
		// y is rounded so tests can compare it exactly, for example "c@100" in
		// selectIndexAtTheEdgesOfTheLines.
		return line.text + "@" + Math.round(line.y);
	}

	private static LyricView lyrics(MusicPlay play) throws InterruptedException {
		LyricView view = (LyricView) play.findViewById(R.id.musicplay_mylrcview_allline);
		// Once loaded, the play screen's lyric is drawn as six lines, so waiting for that count
		// means the lyric file has been read.
		Phone.waitFor(() -> lines(view).size() == 6, 5000);
		return view;
	}

	/**
	 * Reads one column of the first media row whose title matches. An absent title leaves the
	 * cursor empty and getLong fails. Try-with-resources closes the cursor either way.
	 */
	private static long media(String title, String column) {
		try (Cursor cursor = Phone.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { column },
				MediaStore.Audio.Media.TITLE + "=?", new String[] { title }, null)) {
			cursor.moveToFirst();
			return cursor.getLong(0);
		}
	}

	/**
	 * Copies the app's large icon to the sdcard as a cover and records it in the albums table
	 * under Morning Light's album id, so art exists for that song's album.
	 */
	private static void addBlueHoursCover() throws Exception {
		File art = Phone.sdcard("Covers/blue.png");
		art.getParentFile().mkdirs();
		Files.copy(new File("src/main/res/drawable/app_icon_big.png").toPath(), art.toPath());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Albums._ID, media("Morning Light", MediaStore.Audio.Media.ALBUM_ID));
		values.put(MediaStore.Audio.Albums.ALBUM_ART, art.getAbsolutePath());
		Phone.app().getContentResolver().insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, values);
	}

	/** Whether the view shows the Blue Hours cover (96 px, not a resource). */
	private static boolean showsBlueHours(ImageView view) {
		Drawable drawable = view.getDrawable();
		// A resource id of -1 rules out any resource image the screen shows by default, and the
		// width of 96 singles out the copied icon.
		return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() == -1
				&& ((BitmapDrawable) drawable).getBitmap().getWidth() == 96;
	}

	private static File lrcFile(String... lines) throws Exception {
		// Writes the given lines, in order, to a temporary .lrc file that is deleted when the JVM
		// exits.
		File file = File.createTempFile("song", ".lrc");
		file.deleteOnExit();
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	@Test
	public void playScreenShowsThePlayingSongAndCover() throws Exception {
		addBlueHoursCover();
		MusicPlay play = openPlayScreen();
		assertEquals("Morning Light", text(play, R.id.musicplay_name));
		assertEquals("Anna Berg", text(play, R.id.musicplay_singer));
		// 215000 ms is the seek bar's maximum; the settings panel shows the same length as 3:35.
		assertEquals(215000, ((SeekBar) play.findViewById(R.id.musicplay_musicprogress_seekbar)).getMax());
		assertEquals(R.drawable.musicplay_play_icon, icon(play, R.id.musicplay_playorpause_icon));
		ImageView cover = play.findViewById(R.id.musicplay_cently_singericon);
		// The cover may arrive after setup, so the test polls for up to 5 s.
		Phone.waitFor(() -> showsBlueHours(cover), 5000);
	}

	@Test
	public void theScreenHoldsOneReceiverWhileShownAndLeavesNothingBehind() throws Exception {
		Phone.start();
		app = MyApplication.getInstance();
		// The screen is built without an intent. Pausing and resuming it twice must still leave
		// exactly one receiver registered.
		ActivityController<MusicPlay> screen = Robolectric.buildActivity(MusicPlay.class).setup();
		screen.pause().resume().pause().resume();
		assertEquals(1, Phone.receivers(MusicPlay.class));
		SeekBar bar = screen.get().findViewById(R.id.musicplay_musicprogress_seekbar);
		// Starts playback so the bar moves, which shows that something is updating it.
		app.PlayOrPause();
		Phone.waitFor(() -> bar.getProgress() > 0, 5000);
		screen.pause().stop().destroy();
		assertEquals(0, Phone.receivers(MusicPlay.class));
		// After destroy the bar is reset by hand. Real sleeps around a 1 s idle give any leftover
		// thread or posted update the chance to move it, so a progress still at 0 shows none is
		// left.
		Thread.sleep(200);
		bar.setProgress(0);
		Phone.idle(1000);
		Thread.sleep(300);
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void playAndPause() throws Exception {
		MusicPlay play = openPlayScreen();
		// Each click toggles playback; the icon shows the action the next click will take.
		play.findViewById(R.id.musicplay_playorpause_icon).performClick();
		assertTrue(app.mediaPlayer.isPlaying());
		assertEquals(R.drawable.musicplay_pause_icon, icon(play, R.id.musicplay_playorpause_icon));
		play.findViewById(R.id.musicplay_playorpause_icon).performClick();
		assertFalse(app.mediaPlayer.isPlaying());
		assertEquals(R.drawable.musicplay_play_icon, icon(play, R.id.musicplay_playorpause_icon));
	}

	@Test
	public void nextAndPreviousButtonsChangeTheSongWhenTheCoverAnimationEnds() throws Exception {
		MusicPlay play = openPlayScreen();
		// Next first shows the cover animation. The song only changes when the animation ends, so
		// app.music is still Morning Light right after the click.
		play.findViewById(R.id.musicplay_nextmusic).performClick();
		assertEquals(View.VISIBLE, play.findViewById(R.id.musicplay_cently_animation).getVisibility());
		assertEquals("Morning Light", app.music.getName());
		// 400 ms on the phone's clock lets the animation finish.
		Phone.idle(400);
		assertEquals("River Song", text(play, R.id.musicplay_name));
		assertTrue(app.mediaPlayer.isPlaying());
		assertEquals(View.GONE, play.findViewById(R.id.musicplay_cently_animation).getVisibility());
		play.findViewById(R.id.musicplay_topmusic).performClick();
		Phone.idle(400);
		assertEquals("Morning Light", text(play, R.id.musicplay_name));
	}

	@Test
	public void nextWithTheQueueClearedShowsItsToastAndKeepsTheSong() throws Exception {
		MusicPlay play = openPlayScreen();
		// Opens the queue popup, clears the whole queue, then closes the popup.
		play.findViewById(R.id.musicplay_list).performClick();
		popup().getContentView().findViewById(R.id.main_currentpalylists_alldelete).performClick();
		popup().dismiss();
		// With an empty queue, next shows the toast and the screen keeps the old song.
		play.findViewById(R.id.musicplay_nextmusic).performClick();
		Phone.idle(400);
		assertEquals("The list holds no songs", ShadowToast.getTextOfLatestToast());
		assertEquals("Morning Light", text(play, R.id.musicplay_name));
	}

	@Test
	public void previousInAQueueLongerThanTheLibraryPlaysTheSongBefore() throws Exception {
		MainActivity main = Phone.start();
		// Seven next clicks over the five songs build up the recently played list that row 6 is
		// picked from.
		for (int i = 0; i < 7; i++) {
			main.findViewById(R.id.main_playbar_nextmusic).performClick();
		}
		main.findViewById(R.id.fragmentmain_recentlyplay).performClick();
		Phone.idle(500);
		ListView played = (ListView) main.mFragmentManager.findFragmentByTag("fragment_recentlyplay").getView()
				.findViewById(R.id.songlist_listview);
		// setSelection scrolls row 6 into view so that getChildAt can find its view; the child
		// index is the row number minus the first visible row.
		played.setSelection(6);
		Phone.idle(100);
		played.performItemClick(played.getChildAt(6 - played.getFirstVisiblePosition()), 6, 6);
		// Row 5 of the queue, read after the row-6 tap, is the song that previous must play.
		String before = MyApplication.getInstance().currentlist.get(5).getName();
		main.findViewById(R.id.main_playbar_artists_icon).performClick();
		MusicPlay play = Robolectric.buildActivity(MusicPlay.class, shadowOf(main).getNextStartedActivity()).setup().get();
		play.findViewById(R.id.musicplay_topmusic).performClick();
		Phone.idle(400);
		assertEquals(before, text(play, R.id.musicplay_name));
	}

	@Test
	public void sidewaysSwipeOnTheCoverChangesTheSong() throws Exception {
		MusicPlay play = openPlayScreen();
		View cover = play.findViewById(R.id.musicplay_cently_framelayout);
		// A 200 px leftward swipe goes to the next song and a 200 px rightward one goes back; the
		// final 50 px swipe is too short and leaves the song.
		swipe(cover, 300, 100);
		Phone.idle(400);
		assertEquals("River Song", text(play, R.id.musicplay_name));
		swipe(cover, 100, 300);
		Phone.idle(400);
		assertEquals("Morning Light", text(play, R.id.musicplay_name));
		swipe(cover, 200, 150);
		Phone.idle(400);
		assertEquals("Morning Light", text(play, R.id.musicplay_name));
	}

	@Test
	public void playModeCyclesWithItsToastAndIcon() throws Exception {
		MusicPlay play = openPlayScreen();
		View mode = play.findViewById(R.id.musicplay_playbar_module);
		// Each click moves the mode on, from order to random to single and back to order. The
		// saved mode reads 2 for single and 0 for order.
		mode.performClick();
		assertEquals(play.getString(R.string.randomplay), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.randomplay_musicplay, icon(play, R.id.musicplay_playbar_module));
		mode.performClick();
		assertEquals(play.getString(R.string.samemusicplay), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.singleplay_musicplay, icon(play, R.id.musicplay_playbar_module));
		assertEquals(2, SharePreferenceManage.Load_playmode(play));
		mode.performClick();
		assertEquals(play.getString(R.string.orderplay), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.orderplay_musicplay, icon(play, R.id.musicplay_playbar_module));
		assertEquals(0, SharePreferenceManage.Load_playmode(play));
	}

	@Test
	public void myLoveAddsAndRemovesTheSong() throws Exception {
		MusicPlay play = openPlayScreen();
		// The love list is read straight from preferences, so the click must have saved it.
		play.findViewById(R.id.musicplay_mylove).performClick();
		assertEquals("Morning Light", SharePreferenceManage.Load_mylovelist(play).get(0).getName());
		assertEquals(R.drawable.musicplay_already_mylove, icon(play, R.id.musicplay_mylove));
		play.findViewById(R.id.musicplay_mylove).performClick();
		assertEquals(0, SharePreferenceManage.Load_mylovelist(play).size());
		assertEquals(R.drawable.musicplay_addmylove, icon(play, R.id.musicplay_mylove));
	}

	@Test
	public void draggingTheSeekBarSeeksAndBringsThatLineToTheFront() throws Exception {
		MusicPlay play = openPlayScreen();
		LyricView view = lyrics(play);
		SeekBar bar = play.findViewById(R.id.musicplay_musicprogress_seekbar);
		// The bar must be laid out, or a tap at half its width would land at 0.
		assertTrue(bar.getWidth() > 0);
		// Tapping the middle seeks while paused; more than 30000 out of 215000 shows the jump
		// happened.
		tap(bar, bar.getWidth() / 2f);
		assertTrue(bar.getProgress() > 30000);
		Phone.idle(10);
		assertEquals(bar.getProgress(), app.mediaPlayer.getCurrentPosition());
		// After the seek the lit line is drawn at SIZE_TEXT_DISPLAY, the height the view keeps for
		// the current line.
		assertEquals("Sing it again@" + Math.round(view.SIZE_TEXT_DISPLAY), lit(view));
		assertFalse(app.mediaPlayer.isPlaying());
		// Now playing. A seek during play pauses the song, then resumes it later.
		play.findViewById(R.id.musicplay_playorpause_icon).performClick();
		tap(bar, bar.getWidth() / 4f);
		int sought = bar.getProgress();
		// Still paused 10 ms after the tap and playing by 800 ms. A position within 100 ms of the
		// sought point shows the song did not move while paused.
		Phone.idle(10);
		assertFalse(app.mediaPlayer.isPlaying());
		Phone.idle(790);
		assertTrue(app.mediaPlayer.isPlaying());
		// A quarter of 215000 is 53750, under 60000.
		assertTrue(sought < 60000);
		assertTrue(Math.abs(app.mediaPlayer.getCurrentPosition() - sought) < 100);
	}

	@Test
	public void lyricsShowWithThePlayingLineLitAndMovingOn() throws Exception {
		MusicPlay play = openPlayScreen();
		LyricView view = lyrics(play);
		assertEquals("The morning light comes in", lines(view).get(0));
		play.findViewById(R.id.musicplay_playorpause_icon).performClick();
		// Six seconds of play on the phone's clock; the drawing then catches up in real time.
		Phone.idle(6000);
		waitStill(() -> lit(view).startsWith("Over the roofs of the town@"));
		// The offset must fall while the clock stands still, so the view scrolls on its own
		// between line changes.
		float offset = view.getOffsetY();
		waitStill(() -> view.getOffsetY() < offset);
		Phone.idle(5000);
		waitStill(() -> lit(view).startsWith("Sing it again@"));
	}

	@Test
	public void scrollSpeedStaysTheSameAfterAChangeOfSong() throws Exception {
		MusicPlay play = openPlayScreen();
		// Next and then previous return to Morning Light with its lyric loaded again; the test
		// checks that scrolling did not speed up.
		play.findViewById(R.id.musicplay_nextmusic).performClick();
		Phone.idle(400);
		play.findViewById(R.id.musicplay_topmusic).performClick();
		Phone.idle(400);
		LyricView view = lyrics(play);
		// Moves the song to 12000 ms, inside a line, where SpeedLrc is above zero.
		Phone.idle(12000 - app.mediaPlayer.getCurrentPosition());
		waitStill(() -> view.SpeedLrc() > 0);
		float step = view.SpeedLrc();
		long start = System.nanoTime();
		float offset = view.getOffsetY();
		Thread.sleep(1000);
		float moved = offset - view.getOffsetY();
		// The bound allows at most one step per 100 ms of real time plus 1.5 steps of slack, about
		// 11.5 steps for the 1 s sleep. Two loops stepping the offset would move about twice as
		// far and fail.
		double most = (System.nanoTime() - start) / 1e8 + 1.5;
		assertTrue("moved " + moved / step + " steps", moved / step >= 1 && moved / step <= most);
	}

	@Test
	public void lyricOffsetShiftsTheLitLineByHalfSeconds() throws Exception {
		MusicPlay play = openPlayScreen();
		LyricView view = lyrics(play);
		play.findViewById(R.id.musicplay_playorpause_icon).performClick();
		// Brings playback to 9700 ms, where "Over the roofs of the town" is lit.
		Phone.idle(9700 - app.mediaPlayer.getCurrentPosition());
		waitStill(() -> lit(view).startsWith("Over the roofs of the town@"));
		// Each offset button shifts lyric timing by half a second; +0.5 s here is enough to light
		// the next line.
		play.findViewById(R.id.musicplay_nextzerofive_linearlayout).performClick();
		waitStill(() -> lit(view).startsWith("Sing it again@"));
		// Two -0.5 s clicks leave a net -0.5 s, so even at 10000 ms or later the earlier line
		// stays lit.
		play.findViewById(R.id.musicplay_downzerofive_linearlayout).performClick();
		play.findViewById(R.id.musicplay_downzerofive_linearlayout).performClick();
		Phone.idle(600);
		waitStill(() -> app.mediaPlayer.getCurrentPosition() >= 10000
				&& lit(view).startsWith("Over the roofs of the town@"));
	}

	@Test
	public void settingsPanelShowsTheSongDetails() throws Exception {
		MusicPlay play = openPlayScreen();
		// The settings panel starts hidden; the gear shows it, and a tap on the cover hides it
		// again.
		View panel = play.findViewById(R.id.musicplay_cently_setting_layout);
		assertEquals(View.GONE, panel.getVisibility());
		play.findViewById(R.id.musicplay_cently_setting).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		play.findViewById(R.id.musicplay_checkshow_linearlayout).performClick();
		View info = popup().getContentView();
		assertEquals("Morning Light", ((TextView) info.findViewById(R.id.musicinfo_name)).getText().toString());
		assertEquals("Anna Berg", ((TextView) info.findViewById(R.id.musicinfo_singer)).getText().toString());
		// Shows 215000 ms as minutes and seconds.
		assertEquals("3:35", ((TextView) info.findViewById(R.id.musicinfo_time)).getText().toString());
		assertEquals("Blue Hours", ((TextView) info.findViewById(R.id.musicinfo_ablums)).getText().toString());
		assertEquals(Phone.sdcard("Music/Morning Light.mp3").getAbsolutePath(),
				((TextView) info.findViewById(R.id.musicinfo_path)).getText().toString());
		info.findViewById(R.id.showmusicinfo_ok).performClick();
		assertFalse(popup().isShowing());
		play.findViewById(R.id.musicplay_cently_framelayout).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void deleteRemovesTheSongAndPlaysTheNext() throws Exception {
		MusicPlay play = openPlayScreen();
		// Delete first asks in a popup that names the song. Confirming removes the library row and
		// the file, then plays the next song.
		play.findViewById(R.id.musicplay_delete_linearlayout).performClick();
		View ask = popup().getContentView();
		assertEquals("Morning Light",
				((TextView) ask.findViewById(R.id.popupwindow_myplaylist_deletename)).getText().toString());
		ask.findViewById(R.id.myplaylistdelete_sure).performClick();
		Phone.idle(100);
		assertEquals(play.getString(R.string.fileDeleteSuccess), ShadowToast.getTextOfLatestToast());
		// Five songs less the deleted one.
		assertEquals(4, MyApplication.musicDao.countOf());
		assertFalse(Phone.sdcard("Music/Morning Light.mp3").exists());
		assertEquals("River Song", text(play, R.id.musicplay_name));
		assertTrue(app.mediaPlayer.isPlaying());
	}

	@Test
	public void equalizerOpensFromThePlayScreen() throws Exception {
		MusicPlay play = openPlayScreen();
		play.findViewById(R.id.musicplay_effect_linearlayout).performClick();
		assertEquals(EffectActivity.class.getName(),
				shadowOf(play).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lyricSizeGrowsShrinksAndReturnsTo30AndIsKept() throws Exception {
		MusicPlay play = openPlayScreen();
		LyricView view = lyrics(play);
		// Opens the surface settings popup and then its text-size page. Each bigger or smaller
		// click steps the size by 5 from the default of 30.
		play.findViewById(R.id.musicplay_surface_linearlayout).performClick();
		popup().getContentView().findViewById(R.id.popupwindow_musicplay_settingsurface_textstyle).performClick();
		View sizes = popup().getContentView();
		sizes.findViewById(R.id.surface_textsize_morebig).performClick();
		sizes.findViewById(R.id.surface_textsize_morebig).performClick();
		assertEquals(40, view.getSIZEWORD());
		sizes.findViewById(R.id.surface_textsize_moresmall).performClick();
		assertEquals(35, view.getSIZEWORD());
		// The drawn paint size follows the stored size.
		assertEquals(35, Math.round(drawn(view).get(0).paint.getTextSize()));
		sizes.findViewById(R.id.surface_textsize_regain).performClick();
		assertEquals(30, view.getSIZEWORD());
		sizes.findViewById(R.id.surface_textsize_morebig).performClick();
		assertEquals(35, view.getSIZEWORD());
		// A new screen built without an intent reads the saved size back.
		play.finish();
		MusicPlay again = Robolectric.buildActivity(MusicPlay.class).setup().get();
		assertEquals(35, lyrics(again).getSIZEWORD());
	}

	@Test
	public void lyricColourChangesAndIsKept() throws Exception {
		MusicPlay play = openPlayScreen();
		LyricView view = lyrics(play);
		// The lit line starts in lrc_red. Grid item 1 switches it to lrc_green, which a new screen
		// still uses.
		assertEquals(play.getResources().getColor(R.color.lrc_red), litLine(view).paint.getColor());
		play.findViewById(R.id.musicplay_surface_linearlayout).performClick();
		popup().getContentView().findViewById(R.id.popupwindow_musicplay_settingsurface_color).performClick();
		GridView colours = popup().getContentView().findViewById(R.id.surface_textcolor_gridview);
		assertEquals(3, colours.getAdapter().getCount());
		colours.performItemClick(colours.getAdapter().getView(1, null, colours), 1, 1);
		assertEquals(play.getResources().getColor(R.color.lrc_green), litLine(view).paint.getColor());
		play.finish();
		MusicPlay again = Robolectric.buildActivity(MusicPlay.class).setup().get();
		assertEquals(play.getResources().getColor(R.color.lrc_green), litLine(lyrics(again)).paint.getColor());
	}

	@Test
	public void queueOpensFromThePlayScreenAndPlaysARow() throws Exception {
		MusicPlay play = openPlayScreen();
		play.findViewById(R.id.musicplay_list).performClick();
		PopupWindow queue = popup();
		assertTrue(queue.isShowing());
		ListView rows = queue.getContentView().findViewById(R.id.fragment_currentplaylists_listview);
		assertEquals(5, rows.getAdapter().getCount());
		// Position 2 in the queue is Night Drive; picking a row plays it and closes the popup.
		rows.performItemClick(null, 2, 2);
		Phone.idle(100);
		assertEquals("Night Drive", text(play, R.id.musicplay_name));
		assertFalse(queue.isShowing());
	}

	@Test
	public void openingAnAudioFileOrMediaUriPlaysThatSong() throws Exception {
		Phone.start();
		app = MyApplication.getInstance();
		// A file URI on the sdcard and, below, a MediaStore content URI built from the song's _ID
		// each open and play that song.
		Intent file = new Intent(Intent.ACTION_VIEW, Uri.fromFile(Phone.sdcard("Music/Night Drive.mp3")));
		MusicPlay play = Robolectric.buildActivity(MusicPlay.class, file).setup().get();
		Phone.waitFor(() -> "Night Drive".equals(text(play, R.id.musicplay_name)), 5000);
		assertTrue(app.mediaPlayer.isPlaying());
		play.finish();
		Intent media = new Intent(Intent.ACTION_VIEW,
				Uri.parse("content://media/external/audio/media/" + media("Zebra Walk", MediaStore.Audio.Media._ID)));
		MusicPlay other = Robolectric.buildActivity(MusicPlay.class, media).setup().get();
		Phone.waitFor(() -> "Zebra Walk".equals(text(other, R.id.musicplay_name)), 5000);
		assertTrue(app.mediaPlayer.isPlaying());
	}

	@Test
	public void openingAFileWhileTheAppIsNotRunningPlaysIt() throws Exception {
		Phone.start();
		// Marks every song as loved, then starts a fresh process. MusicPlay, opened by a file
		// intent, must then load both the library and the love list itself.
		SharePreferenceManage.Save_mylovelist(Phone.app(), MyApplication.getInstance().musiclist);
		app = Phone.newProcess();
		Intent file = new Intent(Intent.ACTION_VIEW, Uri.fromFile(Phone.sdcard("Music/Night Drive.mp3")));
		MusicPlay play = Robolectric.buildActivity(MusicPlay.class, file).setup().get();
		Phone.waitFor(() -> "Night Drive".equals(text(play, R.id.musicplay_name)), 5000);
		assertTrue(app.mediaPlayer.isPlaying());
		assertEquals(R.drawable.musicplay_already_mylove, icon(play, R.id.musicplay_mylove));
	}

	@Test
	public void readingParsesStampsInTimeOrderAndIgnoresMetadata() throws Exception {
		LyricView view = new LyricView(Phone.app());
		// Metadata tags and lines without a stamp are dropped, and a line with two stamps appears
		// at both times. The lines are ordered by time: twice at 5000, second at 10250, third at
		// 20000, twice at 60500.
		view.read(lrcFile("[ti:Title]", "[ar:Singer]", "[00:20.00]third", "[00:05][01:00.5]twice",
				"[00:10.25]second", "no stamp").getPath());
		assertEquals(Arrays.asList("twice", "second", "third", "twice"), lines(view));
		// SelectIndex gives the last line whose time is not after the position, so 60500 gives 3
		// and 60499 still gives 2.
		assertEquals(3, view.SelectIndex(60500));
		assertEquals(2, view.SelectIndex(60499));
		assertEquals(1, view.SelectIndex(10250));
		// A missing file leaves one placeholder line, and every position selects it.
		view.read("/nowhere/none.lrc");
		assertEquals(Arrays.asList(Phone.app().getString(R.string.lrc_nolyrics)), lines(view));
		assertEquals(0, view.SelectIndex(5000));
	}

	@Test
	public void selectIndexAtTheEdgesOfTheLines() throws Exception {
		LyricView view = new LyricView(Phone.app());
		view.read(lrcFile("[00:02.00]a", "[00:04.00]b", "[00:06.00]c").getPath());
		// Before the first stamp the index stays 0; past the last stamp it stays 2.
		assertEquals(0, view.SelectIndex(0));
		assertEquals(0, view.SelectIndex(3999));
		assertEquals(1, view.SelectIndex(4000));
		assertEquals(2, view.SelectIndex(600000));
		// A line height is SIZEWORD + INTERVAL - 1. Raising the offset by two line heights from
		// SIZE_TEXT_DISPLAY puts the third line, c, at y 100, and c is drawn lit because index 2
		// is selected.
		view.setOffsetY(view.SIZE_TEXT_DISPLAY - 2 * (view.getSIZEWORD() + view.INTERVAL - 1));
		assertEquals("c@100", lit(view));
	}

	@Test
	public void speedCarriesTheLineUpOneLineHeightOverItsLength() throws Exception {
		LyricView view = new LyricView(Phone.app());
		view.read(lrcFile("[00:02.00]a", "[00:06.40]b").getPath());
		// At 1000 ms no line has started, so the speed is 0.
		view.SelectIndex(1000);
		assertEquals(0, view.SpeedLrc(), 0);
		view.SelectIndex(3000);
		// Line a runs from 2000 to 6400, so it lasts 4400 ms. The speed is one line height spread
		// over that length in 100 ms steps, for example (30 + INTERVAL - 1) * 100 / 4400 at size
		// 30.
		assertEquals((30 + view.INTERVAL - 1) * 100f / 4400, view.SpeedLrc(), 1e-4);
		// The speed follows a new size at once.
		view.setSIZEWORD(40);
		assertEquals((40 + view.INTERVAL - 1) * 100f / 4400, view.SpeedLrc(), 1e-4);
		// After the last line there is nothing left to scroll towards, so the speed is 0.
		view.SelectIndex(7000);
		assertEquals(0, view.SpeedLrc(), 0);
	}

	@Test
	public void draggingTheLyricsHoldsTheScrollAndMovesThem() throws Exception {
		LyricView view = new LyricView(Phone.app());
		view.read(lrcFile("[00:02.00]a", "[00:04.00]b").getPath());
		view.setOffsetY(100);
		// isTouch holds from the down event to the up event. Moving from y 200 to 170 and then 160
		// moves the offset with the finger, 100 - 40 = 60, and the first line is drawn at that
		// offset.
		touch(view, MotionEvent.ACTION_DOWN, 50, 200);
		assertTrue(LyricView.isTouch);
		touch(view, MotionEvent.ACTION_MOVE, 50, 170);
		touch(view, MotionEvent.ACTION_MOVE, 50, 160);
		assertEquals(60, view.getOffsetY(), 0);
		assertEquals(60, drawn(view).get(0).y, 0);
		touch(view, MotionEvent.ACTION_UP, 50, 160);
		assertFalse(LyricView.isTouch);
	}
}
