/*
 * Pairs a singer name with a music count; the count starts at zero and changes only through
 * setMusiccount.
 */
package com.valletra.bean;

public class Singer {
	String singer;
	int musiccount;
	public int getMusiccount() {
		return musiccount;
	}

	public void setMusiccount(int musiccount) {
		this.musiccount = musiccount;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}
	
}
