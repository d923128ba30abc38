/*
 * Holds resource tables for the skins and lyric colours, indexed by positions saved through
 * SharePreferenceManage. Also applies the saved skin to the main and lock screens through their
 * static instances, and reads or writes the system screen brightness used by night mode.
 */
package com.valletra.common;

import android.content.Context;
import android.provider.Settings;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.lock.LockMainActivity;

/**
 * The skins and lyric colours, and the screen brightness used by night mode.
 */
public class SkinManage {

	/**
	 * Skin backgrounds (drawables); the saved changeskin number indexes this array.
	 */
	public static Integer[] mainlayout = new Integer[] { R.drawable.skin_bg0, R.drawable.skin_bg1,
			R.drawable.skin_bg2, R.drawable.skin_bg3, R.drawable.skin_bg4, R.drawable.skin_bg5 };

	/**
	 * Lyric colours of the play screen (colour resources): red, green, blue.
	 */
	public static Integer[] lrcTextColor = new Integer[] { R.color.lrc_red, R.color.lrc_green,
			R.color.lrc_blue };

	/**
	 * Swatches (drawables) of the floating lyric colours; windowlrcTextColor holds the matching
	 * colour resources at the same index.
	 */
	public static Integer[] windowlrcColor = new Integer[] { R.drawable.windowlrc_color0,
			R.drawable.windowlrc_color1, R.drawable.windowlrc_color2, R.drawable.windowlrc_color3,
			R.drawable.windowlrc_color4 };

	/**
	 * Colour resources of the floating lyrics, in the same order as the swatches in
	 * windowlrcColor.
	 */
	public static Integer[] windowlrcTextColor = new Integer[] { R.color.windowlrc_textcolor0,
			R.color.windowlrc_textcolor1, R.color.windowlrc_textcolor2,
			R.color.windowlrc_textcolor3, R.color.windowlrc_textcolor4 };

	/**
	 * Puts the saved skin behind the main screen and the lock screen where they are open.
	 */
	public static void LoadSkin(Context context) {
		// The saved changeskin must be 0 to 5, one of the six entries; with nothing saved it is 0,
		// which gives skin_bg0.
		int skin = mainlayout[SharePreferenceManage.Load_changeskin(context)];
		if (MainActivity.mainActivity != null) {
			MainActivity.mainActivity.mainactivity_bigbg.setBackgroundResource(skin);
		}
		if (LockMainActivity.lockMainActivity != null) {
			LockMainActivity.lockMainActivity.lockmainactivity_allwindows.setBackgroundResource(skin);
		}
	}

	/**
	 * The system screen brightness, 0 to 255.
	 */
	public static int getLightness(Context context) {
		// 255 is returned when the setting can't be read as an int.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void setLightness(Context context, int lightness) {
		// Writing this system setting needs the WRITE_SETTINGS permission.
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, lightness);
	}
}
