package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * The author of an album ("userinfo" of AlbumDetail). Keys: uid, username, name, sex, avatarfile,
 * tags, event.
 */
public class Userinfo extends BaseObject {

	private int uid;
	private String username;
	private String name;
	private int sex;
	private String avatarfile;
	private String tags;
	private String events;

	@Override
	protected void parse(JSONObject obj) {
		uid = obj.optInt("uid");
		username = obj.optString("username");
		name = obj.optString("name");
		sex = obj.optInt("sex");
		avatarfile = obj.optString("avatarfile");
		tags = obj.optString("tags");
		events = obj.optString("event");
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getAvatarfile() {
		return avatarfile;
	}

	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getEvents() {
		return events;
	}

	public void setEvents(String events) {
		this.events = events;
	}
}
