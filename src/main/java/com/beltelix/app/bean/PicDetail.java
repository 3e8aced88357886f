/*
 * Holds one picture record parsed from a JSON object. parse copies most keys unchanged with opt*
 * reads, so a missing key yields an empty string or 0. It turns the two path keys into full URLs
 * by prefixing fixed media base paths and converts the Unix-second dateline into an MM/dd/yyyy
 * string. The accessors only read or replace single fields, and setDateLine does not refresh
 * datalineStr.
 */
package com.beltelix.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PicDetail extends BaseObject {

	private String picId;

	private String albumId;

	private String topicId;

	private String uId;

	private String userName;

	private int dateLine;

	/**
	 * Derived from dateLine in parse only.
	 */
	private String datalineStr;

	private String postIp;

	private String fileName;

	private String type;

	private int size;

	/**
	 * Full URL made from the attachment base path plus the filepath key.
	 */
	private String filePath;

	private int thumb;

	private String remote;

	private String hot;

	private String click6;

	private String click7;

	private String click8;

	private String click9;

	private String click10;

	private String magicFrame;

	private String title;

	/**
	 * Full URL made from the home base path plus the pic key.
	 */
	private String pic;

	@Override
	protected void parse(JSONObject obj) {
		picId = obj.optString("picid");
		albumId = obj.optString("albumid");
		topicId = obj.optString("topicid");
		uId = obj.optString("uid");
		userName = obj.optString("username");
		postIp = obj.optString("postip");
		fileName = obj.optString("filename");
		type = obj.optString("type");
		size = obj.optInt("size");
		// The prefix is added unconditionally, so a missing filepath leaves only the base path.
		filePath = "http://media.host.example/home/attachment/" + obj.optString("filepath");
		thumb = obj.optInt("thumb");
		remote = obj.optString("remote");
		hot = obj.optString("hot");
		// The five click keys are kept as strings, so a numeric value arrives as its text form: 3
		// becomes "3".
		click6 = obj.optString("click_6");
		click7 = obj.optString("click_7");
		click8 = obj.optString("click_8");
		click9 = obj.optString("click_9");
		click10 = obj.optString("click_10");
		magicFrame = obj.optString("magicframe");
		dateLine = obj.optInt("dateline");
		// Multiplying by 1000L keeps the arithmetic in long. A dateline of 3,000,000 seconds would
		// overflow an int product but becomes 3,000,000,000 ms here. The pattern is applied in the
		// device's default time zone, so the same dateline can format to different days on
		// different devices.
		SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
		Date da1 = new Date(dateLine * 1000L);
		datalineStr = format1.format(da1);
		title = obj.optString("title");
		// Uses a different base path from filePath above, and both URLs are built even when their
		// key is missing.
		pic = "http://media.host.example/home/" + obj.optString("pic");
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDatalineStr() {
		return datalineStr;
	}

	/**
	 * Replaces only the formatted string; dateLine keeps its old value.
	 */
	public void setDatalineStr(String dataline) {
		this.datalineStr = dataline;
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

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public int getDateLine() {
		return dateLine;
	}

	public void setDateLine(int dateLine) {
		this.dateLine = dateLine;
	}

	public String getPostIp() {
		return postIp;
	}

	public void setPostIp(String postIp) {
		this.postIp = postIp;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getThumb() {
		return thumb;
	}

	public void setThumb(int thumb) {
		this.thumb = thumb;
	}

	public String getRemote() {
		return remote;
	}

	public void setRemote(String remote) {
		this.remote = remote;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getClick6() {
		return click6;
	}

	public void setClick6(String click6) {
		this.click6 = click6;
	}

	public String getClick7() {
		return click7;
	}

	public void setClick7(String click7) {
		this.click7 = click7;
	}

	public String getClick8() {
		return click8;
	}

	public void setClick8(String click8) {
		this.click8 = click8;
	}

	public String getClick9() {
		return click9;
	}

	public void setClick9(String click9) {
		this.click9 = click9;
	}

	public String getClick10() {
		return click10;
	}

	public void setClick10(String click10) {
		this.click10 = click10;
	}

	public String getMagicFrame() {
		return magicFrame;
	}

	public void setMagicFrame(String magicFrame) {
		this.magicFrame = magicFrame;
	}

	
	
	
}
