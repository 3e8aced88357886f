/*
 * Holds one entry of a specialalbum array: AlbumDetail objects from albumlist, plus rank,
 * deadline, status and the fields of a nested currentgame object. parse handles each part
 * independently, so a missing albumlist does not stop the scalar keys or currentgame from being
 * read. Any field whose key is absent keeps its prior value, which is null or 0 on a fresh object.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyStatus extends BaseObject {
	private LinkedList<AlbumDetail> doings = new LinkedList<AlbumDetail>();
	private String currentstatus;
	private String deadline;
	private int rank;
	private String classname;
    private int classid;
    private String eventpkg;
    private String pic;
	
	@Override
	protected void parse(JSONObject obj) {
		try {
			// A missing albumlist throws here and skips only this loop. Items parsed before a bad
			// element remain in doings.
			JSONArray item = obj.getJSONArray("albumlist");
			int len = item.length();
			for (int i = 0; i < len; i++) {
				JSONObject objAlbum = item.getJSONObject(i);
				AlbumDetail album = new AlbumDetail();
				album.parse(objAlbum);
				doings.add(album);
			}
		} catch (JSONException e) {
		}
		
		// The has checks keep earlier values when a key is absent, whereas a plain optInt would
		// reset rank to 0.
		if (obj.has("rank")) {
			rank = obj.optInt("rank");
		}
		if (obj.has("deadline")) {
			deadline = obj.optString("deadline");
		}
		if (obj.has("currentstatus")) {
			currentstatus = obj.optString("currentstatus");
		}
		try {
			// Without a currentgame object, classname, classid, eventpkg and pic all stay unset.
			JSONObject objCurrentgame = obj.getJSONObject("currentgame");
			if (objCurrentgame.has("classname")) {
				classname = objCurrentgame.optString("classname");
			}
			if (objCurrentgame.has("classid")) {
				classid = objCurrentgame.optInt("classid");
			}
			if (objCurrentgame.has("eventpkg")) {
				eventpkg = objCurrentgame.optString("eventpkg");
			}
			if (objCurrentgame.has("pic")) {
				// pic is stored as a full URL by prefixing the home media base path.
				pic = "http://media.host.example/home/" + objCurrentgame.optString("pic");
			}
		} catch (JSONException e) {
		}
	}

	public String getCurrentstatus() {
		return currentstatus;
	}

	public void setCurrentstatus(String currentstatus) {
		this.currentstatus = currentstatus;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getEventpkg() {
		return eventpkg;
	}

	public void setEventpkg(String eventpkg) {
		this.eventpkg = eventpkg;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public LinkedList<AlbumDetail> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<AlbumDetail> doings) {
		this.doings = doings;
	}

	
	
	
	
}
