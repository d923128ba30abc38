/*
 * ORMLite helper for the app database. It creates the Music table on first open, rebuilds it
 * whenever the version changes, and hands out one Dao for it from getMusicDao.
 */
package com.valletra.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valletra.bean.Music;

import java.sql.SQLException;

/**
 * The app's own database; it holds the "music" table made from Music.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "musicplayer.db";
	/**
	 * Raising this number makes onUpgrade drop and rebuild the table on the next open.
	 */
	private static final int DATABASE_VERSION = 1;

	private Dao<Music, Integer> musicDao = null;

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Music.class);
		} catch (SQLException e) {
			// The error is only printed, so a failed create leaves the database without the table.
			e.printStackTrace();
		}
	}

	/**
	 * Drops the table and makes it again; the songs are read back from the media library.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, Music.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Dao<Music, Integer> getMusicDao() throws SQLException {
		// Created on the first call and reused by later ones.
		if (musicDao == null) {
			musicDao = getDao(Music.class);
		}
		return musicDao;
	}
}
