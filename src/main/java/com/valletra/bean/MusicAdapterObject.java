/*
 * Carries two boolean flags about one item, whether it exists in a playlist and whether showDrop
 * is on, both false until set. It is Serializable without a serialVersionUID.
 */
package com.valletra.bean;

import java.io.Serializable;

public class MusicAdapterObject implements Serializable {
	
	boolean isExistPlaylist;
	boolean showDrop;
	
	
	
	
	public boolean isShowDrop() {
		return showDrop;
	}
	public void setShowDrop(boolean showDrop) {
		this.showDrop = showDrop;
	}
	public boolean isExistPlaylist() {
		return isExistPlaylist;
	}
	public void setExistPlaylist(boolean isExistPlaylist) {
		this.isExistPlaylist = isExistPlaylist;
	}

	
}
