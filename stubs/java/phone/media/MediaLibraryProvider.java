// Stand-in for the phone's media library (Robolectric has none): a ContentProvider for the
// authority "media" over an in-memory SQLite database.
package phone.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves content://media/external/audio/media (the songs) and content://media/external/audio/albums
 * (the album art), each with its /ID item uri.
 */
public class MediaLibraryProvider extends ContentProvider {

	private static final int MEDIA = 1;
	private static final int MEDIA_ID = 2;
	private static final int ALBUMS = 3;
	private static final int ALBUMS_ID = 4;

	/**
	 * Only the external volume is matched. Any other uri, such as an internal-volume one that the
	 * platform's media provider also serves, throws IllegalArgumentException here.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "external/audio/media", MEDIA);
		MATCHER.addURI("media", "external/audio/media/#", MEDIA_ID);
		MATCHER.addURI("media", "external/audio/albums", ALBUMS);
		MATCHER.addURI("media", "external/audio/albums/#", ALBUMS_ID);
	}

	private SQLiteOpenHelper helper;

	private static class MediaDbHelper extends SQLiteOpenHelper {

		MediaDbHelper(Context context) {
			// No name: the database lives in memory.
			super(context, null, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Only these columns exist, so a projection or selection naming any other MediaStore
			// column fails with an SQLite error, where the platform's audio table has many more.
			db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
					+ " artist TEXT, album TEXT, album_id INTEGER, duration INTEGER,"
					+ " date_modified INTEGER, is_ringtone INTEGER DEFAULT 0,"
					+ " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_art TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		helper = new MediaDbHelper(getContext());
		return true;
	}

	// The table a uri names; only these two names ever reach the SQL.
	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case MEDIA:
		case MEDIA_ID:
			return "audio";
		case ALBUMS:
		case ALBUMS_ID:
			return "albums";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static boolean isItem(Uri uri) {
		int match = MATCHER.match(uri);
		return match == MEDIA_ID || match == ALBUMS_ID;
	}

	// An item uri adds _id=? before the caller's selection.
	private static String where(Uri uri, String selection) {
		if (!isItem(uri)) {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!isItem(uri)) {
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		args[0] = uri.getLastPathSegment();
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, count);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(table(uri), projection,
				where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String type = table(uri).equals("audio") ? "audio" : "audio-album";
		return (isItem(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		Uri itemUri = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(itemUri, null);
		return itemUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values,
				where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri),
				where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
