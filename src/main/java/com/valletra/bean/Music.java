/*
 * Maps one row of the ORMLite table "music": each @DatabaseField field becomes a column of the
 * same name, and the class is Serializable so a whole track can go through Java serialization.
 * ORMLite builds rows with the implicit no-argument constructor, so adding a constructor with
 * parameters would also need an explicit empty one. Getters and setters are plain, with no checks,
 * so empty or null values reach the database as given.
 */
package com.valletra.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * one, and older serialized copies can then fail to load.
 */
@SuppressWarnings("serial")
@DatabaseTable(tableName="music")
public class Music implements Serializable{
	/**
	 * generatedId makes ORMLite let the database assign this value when the row is created, so a
	 * new object's id stays 0 until it is saved.
	 */
	@DatabaseField(generatedId=true)
	int    id;
	@DatabaseField
	int    myid;
	@DatabaseField
	String lrcname;
	@DatabaseField
	String  pinyinhead;
	/**
	 * Stored as a long column, unlike time below, which is kept as a String and is not compared as
	 * a number by this class.
	 */
	@DatabaseField
	long   mkdietime;
	@DatabaseField
	String name;
	@DatabaseField
	String singer;
	@DatabaseField
	String ablums;
	@DatabaseField
	String ablumspicture;
	@DatabaseField
	String path;
	@DatabaseField
	String time;
	@DatabaseField
	int    ablumsid;
	
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	public String getAblums() {
		return ablums;
	}
	public void setAblums(String ablums) {
		this.ablums = ablums;
	}
	
	public String getAblumspicture() {
		return ablumspicture;
	}
	public void setAblumspicture(String ablumspicture) {
		this.ablumspicture = ablumspicture;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getAblumsid() {
		return ablumsid;
	}
	public void setAblumsid(int ablumsid) {
		this.ablumsid = ablumsid;
	}
	public int getMyid() {
		return myid;
	}
	public void setMyid(int myid) {
		this.myid = myid;
	}
	public long getMkdietime() {
		return mkdietime;
	}
	public void setMkdietime(long mkdietime) {
		this.mkdietime = mkdietime;
	}
	public String getPinyinhead() {
		return pinyinhead;
	}
	public void setPinyinhead(String pinyinhead) {
		this.pinyinhead = pinyinhead;
	}
	public String getLrcname() {
		return lrcname;
	}
	public void setLrcname(String lrcname) {
		this.lrcname = lrcname;
	}
	/**
	 * Lists every persisted field in declaration order, which helps when logging query results.
	 */
	@Override
	public String toString() {
		return "Music [id=" + id + ", myid=" + myid + ", lrcname=" + lrcname
				+ ", pinyinhead=" + pinyinhead + ", mkdietime=" + mkdietime
				+ ", name=" + name + ", singer=" + singer + ", ablums="
				+ ablums + ", ablumspicture=" + ablumspicture + ", path="
				+ path + ", time=" + time + ", ablumsid=" + ablumsid + "]";
	}
	
}
