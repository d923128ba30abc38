/*
 * Keeps settings as ints and booleans, and song lists as Java-serialized objects in Base64 text,
 * under fixed keys in one private preferences file. Every save commits at once, and every load
 * falls back to a default when its key is missing; list loads return a new empty list rather than
 * null. Custom playlists live under two keys, names and myid lists, which are written together and
 * read back as a pair; Save_myplaylist_addmusic loads both, changes one and rewrites both.
 */
package com.valletra.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valletra.bean.Music;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every setting and saved list of the app, all in one SharedPreferences file. Lists are written
 * whole as serialized objects in Base64 text.
 */
public class SharePreferenceManage {

	private static final String PREFERENCES_NAME = "musicplayer_setting";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static void saveInt(Context context, String key, int value) {
		// commit writes synchronously, so the caller waits until the value is stored.
		getPreferences(context).edit().putInt(key, value).commit();
	}

	private static void saveBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Writes a Serializable object as Base64 text under key.
	 */
	private static void saveObject(Context context, String key, Object object) {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
			// Everything written, Music included, must be Serializable; otherwise the IOException
			// is printed and nothing is saved under key.
			objectStream.writeObject(object);
			objectStream.close();
			// Encoded with the DEFAULT flag, the same flag loadObject decodes with.
			String text = Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);
			getPreferences(context).edit().putString(key, text).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads back what saveObject wrote; null when nothing is saved under key.
	 */
	private static Object loadObject(Context context, String key) {
		String text = getPreferences(context).getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream objectStream = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			// Any read or class failure is printed and ends in the null return below, so callers
			// treat unreadable data like a missing key.
			Object object = objectStream.readObject();
			objectStream.close();
			return object;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void saveMusiclist(Context context, String key, List<Music> list) {
		// Copied into an ArrayList, so the stored type is the same whatever List the caller
		// passes.
		saveObject(context, key, new ArrayList<Music>(list));
	}

	@SuppressWarnings("unchecked")
	private static List<Music> loadMusiclist(Context context, String key) {
		List<Music> list = new ArrayList<Music>();
		Object object = loadObject(context, key);
		if (object != null) {
			// The stored contents go into a fresh ArrayList, so each call hands back a new list
			// that the caller may change.
			list.addAll((List<Music>) object);
		}
		return list;
	}

	/*-----------启动-----------*/
	public static void Save_FirstStart(Context context) {
		saveBoolean(context, "FirstStart", true);
	}

	public static boolean Load_FirstStart(Context context) {
		// false until Save_FirstStart has been called once.
		return getPreferences(context).getBoolean("FirstStart", false);
	}

	public static void Save_musiccount(Context context, int musiccount) {
		saveInt(context, "musiccount", musiccount);
	}

	public static int Load_musiccount(Context context) {
		return getPreferences(context).getInt("musiccount", 0);
	}

	/*-----------播放列表-----------*/
	public static void Save_endplaylist(Context context, List<Music> endplaylist) {
		saveMusiclist(context, "endplaylist", endplaylist);
	}

	public static List<Music> Load_endplaylist(Context context) {
		return loadMusiclist(context, "endplaylist");
	}

	public static void Save_endplayposition(Context context, int endplayposition) {
		saveInt(context, "endplayposition", endplayposition);
	}

	public static int Load_endplayposition(Context context) {
		return getPreferences(context).getInt("endplayposition", 0);
	}

	public static void Save_playmode(Context context, int playmode) {
		saveInt(context, "playmode", playmode);
	}

	public static int Load_playmode(Context context) {
		return getPreferences(context).getInt("playmode", 0);
	}

	public static void Save_recentlyplaylist(Context context, List<Music> recentlyplaylist) {
		saveMusiclist(context, "recentlyplaylist", recentlyplaylist);
	}

	public static List<Music> Load_recentlyplaylist(Context context) {
		return loadMusiclist(context, "recentlyplaylist");
	}

	public static void Save_mylovelist(Context context, List<Music> mylovelist) {
		saveMusiclist(context, "mylovelist", mylovelist);
	}

	public static List<Music> Load_mylovelist(Context context) {
		return loadMusiclist(context, "mylovelist");
	}

	/*-----------自建歌单-----------*/
	/**
	 * groupslist.get(i) names the playlist whose song myids are childslist.get(i).
	 */
	public static void Save_myplaylist(Context context, List<String> groupslist,
			List<List<Integer>> childslist) {
		List<List<Integer>> ids = new ArrayList<List<Integer>>();
		for (int i = 0; i < childslist.size(); i++) {
			// Each inner list is copied, so every stored id list is an ArrayList.
			ids.add(new ArrayList<Integer>(childslist.get(i)));
		}
		saveObject(context, "myplaylist_names", new ArrayList<String>(groupslist));
		saveObject(context, "myplaylist_ids", ids);
	}

	/**
	 * Element 0 is the List<String> of playlist names, element 1 the List<List<Integer>> of each
	 * playlist's song myids; both empty when nothing is saved.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> Load_myplaylist(Context context) {
		List<String> groupslist = new ArrayList<String>();
		List<List<Integer>> childslist = new ArrayList<List<Integer>>();
		Object names = loadObject(context, "myplaylist_names");
		Object ids = loadObject(context, "myplaylist_ids");
		// If only one of the two keys is present, both lists come back empty rather than out of
		// step.
		if (names != null && ids != null) {
			groupslist.addAll((List<String>) names);
			childslist.addAll((List<List<Integer>>) ids);
		}
		List<Object> list = new ArrayList<Object>();
		list.add(groupslist);
		list.add(childslist);
		return list;
	}

	/**
	 * Appends the song's myid to the playlist at position and saves.
	 */
	@SuppressWarnings("unchecked")
	public static void Save_myplaylist_addmusic(Context context, int position, int myid) {
		List<Object> list = Load_myplaylist(context);
		List<String> groupslist = (List<String>) list.get(0);
		List<List<Integer>> childslist = (List<List<Integer>>) list.get(1);
		// position must be an existing playlist index, or get throws IndexOutOfBoundsException;
		// the same myid added twice is stored twice.
		childslist.get(position).add(myid);
		Save_myplaylist(context, groupslist, childslist);
	}

	/*-----------设置-----------*/
	public static void Save_changeskin(Context context, int changeskin) {
		saveInt(context, "changeskin", changeskin);
	}

	public static int Load_changeskin(Context context) {
		return getPreferences(context).getInt("changeskin", 0);
	}

	public static void Save_endselectEffect(Context context, int endselectEffect) {
		saveInt(context, "endselectEffect", endselectEffect);
	}

	public static int Load_endselectEffect(Context context) {
		return getPreferences(context).getInt("endselectEffect", 0);
	}

	public static void Save_Lrcsize(Context context, int lrcsize) {
		saveInt(context, "Lrcsize", lrcsize);
	}

	public static int Load_Lrcsize(Context context) {
		// Lyric size is 30 until one is saved.
		return getPreferences(context).getInt("Lrcsize", 30);
	}

	public static void Save_LrccolorPosition(Context context, int position) {
		saveInt(context, "LrccolorPosition", position);
	}

	public static int Load_LrccolorPosition(Context context) {
		return getPreferences(context).getInt("LrccolorPosition", 0);
	}

	public static void Save_WindowlrccolorPosition(Context context, int position) {
		saveInt(context, "WindowlrccolorPosition", position);
	}

	public static int Load_WindowlrccolorPosition(Context context) {
		return getPreferences(context).getInt("WindowlrccolorPosition", 0);
	}

	public static void Save_lockwindow(Context context, boolean lockwindow) {
		saveBoolean(context, "lockwindow", lockwindow);
	}

	public static boolean Load_lockwindow(Context context) {
		return getPreferences(context).getBoolean("lockwindow", false);
	}

	public static void Save_Wondowshow(Context context, boolean windowshow) {
		saveBoolean(context, "Windowshow", windowshow);
	}

	public static boolean Load_Windowshow(Context context) {
		return getPreferences(context).getBoolean("Windowshow", false);
	}

	/*-----------夜间模式-----------*/
	public static void Save_IsNightmodel(Context context, boolean isNightmodel) {
		saveBoolean(context, "IsNightmodel", isNightmodel);
	}

	public static boolean Load_IsNightmodel(Context context) {
		return getPreferences(context).getBoolean("IsNightmodel", false);
	}

	public static void Save_oldbrightness(Context context, int brightness) {
		saveInt(context, "oldbrightness", brightness);
	}

	/**
	 * The brightness saved before night mode; the screen's present brightness when none is saved.
	 */
	public static int Load_oldbrightness(Context context, Activity activity) {
		// The default is read from the system settings on every call, even when a value is saved.
		return getPreferences(context).getInt("oldbrightness", SkinManage.getLightness(context));
	}
}
