/*
 * Turns the doing array of a response into a linked list of Doing objects, each built by its own
 * parse.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoingStatus extends BaseObject {
	private LinkedList<Doing> doings = new LinkedList<Doing>();

	public DoingStatus() {

	}

	@Override
	protected void parse(JSONObject obj) {
		// Any JSON error, such as a missing array, silently stops parsing and keeps the earlier
		// entries. The list is never cleared, so reparsing appends to it.
		try {
			JSONArray array = obj.getJSONArray("doing");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject objDoing = array.getJSONObject(i);
				Doing doing = new Doing();
				doing.parse(objDoing);
				doings.add(doing);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<Doing> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<Doing> doings) {
		this.doings = doings;
	}

	@Override
	public String toString() {
		return "SMSCode [errno=" + errno + ", errmsg=" + errmsg + ", uid=" + 0 + "]";
	}
}
