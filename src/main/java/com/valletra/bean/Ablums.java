/*
 * Plain holder for one album's data: its id, name, picture string, singer and a count of music
 * items. Nothing is checked or stored here; callers fill the package-visible fields through the
 * setters and read them back through the getters.
 */
package com.valletra.bean;

public class Ablums {
	int ablumsId;
	String ablumsName;
	String ablumsPicture;
	int musicCount;
	String singer;
	
	
	public String getAblumsPicture() {
		return ablumsPicture;
	}
	public void setAblumsPicture(String ablumsPicture) {
		this.ablumsPicture = ablumsPicture;
	}
	public String getAblumsName() {
		return ablumsName;
	}
	public void setAblumsName(String ablumsName) {
		this.ablumsName = ablumsName;
	}
	public int getMusicCount() {
		return musicCount;
	}
	public void setMusicCount(int musicCount) {
		this.musicCount = musicCount;
	}
	public int getAblumsId() {
		return ablumsId;
	}
	public void setAblumsId(int ablumsId) {
		this.ablumsId = ablumsId;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	
	
	
}
