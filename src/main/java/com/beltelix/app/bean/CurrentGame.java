/*
 * Holds one game category record built from a JSON object: a numeric class id, display order and
 * poster value, plus text fields for the name, template, package, picture and status messages.
 * parse copies each key with optInt or optString, so absent keys give 0 or an empty string. Unlike
 * EventCat and AlbumDetail, pic is kept exactly as sent, with no base URL in front. The getters
 * and setters give plain access to every field.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

public class CurrentGame extends BaseObject {
	
	private int classid;
	private String classname;
	private int displayorder;
	private int poster;
	private String template;
	private String eventpkg;
	private String pic;
	private String updatemsg;
	private String currentactivity;
	private String activitystopmsg;

	@Override
	protected void parse(JSONObject obj) {
		
		// Every field is overwritten on each parse, so reparsing an object that lacks some keys
		// clears those fields to 0 or an empty string instead of keeping the old values.
		classid = obj.optInt("classid");
		displayorder = obj.optInt("displayorder");
		poster = obj.optInt("poster");
		classname = obj.optString("classname");
		eventpkg = obj.optString("eventpkg");
		template = obj.optString("template");
		pic = obj.optString("pic");
		updatemsg = obj.optString("updatemsg");
		currentactivity = obj.optString("currentactivity");
		activitystopmsg = obj.optString("activitystopmsg");
		
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getEventpkg() {
		return eventpkg;
	}

	public void setEventpkg(String eventpkg) {
		this.eventpkg = eventpkg;
	}

	public int getPoster() {
		return poster;
	}

	public void setPoster(int poster) {
		this.poster = poster;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUpdatemsg() {
		return updatemsg;
	}

	public void setUpdatemsg(String updatemsg) {
		this.updatemsg = updatemsg;
	}

	public String getCurrentactivity() {
		return currentactivity;
	}

	public void setCurrentactivity(String currentactivity) {
		this.currentactivity = currentactivity;
	}

	public String getActivitystopmsg() {
		return activitystopmsg;
	}

	public void setActivitystopmsg(String activitystopmsg) {
		this.activitystopmsg = activitystopmsg;
	}

}
