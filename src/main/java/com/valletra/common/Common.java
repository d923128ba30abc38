/*
 * Static helpers shared by the screens: lookups by myid or name over MyApplication's musiclist,
 * default adapter objects, toggling a song in the saved my-love list, album art from the media
 * library, deleting a file and placing a view through its margins. The lookups scan musiclist from
 * the start and return the first match, or -1 when there is none.
 */
package com.valletra.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the screens, most of them over MyApplication's musiclist.
 */
public class Common {

	/**
	 * The file endings FileFragment accepts, lower case with the dot.
	 */
	public static final String[] AUDIO_EXTENSIONS = new String[] { ".mp3", ".aac", ".m4a", ".wma", ".ogg" };

	/**
	 * Index in musiclist of the song with this myid, -1 when there is none.
	 */
	public static int haveMusiclistPosition(int myid) {
		List<Music> musiclist = MyApplication.getInstance().musiclist;
		for (int i = 0; i < musiclist.size(); i++) {
			// First match wins; if two songs share a myid, the lower index is returned.
			if (musiclist.get(i).getMyid() == myid) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * myid of the song in musiclist with this name, -1 when there is none.
	 */
	public static int haveMusiclistId(String name) {
		List<Music> musiclist = MyApplication.getInstance().musiclist;
		for (int i = 0; i < musiclist.size(); i++) {
			// equals is called on the argument, so name must not be null; a song whose name is
			// null just doesn't match.
			if (name.equals(musiclist.get(i).getName())) {
				return musiclist.get(i).getMyid();
			}
		}
		return -1;
	}

	/**
	 * The song in musiclist with this myid, as MyApplication.haveMusicfromId finds it.
	 */
	public static Music fromIdhaveMusicObject(int myid) {
		return MyApplication.getInstance().haveMusicfromId(myid);
	}

	/**
	 * One MusicAdapterObject per song, both flags false.
	 */
	public static List<MusicAdapterObject> returnAdapterMore(List<Music> musiclist) {
		List<MusicAdapterObject> list = new ArrayList<MusicAdapterObject>();
		// The result has the same size as musiclist, so object i belongs to song i.
		for (int i = 0; i < musiclist.size(); i++) {
			MusicAdapterObject musicAdapterObject = new MusicAdapterObject();
			musicAdapterObject.setExistPlaylist(false);
			musicAdapterObject.setShowDrop(false);
			list.add(musicAdapterObject);
		}
		return list;
	}

	/**
	 * Adds the song to my love, or takes it out when it is there already, saves the list and
	 * refreshes the hearts of the playing song.
	 */
	public static void addMyLove(Context context, Music music) {
		List<Music> mylovelist = SharePreferenceManage.Load_mylovelist(context);
		boolean IsExist = false;
		for (int i = 0; i < mylovelist.size(); i++) {
			// Removes every entry with this myid, not just the first; i-- steps back so the entry
			// shifted into slot i is checked too. For example, myids [5, 5, 7] with myid 5 leave
			// [7].
			if (mylovelist.get(i).getMyid() == music.getMyid()) {
				mylovelist.remove(i);
				i--;
				IsExist = true;
			}
		}
		// Only added when it wasn't there, so calling this twice puts the list back as it was.
		if (!IsExist) {
			mylovelist.add(music);
		}
		SharePreferenceManage.Save_mylovelist(context, mylovelist);
		MyApplication.getInstance().IsMylove();
	}

	/**
	 * Path of the album's art from the media library, null when there is none.
	 */
	public static String getAlbumArt(Context context, int albumId) {
		String albumArt = null;
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Albums.ALBUM_ART }, "_id=?",
				new String[] { String.valueOf(albumId) }, null);
		// query can return null; when it doesn't, the cursor is closed whether or not the album
		// has a row.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				albumArt = cursor.getString(0);
			}
			cursor.close();
		}
		return albumArt;
	}

	public static void deleteFile(Context context, String path) {
		File file = new File(path);
		file.delete();
	}

	/**
	 * Places the view at x, y of its parent through its left and top margins.
	 */
	public static void setLayout(View view, int x, int y) {
		// The view's layout params must be MarginLayoutParams, or the cast throws
		// ClassCastException.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
	}
}
