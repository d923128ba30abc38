/*
 * The lock-screen lyric view parses, highlights, scrolls and drags exactly as LyricView, adding no
 * behaviour of its own.
 */
package com.valletra.lrc;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 锁屏界面的歌词控件, reading and scrolling as LyricView.
 */
public class MyLyricView extends LyricView {

	public MyLyricView(Context context) {
		super(context);
	}

	public MyLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
