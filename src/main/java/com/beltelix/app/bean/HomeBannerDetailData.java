/*
 * Fills one banner from its JSON object with opt readers, so missing keys yield "" for text and 0
 * for numbers.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * One home banner. Keys: id, title, pic, url (opened on a tap), type.
 */
public class HomeBannerDetailData extends BaseObject {

	private int id;
	private String title;
	private String pic;
	private String url;
	private int type;

	@Override
	protected void parse(JSONObject obj) {
		id = obj.optInt("id");
		title = obj.optString("title");
		pic = obj.optString("pic");
		url = obj.optString("url");
		// A banner without a "type" key reads as 0, the same as an explicit 0, so the two cannot
		// be told apart here.
		type = obj.optInt("type");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
