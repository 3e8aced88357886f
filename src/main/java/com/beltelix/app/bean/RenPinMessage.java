/*
 * Reads one RP change from its JSON object with opt readers. author and ext have no setter and
 * change only through parse.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * One RP change given to the user. Keys: authorid, author, ext (1 added, else taken away),
 * dateline, avatarfile.
 */
public class RenPinMessage extends BaseObject {

	private int authorid;
	private String author;
	private int ext;
	private int dateline;
	private String avatarfile;

	@Override
	protected void parse(JSONObject obj) {
		authorid = obj.optInt("authorid");
		author = obj.optString("author");
		// An absent key reads as 0, which by the rule above counts as taken away, not added.
		ext = obj.optInt("ext");
		dateline = obj.optInt("dateline");
		avatarfile = obj.optString("avatarfile");
	}

	public int getAuthorid() {
		return authorid;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	public String getAuthor() {
		return author;
	}

	public int getExt() {
		return ext;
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
