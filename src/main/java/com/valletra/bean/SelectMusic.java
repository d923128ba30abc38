/*
 * Holds an id, a position index and a music name for a selected entry. No link between position
 * and id is kept here, and both ints start at zero.
 */
package com.valletra.bean;

public class SelectMusic {
	int id;
	int positon;

	String musicname;
	
	

	
	public int getPositon() {
		return positon;
	}

	public void setPositon(int positon) {
		this.positon = positon;
	}

	public String getMusicname() {
		return musicname;
	}

	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	
}
