package com.valletra.lrc;

/**
 * Holds one lyric line; fields are public and set directly.
 */
public class LyricObject {

	public int begintime;// 此行开始时间
	public int endtime;// 此行结束时间
	public int timeline;
	public String lrc;//内容
}
