/*
 * Plays the device's part around a Robolectric test of the app. setUp clears the shared duration
 * and service tables, mounts external storage, registers the media library and makes the shadow
 * player answer each song's length. addSong and addSongs then fill the SD card and the library.
 * start drains the services the app asked for, waits until the splash opens MainActivity and
 * builds it. newProcess and restart stop the running app's player before a new MyApplication is
 * created, while idle and waitFor drive the main looper's clock and text flattens a screen for
 * assertions.
 */
package com.valletra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletra.activity.MainActivity;
import com.valletra.activity.StartActivity;
import com.valletra.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import phone.media.MediaLibraryProvider;

/**
 * Does the phone's part for the start and the tests, and no more: the media library with its songs
 * on the SD card, the player's durations, the services that the app asks for, the main looper's
 * time.
 */
public class Phone {
	/**
	 * Length in ms of each song file, keyed by its absolute path; read by the player's media info
	 * provider and cleared on every setUp.
	 */
	static final Map<DataSource, Integer> durations = new HashMap<DataSource, Integer>();
	/**
	 * Controllers of the services started by startServices, kept for the rest of the test and
	 * cleared on every setUp.
	 */
	static final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	static {
		// Robolectric prints every broadcast it delivers on System.err; those lines are dropped.
		final PrintStream err = System.err;
		// Bytes are buffered until a newline, then the whole line goes to the old stream unless it
		// starts with "Intent = "; text not yet ended by a newline stays in the buffer.
		System.setErr(new PrintStream(new OutputStream() {
			ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public synchronized void write(int b) {
				line.write(b);
				if (b == '\n') {
					if (!line.toString().startsWith("Intent = ")) {
						err.write(line.toByteArray(), 0, line.size());
					}
					line.reset();
				}
			}
		}, true));
	}

	/** The app that runs now; its threads outlive it in this JVM when the next test starts. */
	static MyApplication running;

	/** Stops the player of an app whose process has ended, so that its threads send nothing more. */
	static void end(MyApplication app) {
		// Null on the first setUp of the JVM, since nothing has run yet.
		if (app != null) {
			app.mediaPlayer.reset();
		}
	}

	/**
	 * Ends the last test's app, mounts the SD card, registers the media library and tells the
	 * player each song's length.
	 */
	public static void setUp() {
		// The previous app is stopped before running is replaced, or its player could not be
		// reached any more.
		end(running);
		running = MyApplication.getInstance();
		durations.clear();
		services.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// "media" is the authority of MediaStore's URIs, so EXTERNAL_CONTENT_URI inserts, queries
		// and deletes reach MediaLibraryProvider.
		Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
		// MediaInfo takes the length and a preparation delay of 0; a source never added through
		// addSong plays as 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				durations.containsKey(source) ? durations.get(source) : 1000, 0));
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static File sdcard(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Puts a song file on the SD card (a copy of source when it exists) and its row in the library. */
	public static long addSong(String path, String title, String artist, String album, int durationMs, File source)
			throws Exception {
		File file = sdcard(path);
		// Creates the folders of a nested path such as Music/a.mp3.
		file.getParentFile().mkdirs();
		if (source != null && source.isFile()) {
			Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			// One zero byte, so the file exists and is not empty.
			Files.write(file.toPath(), new byte[] { 0 });
		}
		// The last extension is swapped, so songs/sdcard/Music/a.mp3 looks for
		// songs/sdcard/Music/a.lrc beside it.
		File lrc = source == null ? null : new File(source.getPath().replaceAll("\\.[^.]*$", ".lrc"));
		if (lrc != null && lrc.isFile()) {
			Files.copy(lrc.toPath(), new File(file.getPath().replaceAll("\\.[^.]*$", ".lrc")).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		// The key must be the same absolute path that the library row gives the player, or the
		// 1000 ms default applies.
		durations.put(DataSource.toDataSource(file.getAbsolutePath()), durationMs);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.ALBUM, album);
		// The same album name always gives the same id in 0..999; for "a", 97 % 1000 is 97.
		values.put(MediaStore.Audio.Media.ALBUM_ID, Math.abs(album.hashCode() % 1000));
		values.put(MediaStore.Audio.Media.DURATION, durationMs);
		// durations.size() already counts this song, so each song added later gets a larger value
		// even when files share a second: the first after setUp adds 1, the second 2.
		values.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000 + durations.size());
		// The inserted row's URI ends in its id, so .../media/3 gives 3.
		return Long.parseLong(app().getContentResolver()
				.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
	}

	/** Reads a song list: one song a line, path under the SD card|title|artist|album|duration ms. */
	public static void addSongs(File list) throws Exception {
		for (String line : Files.readAllLines(list.toPath())) {
			// Blank lines and lines starting with # are skipped.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			// A line such as Music/a.mp3|A|B|C|2000 splits into five fields; fewer fields throw an
			// index error.
			String[] f = line.split("\\|");
			addSong(f[0], f[1], f[2], f[3], Integer.parseInt(f[4].trim()),
					new File(list.getParentFile(), "sdcard/" + f[0]));
		}
	}

	/** Runs the main looper's posted work, and its delayed work up to ms from now. */
	public static void idle(long ms) {
		// Advances the looper's clock by ms and runs every task that falls due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** How many receivers of the given class's inner classes are registered. */
	public static long receivers(Class<?> owner) {
		// Only receivers whose class is nested directly in owner are counted.
		return shadowOf(app()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver.getClass().getEnclosingClass() == owner).count();
	}

	/** Starts each service that the app asked for, as the phone would. */
	public static void startServices() {
		Intent intent;
		// Each call takes the next requested start off the queue; a start asked for while another
		// service is being created lands in the same queue and is run by this loop.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class
						.forName(intent.getComponent().getClassName());
				// Creates the service and delivers its start with flags 0 and start id 1.
				services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the app's own background threads while the main looper's time goes on. */
	public static void waitFor(java.util.function.BooleanSupplier done, long maxMs) throws InterruptedException {
		// The deadline is in real time; each pass sleeps 20 ms and advances the looper 100 ms, so
		// looper time runs about five times faster than the wall clock.
		long end = System.currentTimeMillis() + maxMs;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// Fails the test once maxMs of real time have passed.
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			idle(100);
		}
	}

	/** Starts the app from its launcher screen and answers the MainActivity that the splash opens. */
	public static MainActivity start() throws Exception {
		// Services asked for while the application was created are started before any screen
		// exists.
		startServices();
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// An array, so that the lambda can hand out the intent it took off the queue.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000);
		// Built from the splash's own intent, so its extras reach MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// Starts the services that MainActivity asked for during its setup.
		startServices();
		idle(1000);
		return main;
	}

	/**
	 * Starts the app's process again over the same storage (settings, database, SD card): a new
	 * MyApplication is created, then the app starts from its launcher screen.
	 */
	public static MainActivity restart() throws Exception {
		newProcess();
		return start();
	}

	/** Starts the app's process again over the same storage, and nothing of the app beside it. */
	public static MyApplication newProcess() {
		// The old app's player is reset first so its threads send nothing into the new app.
		end(running);
		MyApplication fresh = new MyApplication();
		running = fresh;
		// Application.attach is not public, so it is called by reflection with the test
		// application's base context; app() still answers that first application.
		ReflectionHelpers.callInstanceMethod(fresh, "attach",
				ReflectionHelpers.ClassParameter.from(Context.class, app().getBaseContext()));
		// onCreate only after attach, as the platform orders them.
		fresh.onCreate();
		return fresh;
	}

	/** Every shown text of a screen, one line a view, with the view's id name where it has one. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		text(view, out);
		return out.toString();
	}

	static void text(View view, StringBuilder out) {
		// A view that is hidden, or whose ancestor is, adds nothing, and neither do its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Views with no id (-1) get no prefix; otherwise the line reads like search_back:
			// Back.
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
			out.append(id).append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			// Children are visited depth-first in their drawing order, so lines follow the layout.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static String text(Activity activity) {
		// Starts from the decor view, so text outside the content view is included too.
		return text(activity.getWindow().getDecorView());
	}
}
