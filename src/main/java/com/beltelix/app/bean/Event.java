package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * One event. Keys: eventid, uid, username, classid, title, detail, qq, wx, dateline.
 */
public class Event extends BaseObject {

	private int eventId;
	private int uid;
	private String userName;
	private int classId;
	private String title;
	private String detail;
	private String qq;
	private String wx;
	private int dateline;

	@Override
	protected void parse(JSONObject obj) {
		eventId = obj.optInt("eventid");
		uid = obj.optInt("uid");
		userName = obj.optString("username");
		classId = obj.optInt("classid");
		title = obj.optString("title");
		detail = obj.optString("detail");
		qq = obj.optString("qq");
		wx = obj.optString("wx");
		dateline = obj.optInt("dateline");
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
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

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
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
