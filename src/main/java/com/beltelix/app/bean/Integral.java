/*
 * Holds credit-related values read from a JSON object. Each field is set only when its key is
 * present, so an absent key leaves the previous value, null or 0 on a new object.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

public class Integral extends BaseObject {

	private int credit;

	private String invite;
	
	private String currentcredit;
	
	private String avatarfile;
	
	private String home_url;

	public String getHome_url() {
		return home_url;
	}

	public void setHome_url(String home_url) {
		this.home_url = home_url;
	}

	public String getCurrentcredit() {
		return currentcredit;
	}

	public void setCurrentcredit(String currentcredit) {
		this.currentcredit = currentcredit;
	}

	public int getCredit() {
		return credit;
	}
	
	public String getAvatarfile() {
		return avatarfile;
	}

	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getInvite() {
		return invite;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}

	@Override
	protected void parse(JSONObject obj) {
		if (obj.has("credit")) {
			// optInt still gives 0 when the key exists but its value cannot be read as a number.
			credit = obj.optInt("credit");
		}
		if (obj.has("invite")) {
			invite = obj.optString("invite");
		}
		if (obj.has("currentcredit")) {
			currentcredit = obj.optString("currentcredit");
		}
		if (obj.has("avatarfile")) {
			// Stored as a full URL with the avatar base path in front, unlike the other strings,
			// which are copied as given.
			avatarfile = "http://media.host.example/data/avatar/" + obj.optString("avatarfile");
		}
		if (obj.has("home_url")) {
			home_url = obj.optString("home_url");
		}
	}

}
