/*
 * Makes the file at a path the default ringtone, notification or alarm. The three public methods
 * differ only in which is_ column they set and which RingtoneManager type they assign. setMySound
 * first marks the song's media row, then looks up its _ID to build the content uri that
 * RingtoneManager stores.
 */
package com.valletra.common;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Makes a song the phone's ringtone, notification sound or alarm.
 */
public class RingSound {

	public static void setMyRingtone(String path, Context context) {
		setMySound(path, context, MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
	}

	public static void setMyNotification(String path, Context context) {
		setMySound(path, context, MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
	}

	public static void setMyAlarm(String path, Context context) {
		setMySound(path, context, MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
	}

	/**
	 * Flags the song's row of the media library (column is one of the is_ flags) and makes it the
	 * default sound of that type.
	 */
	private static void setMySound(String path, Context context, String column, int type) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		// Rows are matched on DATA, the stored file path, so path must equal it exactly; with no
		// matching row nothing is flagged and the default is left unchanged.
		values.put(column, 1);
		context.getContentResolver().update(uri, values, MediaStore.Audio.Media.DATA + "=?",
				new String[] { path });
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.DATA + "=?",
				new String[] { path }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The default becomes the media uri with the id appended; for example, id 42 gives
				// EXTERNAL_CONTENT_URI followed by /42.
				long id = cursor.getLong(0);
				RingtoneManager.setActualDefaultRingtoneUri(context, type,
						ContentUris.withAppendedId(uri, id));
			}
			cursor.close();
		}
	}
}
