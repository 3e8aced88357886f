/*
 * Reads one user from a JSON object into fields through optString and optInt. Whichever keys a
 * given list sends are filled and the rest stay "" or 0, so one class can hold friends, requests,
 * notices, praises and the info answer. The getters and setters expose the values, and a few
 * fields have getters only.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * A user in the friend, friend-request, notice and praise lists and in op=info. Keys: uid, authorid,
 * username, name, sex, avatar, avatarfile, type ("clickpic" for a like), picpath, isfriend, dateline,
 * qq, msn (the second account, as GameNumberActivity stores it), rp, rplimit, note, tags, event.
 */
public class User extends BaseObject {

	/**
	 * uid and authorid are separate keys, so a list that sends only one of them leaves the other
	 * 0.
	 */
	private int uid;
	private int authorid;
	private String userName;
	private String name;
	private int sex;
	private String avatar;
	private String avatarfile;
	/**
	 * Stays "" when the key is absent, so only an explicit "clickpic" marks a like.
	 */
	private String type;
	private String picpath;
	/**
	 * Kept as the raw int from "isfriend"; an absent key gives 0.
	 */
	private int isFriend;
	private int dateline;
	private String qq;
	private String wx;
	private int rp;
	/**
	 * rp and rpLimit are separate values from the server, and nothing here compares them.
	 */
	private int rpLimit;
	private String note;
	private String tags;
	/**
	 * Comes from the singular key "event" and, like tags, is kept as one raw string.
	 */
	private String events;

	@Override
	protected void parse(JSONObject obj) {
		uid = obj.optInt("uid");
		authorid = obj.optInt("authorid");
		userName = obj.optString("username");
		name = obj.optString("name");
		sex = obj.optInt("sex");
		avatar = obj.optString("avatar");
		avatarfile = obj.optString("avatarfile");
		type = obj.optString("type");
		picpath = obj.optString("picpath");
		isFriend = obj.optInt("isfriend");
		dateline = obj.optInt("dateline");
		qq = obj.optString("qq");
		// Filled from the "msn" key, not "wx", so an object that carries only "wx" leaves this "".
		wx = obj.optString("msn");
		rp = obj.optInt("rp");
		rpLimit = obj.optInt("rplimit");
		note = obj.optString("note");
		tags = obj.optString("tags");
		events = obj.optString("event");
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getAuthorid() {
		return authorid;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatarfile() {
		return avatarfile;
	}

	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * picpath and isFriend have getters only, so they change only through parse.
	 */
	public String getPicpath() {
		return picpath;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public int getDateline() {
		return dateline;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWx() {
		return wx;
	}

	public void setWx(String wx) {
		this.wx = wx;
	}

	public int getRp() {
		return rp;
	}

	public void setRp(int rp) {
		this.rp = rp;
	}

	public int getRpLimit() {
		return rpLimit;
	}

	public void setRpLimit(int rpLimit) {
		this.rpLimit = rpLimit;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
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
