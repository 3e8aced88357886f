package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * Answer of register, login, imlogin, getsimpleinfo, loadingim and addinfoplus: the user's identity.
 * Keys: uid, username, name, sex, showme (0 shown, 1 hidden, as HttpRequest.setShowMe sends it),
 * pwd (the IM password), avatarfile, tags, event.
 */
public class RegisterStatus extends BaseObject {

	private int uid;
	private String userName;
	private String name;
	private int sex;
	private int showme;
	private String pwd;
	private String avatarfile;
	private String tags;
	private String events;

	@Override
	protected void parse(JSONObject obj) {
		uid = obj.optInt("uid");
		userName = obj.optString("username");
		name = obj.optString("name");
		sex = obj.optInt("sex");
		showme = obj.optInt("showme");
		pwd = obj.optString("pwd");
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

	public String getPwd() {
		return pwd;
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

	/** Whether the user shows in the home and nearby lists. */
	public boolean isShowMe() {
		return showme == 0;
	}

	@Override
	public String toString() {
		return "RegisterStatus [errno=" + errno + ", errmsg=" + errmsg + ", uid=" + uid + ", username=" + userName + "]";
	}
}
