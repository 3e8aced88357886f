/*
 * Turns one doing's JSON object into fields through the opt readers, so a missing or mistyped key
 * gives an empty string or 0 instead of an exception. The setters let callers change the values
 * afterwards.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * One doing (bubble). Keys: uid, username, message, dateline, avatarfile.
 */
public class Doing extends BaseObject {

	/**
	 * Kept as text, unlike the int uid of the other beans: a number such as 42 in the JSON reads
	 * back as "42".
	 */
	private String uId;
	private String userName;
	private String message;
	private int dateline;
	private String avatarfile;

	@Override
	protected void parse(JSONObject obj) {
		uId = obj.optString("uid");
		userName = obj.optString("username");
		message = obj.optString("message");
		dateline = obj.optInt("dateline");
		avatarfile = obj.optString("avatarfile");
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getDateline() {
		return dateline;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}

	public String getAvatarfile() {
		return avatarfile;
	}

	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}
}
