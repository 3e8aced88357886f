package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * Counts that the polling service reads (op=request). Keys: requestfriend, notice, albumclick,
 * albumdateline, albumnote, rp, rpnote (null when absent), rpdateline.
 */
public class XinPlusMessage extends BaseObject {

	private int requestFriendNums;
	private int noticeNums;
	private int albumclick;
	private int albumdateline;
	private String albumNote;
	private int rp;
	private String rpnote;
	private int rpdateline;

	@Override
	protected void parse(JSONObject obj) {
		requestFriendNums = obj.optInt("requestfriend");
		noticeNums = obj.optInt("notice");
		albumclick = obj.optInt("albumclick");
		albumdateline = obj.optInt("albumdateline");
		albumNote = obj.optString("albumnote");
		rp = obj.optInt("rp");
		rpdateline = obj.optInt("rpdateline");
		rpnote = obj.has("rpnote") ? obj.optString("rpnote") : null;
	}

	public int getRequestFriendNums() {
		return requestFriendNums;
	}

	public int getNoticeNums() {
		return noticeNums;
	}

	public int getAlbumclick() {
		return albumclick;
	}

	public void setAlbumclick(int albumclick) {
		this.albumclick = albumclick;
	}

	public int getAlbumdateline() {
		return albumdateline;
	}

	public String getAlbumNote() {
		return albumNote;
	}

	public int getRp() {
		return rp;
	}

	public void setRp(int rp) {
		this.rp = rp;
	}

	public String getRpnote() {
		return rpnote;
	}

	public int getRpdateline() {
		return rpdateline;
	}

}
