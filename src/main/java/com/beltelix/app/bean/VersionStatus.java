package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * The newest app version (op=appupdate). Keys: versioncode, versionname, url (the download page),
 * content (what is new).
 */
public class VersionStatus extends BaseObject {

	private int versionCode;
	private String versionName;
	private String url;
	private String content;

	@Override
	protected void parse(JSONObject obj) {
		versionCode = obj.optInt("versioncode");
		versionName = obj.optString("versionname");
		url = obj.optString("url");
		content = obj.optString("content");
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

}
