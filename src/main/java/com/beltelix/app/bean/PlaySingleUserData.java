/*
 * Holds one player parsed from a JSON object. parse copies each key into a field with the opt
 * readers, so absent keys leave "" or 0, and the getters and setters then serve the values.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * One player of the play-together lists. Keys: uid, username, name, sex, avatarfile, xuanyan,
 * event, distance.
 */
public class PlaySingleUserData extends BaseObject {

	private int uid;
	private String userName;
	private String name;
	private int sex;
	private String avaFile;
	private String xuanyan;
	/**
	 * Filled from the singular key "event" and kept as one raw string, with no splitting here.
	 */
	private String events;
	/**
	 * Read with optString, so a numeric 1.5 becomes "1.5"; no arithmetic is done on it here.
	 */
	private String distance;

	@Override
	protected void parse(JSONObject obj) {
		uid = obj.optInt("uid");
		userName = obj.optString("username");
		name = obj.optString("name");
		sex = obj.optInt("sex");
		avaFile = obj.optString("avatarfile");
		xuanyan = obj.optString("xuanyan");
		events = obj.optString("event");
		distance = obj.optString("distance");
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * avaFile has a getter but no setter, so it changes only through parse.
	 */
	public String getAvaFile() {
		return avaFile;
	}

	public String getXuanyan() {
		return xuanyan;
	}

	public void setXuanyan(String xuanyan) {
		this.xuanyan = xuanyan;
	}

	public String getEvents() {
		return events;
	}

	public void setEvents(String events) {
		this.events = events;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
