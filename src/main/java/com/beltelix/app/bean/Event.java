/*
 * Reads one event from its JSON object with optString and optInt, so an absent key leaves "" or 0
 * and a partial object still parses.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * One event. Keys: uid, username, title, qq, wx, dateline.
 */
public class Event extends BaseObject {

	private int uid;
	private String userName;
	private String title;
	private String qq;
	private String wx;
	private int dateline;

	@Override
	protected void parse(JSONObject obj) {
		// optInt also turns a numeric string such as "15" into 15; an absent or non-numeric value
		// gives 0.
		uid = obj.optInt("uid");
		userName = obj.optString("username");
		title = obj.optString("title");
		// qq and wx are stored as text exactly as they come, and are "" when the key is absent.
		qq = obj.optString("qq");
		wx = obj.optString("wx");
		dateline = obj.optInt("dateline");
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public int getDateline() {
		return dateline;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}
}
