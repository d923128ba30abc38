/*
 * Gathers constants shared across the app: fragment tags, the lyric folder path, broadcast action
 * strings, play-mode and ringtone-type codes, and bundle keys. Every field in an interface is
 * implicitly public, static and final, so each value is fixed once, when the interface is first
 * initialised.
 */
package com.valletra.common;

import android.os.Environment;

import com.valletra.application.MyApplication;

import java.io.File;

public interface AppConstant {
	
	/**
	 * Read once at interface initialisation; if getInstance returns null at that moment, this
	 * field stays null for good.
	 */
	MyApplication myApplication=MyApplication.getInstance();
	
	/*--------fragment tag------*/
	public static final String FRAGMENT_MAIN = "fragment_main";
	
	public static final String FRAGMENT_MYLOVE = "fragment_mylove";
	
	public static final String FRAGMENT_MUISCLIST = "fragment_musiclist";
	public static final String FRAGMENT_RECENTLYPLAY = "fragment_recentlyplay";
	public static final String FRAGMENT_RECENTLYADD = "fragment_recentyladd";
	public static final String FRAGMENT_ALLMUSIC = "fragment_allmusic";
	
	/*-----------lrc-----------*/
	public static final String MUSICPLAYERLRC = "MUSICPLAYLyRic";
	/**
	 * Built from the external storage root at initialisation and ending with a separator, so a
	 * file name can be appended directly.
	 */
	public static final String MKDIRLRC =Environment.getExternalStorageDirectory()+File.separator+"MUSICPLAYLyRic"+File.separator;
	
	
	public static final String DYNAMIC_MESSAGE_ACTION_BROADCAST = "com.dynamic.message.action.broadcase.xmusicplay";
	public static final String STATIC_MESSAGE_ACTION_BROADCAST = "com.static.message.action.broadcase.xmusicplay";
	public static final String LOCKTIME_ACTION_BROADCAST = "com.locktime.action.broadcase.xmusicplay";

	public static final String NOTICE_BROADCAST_MESSAGE_BUTTON = "hahahahhahaha";

	/**
	 * The play-mode codes are 0, 1 and 2.
	 */
	public static final int ORDERPLAY = 0;
	public static final int RANDOMPLAY = 1;
	public static final int SINGLEPLAY = 2;

	/**
	 * These codes reuse 0 to 3, overlapping the play-mode values, so a bare int does not show
	 * which set it belongs to.
	 */
	public static final int RINGTONE = 0;
	public static final int NOTIFICATION = 1;
	public static final int ALARM = 2;
	public static final int ALL = 3;
	
	public static final int DeleteFile = 520;
	
	public static final String LONGBUNDLENAME ="longbundlename";
	public static final String LONGBUNDLE = "longbundle";
	public static final String MAINSEARCHBUNDLE = "mainsearchbundle";
	
	
}
