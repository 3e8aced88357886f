/*
 * Turns the eventcat array of a response into a linked list of EventCat objects, kept in the field
 * named doings.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCatStatus extends BaseObject {

	private LinkedList<EventCat> doings = new LinkedList<EventCat>();

	public EventCatStatus() {

	}

	@Override
	protected void parse(JSONObject obj) {
		// A missing array or a bad entry silently ends parsing with the earlier entries kept. The
		// list is not cleared between parses.
		try {
			JSONArray array = obj.getJSONArray("eventcat");
			int length = array.length();
			
			for (int i = 0; i < length; i++) {
				JSONObject objCat = array.getJSONObject(i);
				EventCat cat = new EventCat();
				cat.parse(objCat);
				doings.add(cat);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<EventCat> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<EventCat> doings) {
		this.doings = doings;
	}

}
