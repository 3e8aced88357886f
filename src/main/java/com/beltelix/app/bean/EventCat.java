/*
 * Holds one event category built from a JSON object: class id, name, picture URL, template,
 * package and an isdoing value. parse maps the server keys to these fields and puts a fixed base
 * URL in front of the picture path.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

public class EventCat extends BaseObject {

	private int cid;
	private String cName;
	private String cPic;
	private String cTemplate;
	private int isdoing;
	private String eventpkg;

	public int getIsdoing() {
		return isdoing;
	}

	public void setIsdoing(int isdoing) {
		this.isdoing = isdoing;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcPic() {
		return cPic;
	}

	public void setcPic(String cPic) {
		this.cPic = cPic;
	}

	public String getcTemplate() {
		return cTemplate;
	}

	public void setcTemplate(String cTemplate) {
		this.cTemplate = cTemplate;
	}

	@Override
	protected void parse(JSONObject obj) {
		// The keys differ from the field names: classid fills cid and classname fills cName.
		// Missing keys give 0 or an empty string.
		cid = obj.optInt("classid");
		cName = obj.optString("classname");
		eventpkg = obj.optString("eventpkg");
		cPic = "http://app.example/home/"+obj.optString("pic");
		cTemplate = obj.optString("template");
		isdoing = obj.optInt("isdoing");
	}

	public String getEventpkg() {
		return eventpkg;
	}

	public void setEventpkg(String eventpkg) {
		this.eventpkg = eventpkg;
	}

	@Override
	public String toString() {
		return "EventCat [cid=" + cid + ", cName=" + cName + ", cPic=" + cPic + ", cTemplate=" + cTemplate + ", eventpkg=" + eventpkg + "]";
	}

}
