/*
 * Robolectric tests for what the app does outside its own screens: the lock screen shown on
 * screen-off, the floating lyric window, the notification and widget controls, and pausing for
 * phone calls. Two shadows make Robolectric act more like the phone: a widget update sent by
 * provider reaches every widget, and a PendingIntent keeps a copy of its intent. start()
 * re-creates the manifest receivers once MyApplication exists and waits for the current song's
 * lyric file. Tests then drive the app through broadcasts, menu toggles and views inflated from
 * RemoteViews, and tearDown removes the lock screen and the floating window so neither outlives
 * its test.
 */
package com.valletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.activity.StartActivity;
import com.valletra.application.MyApplication;
import com.valletra.common.AppConstant;
import com.valletra.common.SharePreferenceManage;
import com.valletra.lock.LockMainActivity;
import com.valletra.lock.StarLockService;
import com.valletra.widgets.MusicWidgets;
import com.valletra.windowshow.FloatWindowBigView;
import com.valletra.windowshow.MyWindowManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { OutsideTest.WidgetHost.class, OutsideTest.PendingIntentCopy.class })
public class OutsideTest {
	/** The phone's widget host: an update for a provider goes to each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Turns a provider-wide update into an update of each widget id that provider owns, so
			// widgets made with createWidget receive it.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** The phone keeps a copy of a PendingIntent's intent, so later changes to it do not reach the PendingIntent. */
	@Implements(PendingIntent.class)
	public static class PendingIntentCopy extends ShadowPendingIntent {
		@Implementation
		protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
			// new Intent(intent) copies the action, extras and component as they stand at this
			// call.
			return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
		}
	}

	// Holds the last lock screen built by screenOff; tearDown destroys it.
	ActivityController<LockMainActivity> lock;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.addSongs(new File("src/test/resources/songs.txt"));
	}

	@After
	public void tearDown() {
		if (lock != null) {
			lock.destroy();
		}
		// FloatWindowBigView keeps its view in a static field, so the window is removed here to
		// stop it staying attached into the next test.
		MyWindowManager.removeBigWindow(Phone.app());
	}

	private MainActivity start() throws Exception {
		MainActivity main = Phone.start();
		newManifestReceivers();
		// The lock screen and floating window tests draw Morning Light's lyric from
		// AppConstant.MKDIRLRC, so start waits until that file exists.
		Phone.waitFor(() -> new File(AppConstant.MKDIRLRC + "Morning Light.lrc").isFile(), 5000);
		return main;
	}

	/**
	 * The phone makes a manifest receiver for each broadcast, once the app is up; Robolectric made
	 * them before MyApplication.onCreate, and their constructors take MyApplication.getInstance().
	 */
	private static void newManifestReceivers() throws Exception {
		List<String> manifest = new ArrayList<String>();
		for (ActivityInfo receiver : Phone.app().getPackageManager()
				.getPackageInfo(Phone.app().getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
			manifest.add(receiver.name);
		}
		// The list is copied first because unregistering changes the live list. Each manifest
		// receiver is swapped for a new instance under the same filter, created now that
		// MyApplication.getInstance() returns the app.
		for (ShadowApplication.Wrapper registered : new ArrayList<ShadowApplication.Wrapper>(
				shadowOf(Phone.app()).getRegisteredReceivers())) {
			String name = registered.broadcastReceiver.getClass().getName();
			if (manifest.contains(name)) {
				Phone.app().unregisterReceiver(registered.broadcastReceiver);
				Phone.app().registerReceiver((BroadcastReceiver) Class.forName(name).newInstance(),
						registered.intentFilter);
			}
		}
	}

	private static MyApplication app() {
		return MyApplication.getInstance();
	}

	private static boolean playing() {
		return app().mediaPlayer.isPlaying();
	}

	private static int icon(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The lines a lyric view draws, each with its paint's colour. */
	private static Map<String, Integer> drawn(View lyricView) {
		Map<String, Integer> lines = new LinkedHashMap<String, Integer>();
		// Only drawText(String, float, float, Paint) is captured. The LinkedHashMap keeps draw
		// order, and a repeated text keeps the colour it was last drawn with.
		lyricView.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				lines.put(text, paint.getColor());
			}
		});
		return lines;
	}

	private static int colour(int res) {
		return Phone.app().getResources().getColor(res);
	}

	/** Destroys each service that the app asked to stop, as the phone would. */
	private static void stopServices() {
		Intent intent;
		// Drains every stop request. The controller list is copied so entries can be removed while
		// looping, and each destroyed controller leaves Phone.services, so later calls skip it.
		while ((intent = shadowOf(Phone.app()).getNextStoppedService()) != null) {
			for (ServiceController<?> service : new ArrayList<ServiceController<?>>(Phone.services)) {
				if (service.get().getClass().getName().equals(intent.getComponent().getClassName())) {
					service.destroy();
					Phone.services.remove(service);
				}
			}
		}
	}

	private static ShadowKeyguardManager.ShadowKeyguardLock keyguard() {
		// Returns the shadow of the keyguard lock the app holds; isEnabled being false means the
		// app has disabled the system keyguard.
		return Shadow.extract(app().keyguardLock);
	}

	private LockMainActivity screenOff() {
		// Screen-off must start LockMainActivity. It is built from that intent, kept in lock for
		// tearDown, and given 500 ms to load.
		Phone.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Phone.idle(0);
		Intent started = shadowOf(Phone.app()).getNextStartedActivity();
		assertEquals(LockMainActivity.class.getName(), started.getComponent().getClassName());
		lock = Robolectric.buildActivity(LockMainActivity.class, started).setup();
		Phone.idle(500);
		return lock.get();
	}

	/** Puts a cover of the given width in the media library for the album, as Phone.addSong numbers albums. */
	private static void albumArt(String album, int width) throws Exception {
		File art = Phone.sdcard("Art/" + album + ".png");
		art.getParentFile().mkdirs();
		// Height 23 is arbitrary; tests check only the width.
		ImageIO.write(new BufferedImage(width, 23, BufferedImage.TYPE_INT_RGB), "png", art);
		ContentValues values = new ContentValues();
		// abs is taken after the modulus, so a negative hash still gives an id from 0 to 999.
		values.put(MediaStore.Audio.Albums._ID, Math.abs(album.hashCode() % 1000));
		values.put(MediaStore.Audio.Albums.ALBUM_ART, art.getAbsolutePath());
		Phone.app().getContentResolver().insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, values);
	}

	private static void drag(View view, float fromY, float toY) {
		// Sends a down, one move 50 ms later and an up at 100 ms, all at the view's horizontal
		// centre; idle(0) runs whatever the release posts.
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, toY, 0));
		Phone.idle(0);
	}

	@Test
	public void lockScreenShowsTheSongWhenTheScreenGoesOffAndSlidingUpOpensIt() throws Exception {
		// A 37 px cover tells the album art apart from any default image on the lock screen.
		albumArt("Blue Hours", 37);
		MainActivity main = start();

		// The menu toggle turns the lock screen on; once the requested services start, the
		// keyguard is disabled.
		main.findViewById(R.id.leftlayout_lockscreenshow).performClick();
		Phone.startServices();
		assertFalse(keyguard().isEnabled());
		LockMainActivity screen = screenOff();
		// The lyric, an HH:MM clock and the 37 px cover may arrive later, so all are polled
		// together for up to 10 s.
		Phone.waitFor(() -> drawn(screen.lock_lrcview).containsKey("The morning light comes in")
				&& screen.lock_time.getText().toString().matches("\\d\\d:\\d\\d")
				&& screen.lock_ablums.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) screen.lock_ablums.getDrawable()).getBitmap().getWidth() == 37, 10000);
		assertEquals("Morning Light", screen.lockmainactivity_music.getText().toString());
		assertEquals("Anna Berg", screen.lockmainactivity_singer.getText().toString());
		// The date is two-digit pairs separated by a slash, then a space and more text.
		assertTrue(screen.lock_date.getText().toString().matches("\\d\\d/\\d\\d .+"));

		screen.lock_love.performClick();
		assertEquals("Morning Light", SharePreferenceManage.Load_mylovelist(Phone.app()).get(0).getName());
		assertEquals(R.drawable.lock_mylove_press, icon(screen.lock_love));
		screen.button_palyorpause.performClick();
		assertTrue(playing());
		assertEquals(R.drawable.lock_pause, icon(screen.button_palyorpause));
		screen.findViewById(R.id.button_next).performClick();
		Phone.idle(100);
		assertEquals("River Song", screen.lockmainactivity_music.getText().toString());
		screen.findViewById(R.id.button_top).performClick();
		Phone.idle(100);
		assertEquals("Morning Light", screen.lockmainactivity_music.getText().toString());

		View slider = screen.findViewById(R.id.FxView);
		// Dragging from near the bottom to near the top unlocks, which finishes the screen.
		drag(slider, slider.getHeight() - 10, 5);
		assertTrue(screen.isFinishing());

		// A second toggle turns the lock screen off and enables the keyguard again. Once the
		// stopped services are destroyed, screen-off opens nothing.
		main.findViewById(R.id.leftlayout_lockscreenshow).performClick();
		assertTrue(keyguard().isEnabled());
		stopServices();
		Phone.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Phone.idle(0);
		assertNull(shadowOf(Phone.app()).getNextStartedActivity());
	}

	@Test
	public void theNewLockScreenStillFollowsTheSongAfterTheOldOneCloses() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.leftlayout_lockscreenshow).performClick();
		Phone.startServices();
		// Two screen-offs make two lock screens. Destroying the older one must not stop the newer
		// one from following song changes.
		screenOff();
		ActivityController<LockMainActivity> old = lock;
		LockMainActivity screen = screenOff();
		old.destroy();
		main.findViewById(R.id.main_playbar_nextmusic).performClick();
		Phone.idle(100);
		assertEquals("River Song", screen.lockmainactivity_music.getText().toString());
	}

	@Test
	public void lockScreenStaysUnderAShortSlideAndTheBackKey() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.leftlayout_lockscreenshow).performClick();
		Phone.startServices();
		LockMainActivity screen = screenOff();
		View slider = screen.findViewById(R.id.FxView);
		int height = slider.getHeight();

		// A drag that starts near the top leaves the slider alone. A 30 px upward drag from the
		// bottom is too short and springs back, so the bottom padding returns to 0 or less.
		drag(slider, 20, 5);
		assertEquals(0, slider.getPaddingBottom());
		drag(slider, height - 10, height - 40);
		Phone.waitFor(() -> slider.getPaddingBottom() <= 0, 5000);
		// The back key is swallowed and the screen stays open.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void lockSettingOutlivesARestartAndItsServiceComesBackOnlyWhileOn() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.leftlayout_lockscreenshow).performClick();
		Phone.startServices();
		// Destroying the last service created makes the app ask for StarLockService to start
		// again.
		Phone.services.remove(Phone.services.size() - 1).destroy();
		assertEquals(StarLockService.class.getName(),
				shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());

		// After a restart the saved setting still holds: the keyguard stays disabled and the menu
		// icon shows as selected.
		main = Phone.restart();
		assertFalse(keyguard().isEnabled());
		assertEquals(R.drawable.slidingmenu_lockscreenshow_isselect,
				icon(main.findViewById(R.id.slidingmenu_lockscreenshow)));

		// Once the lock screen is turned off, stopping the services leaves no new start request.
		main.findViewById(R.id.leftlayout_lockscreenshow).performClick();
		stopServices();
		assertNull(shadowOf(Phone.app()).getNextStartedService());
	}

	@Test
	public void floatingLyricsComeAndGoFromTheMenuWithTheirColourAndPlayButton() throws Exception {
		MainActivity main = start();
		// The menu toggle shows the floating lyric window as an application overlay that draws the
		// current lyric.
		main.findViewById(R.id.leftlayout_windowshow).performClick();
		Phone.startServices();
		Phone.idle(100);
		FloatWindowBigView window = FloatWindowBigView.floatWindowBigView;
		assertTrue(window.isAttachedToWindow());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				((WindowManager.LayoutParams) window.getLayoutParams()).type);
		assertTrue(drawn(window.windowshow_lrcview).containsKey("The morning light comes in"));

		GridView swatches = (GridView) window.findViewById(R.id.windowshow_gridview);
		// Tapping swatch 2 saves 2 as the colour position, recolours the lit line, and moves the
		// selection mark away from swatch 0.
		swatches.getChildAt(2).findViewById(R.id.item_windowcolor_color).performClick();
		Phone.idle(100);
		assertEquals(2, SharePreferenceManage.Load_WindowlrccolorPosition(Phone.app()));
		assertEquals(colour(R.color.windowlrc_textcolor2),
				(int) drawn(window.windowshow_lrcview).get("The morning light comes in"));
		assertEquals(View.VISIBLE, swatches.getChildAt(2).findViewById(R.id.item_windowcolor_select).getVisibility());
		assertEquals(View.GONE, swatches.getChildAt(0).findViewById(R.id.item_windowcolor_select).getVisibility());

		window.findViewById(R.id.windowlrc_playbar_play).performClick();
		assertTrue(playing());
		assertEquals(R.drawable.windowlrc_playbar_pause, icon(window.findViewById(R.id.windowlrc_playbar_play)));

		// Turning the window off and destroying the stopped services detaches the window and
		// clears the static reference.
		main.findViewById(R.id.leftlayout_windowshow).performClick();
		stopServices();
		Phone.idle(100);
		assertFalse(window.isAttachedToWindow());
		assertNull(FloatWindowBigView.floatWindowBigView);
	}

	@Test
	public void floatingLyricsFollowTheSongAndComeBackInTheSavedColour() throws Exception {
		// Both settings are saved before start, so the window appears at launch in colour 3.
		SharePreferenceManage.Save_WindowlrccolorPosition(Phone.app(), 3);
		SharePreferenceManage.Save_Wondowshow(Phone.app(), true);
		MainActivity main = start();
		FloatWindowBigView window = FloatWindowBigView.floatWindowBigView;
		assertTrue(window.isAttachedToWindow());
		assertEquals(colour(R.color.windowlrc_textcolor3),
				(int) drawn(window.windowshow_lrcview).get("The morning light comes in"));

		main.findViewById(R.id.main_playbar_playorpause).performClick();
		// After 6 s of play the second line is lit in colour 3 and the first line falls back to
		// lrc_othertext.
		Phone.idle(6000);
		Map<String, Integer> lines = drawn(window.windowshow_lrcview);
		assertEquals(colour(R.color.windowlrc_textcolor3), (int) lines.get("Over the roofs of the town"));
		assertEquals(colour(R.color.lrc_othertext), (int) lines.get("The morning light comes in"));

		// River Song has no lyric, so the window shows the no-lyrics text first.
		main.findViewById(R.id.main_playbar_nextmusic).performClick();
		Phone.idle(100);
		assertEquals(Phone.app().getString(R.string.lrc_nolyrics),
				drawn(window.windowshow_lrcview).keySet().iterator().next());
	}

	private static Notification notification() {
		NotificationManager manager = (NotificationManager) Phone.app()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the notification with id 0, or null once it has been cancelled.
		return shadowOf(manager).getNotification(0);
	}

	private static View apply(RemoteViews views) {
		// Inflates the RemoteViews into a throwaway parent so that performClick fires their click
		// intents.
		return views.apply(Phone.app(), new FrameLayout(Phone.app()));
	}

	@Test
	public void notificationShowsTheSongAndItsButtonsControlThePlayer() throws Exception {
		MainActivity main = start();
		// The message is the singer, a hyphen, then the title.
		assertEquals("Anna Berg-Morning Light", text(apply(notification().contentView), R.id.notification_musicmessage));

		// Each button sends its intent, and 100 ms lets the app act and post the notification
		// again. The notification must be inflated again to see the change.
		apply(notification().contentView).findViewById(R.id.notification_nextmusic).performClick();
		Phone.idle(100);
		View shown = apply(notification().contentView);
		assertEquals("Anna Berg-River Song", text(shown, R.id.notification_musicmessage));
		// Next also starts playback, so the button shows pause.
		assertEquals(R.drawable.notification_pause, icon(shown.findViewById(R.id.notification_playorstop)));

		shown.findViewById(R.id.notification_playorstop).performClick();
		Phone.idle(100);
		assertFalse(playing());
		shown = apply(notification().contentView);
		assertEquals(R.drawable.notification_play, icon(shown.findViewById(R.id.notification_playorstop)));

		shown.findViewById(R.id.notification_topmusic).performClick();
		Phone.idle(100);
		assertEquals("Morning Light", app().music.getName());

		// Close finishes the main screen, cancels the notification and kills the process.
		shown.findViewById(R.id.notification_close).performClick();
		Phone.idle(100);
		assertTrue(main.isFinishing());
		assertNull(notification());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void widgetShowsTheSongAndPlayStateAndItsButtonsAct() throws Exception {
		MainActivity main = start();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Phone.app()));
		// The widget must exist before the app updates it, and WidgetHost routes the app's
		// provider-wide update to it.
		int id = widgets.createWidget(MusicWidgets.class, R.layout.basewidgets);

		main.findViewById(R.id.main_playbar_playorpause).performClick();
		Phone.idle(100);
		assertEquals("Anna Berg-Morning Light", text(widgets.getViewFor(id), R.id.notification_musicmessage));
		assertEquals(R.drawable.notification_pause,
				icon(widgets.getViewFor(id).findViewById(R.id.notification_playorstop)));

		widgets.getViewFor(id).findViewById(R.id.notification_nextmusic).performClick();
		Phone.idle(100);
		assertEquals("Anna Berg-River Song", text(widgets.getViewFor(id), R.id.notification_musicmessage));
		widgets.getViewFor(id).findViewById(R.id.notification_playorstop).performClick();
		Phone.idle(100);
		assertFalse(playing());
		assertEquals(R.drawable.notification_play,
				icon(widgets.getViewFor(id).findViewById(R.id.notification_playorstop)));
	}

	@Test
	public void widgetOpensTheAppOnceTheNotificationIsClosed() throws Exception {
		start();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Phone.app()));
		int id = widgets.createWidget(MusicWidgets.class, R.layout.basewidgets);
		// After close, a widget button opens StartActivity instead of changing the song.
		apply(notification().contentView).findViewById(R.id.notification_close).performClick();
		Phone.idle(100);

		widgets.getViewFor(id).findViewById(R.id.notification_nextmusic).performClick();
		Intent opened = shadowOf(Phone.app()).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Morning Light", app().music.getName());
	}

	private static void call(int state, String extra) {
		// Sets the call state on TelephonyManager and broadcasts the matching extra, then idles
		// 100 ms so the app can react.
		TelephonyManager telephony = (TelephonyManager) Phone.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(state);
		Phone.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extra));
		Phone.idle(100);
	}

	@Test
	public void aCallPausesTheSongAndItsEndResumesIt() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.main_playbar_playorpause).performClick();
		// Ringing pauses the song and the play bar shows play; the return to idle resumes it.
		call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(playing());
		assertEquals(R.drawable.main_player_play, icon(main.findViewById(R.id.main_playbar_playorpause)));
		call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(playing());
	}

	@Test
	public void aCallEndResumesOnlyWhatTheCallPaused() throws Exception {
		MainActivity main = start();
		// A call that arrives while the song is stopped ends with the song still stopped.
		call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(playing());

		main.findViewById(R.id.main_playbar_playorpause).performClick();
		// Off-hook pauses too, and idle resumes the song. After the user pauses, another idle does
		// not resume it.
		call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertFalse(playing());
		call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(playing());
		main.findViewById(R.id.main_playbar_playorpause).performClick();
		call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(playing());
	}
}
