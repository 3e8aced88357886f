/*
 * Holds one user entry from a feed list, filled by parse from a JSON object. parse reads almost
 * every key with opt* calls, so a missing key becomes an empty string or 0 rather than an error.
 * It also derives display fields from raw ones: three Unix-second times become MM/dd/yyyy strings,
 * the avatar file name gets a fixed media base path in front, and an album caption is built from
 * two optional keys. The getters and setters only read or replace single fields, so a setter never
 * recomputes a derived string.
 */
package com.beltelix.app.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FeedUser extends BaseObject  {

	private String uId;

	private int sex;

	private String tags;

	private String userName;

	private String name;

	private String events;

	/**
	 * The initial 0 is what callers see whenever parse cannot read a distance.
	 */
	private double distance = 0f;

	private String note;

	private int dateLine;

	/**
	 * Formatted form of dateLine, set only in parse, so setDateLine leaves it stale.
	 */
	private String datalineStr;

	private int updateTime;

	private String updateTimeStr;

	private int lastLogin;

	private String avatarFile;

	/**
	 * Stays null unless the JSON has a non-empty albumname; see the caption rule in parse.
	 */
	private String shaituStr;

	private String lastLoginStr;

	private int rp;

	@Override
	protected void parse(JSONObject obj) {
		uId = obj.optString("uid");
		sex = obj.optInt("sex");
		tags = obj.optString("tags");
		userName = obj.optString("username");
		name = obj.optString("name");
		events = obj.optString("event");
		try {
			// getString throws when the key is absent, and parseDouble throws on non-numeric text
			// such as an empty string. Both are caught and leave distance unchanged: "1.5" gives
			// 1.5, while "abc" leaves 0.
			distance = Double.parseDouble(obj.getString("distance"));
		} catch (Exception e) {
		}
		
		note = obj.optString("note");
		dateLine = obj.optInt("dateline");
		// Multiplying by 1000L keeps the arithmetic in long, because an int product overflows for
		// any value above 2,147,483 seconds. A missing key gives 0, which formats as the epoch
		// date in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		Date da = new Date(dateLine * 1000L);
		datalineStr = format.format(da);
		updateTime = obj.optInt("updatetime");
		 // Same seconds-to-date conversion as for dateLine, applied to updateTime.
		 SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
		 Date da1 = new Date(updateTime * 1000L);
		 updateTimeStr = format1.format(da1);
		 lastLogin = obj.optInt("lastlogin");
		 SimpleDateFormat format2 = new SimpleDateFormat("MM/dd/yyyy");
		 Date da2 = new Date(lastLogin * 1000L);
		 lastLoginStr = format2.format(da2);
		 // The URL is built even when avatarfile is absent, in which case it is just the base
		 // path.
		 avatarFile = "http://media.host.example/data/avatar/" + obj.optString("avatarfile");
		 
		 // Caption rule: albumname "Trip" with subjecttitle "Summer" gives "#Summer# Trip", and
		 // albumname alone gives "Trip". Without albumname the caption stays null even when
		 // subjecttitle is present.
		 if (!TextUtils.isEmpty(obj.optString("albumname"))) {
			shaituStr =  obj.optString("albumname");
			if (!TextUtils.isEmpty(obj.optString("subjecttitle"))) {
				shaituStr = "#" + obj.optString("subjecttitle") + "# " + shaituStr;
			}
		}
		 rp = obj.optInt("rp");
	}
	
	

	public String getShaituStr() {
		return shaituStr;
	}



	public void setShaituStr(String shaituStr) {
		this.shaituStr = shaituStr;
	}



	
	
	
	
	public String getuId() {
		return uId;
	}




	public void setuId(String uId) {
		this.uId = uId;
	}




	public int getSex() {
		return sex;
	}




	public void setSex(int sex) {
		this.sex = sex;
	}




	public String getTags() {
		return tags;
	}




	public void setTags(String tags) {
		this.tags = tags;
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




	public String getDatalineStr() {
		return datalineStr;
	}




	public void setDatalineStr(String datalineStr) {
		this.datalineStr = datalineStr;
	}




	public int getDateLine() {
		return dateLine;
	}




	public void setDateLine(int dateLine) {
		this.dateLine = dateLine;
	}




	public String getUpdateTimeStr() {
		return updateTimeStr;
	}




	public void setUpdateTimeStr(String updateTimeStr) {
		this.updateTimeStr = updateTimeStr;
	}




	public int getUpdateTime() {
		return updateTime;
	}




	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}




	public String getAvatarFile() {
		return avatarFile;
	}




	public void setAvatarFile(String avatarFile) {
		this.avatarFile = avatarFile;
	}




	public String getEvents() {
		return events;
	}




	public void setEvents(String events) {
		this.events = events;
	}




	public String getNote() {
		return note;
	}




	public void setNote(String note) {
		this.note = note;
	}




	public int getLastLogin() {
		return lastLogin;
	}




	public void setLastLogin(int lastLogin) {
		this.lastLogin = lastLogin;
	}




	public String getLastLoginStr() {
		return lastLoginStr;
	}




	public void setLastLoginStr(String lastLoginStr) {
		this.lastLoginStr = lastLoginStr;
	}




	public double getDistance() {
		return distance;
	}




	public void setDistance(double distance) {
		this.distance = distance;
	}




	public int getRp() {
		return rp;
	}

	public void setRp(int rp) {
		this.rp = rp;
	}

	
}
