/*
 * Turns the eventlist array of a response into a linked list of Event objects, each built by its
 * own parse.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListStatus extends BaseObject {
	private LinkedList<Event> doings = new LinkedList<Event>();

	public EventListStatus() {

	}

	@Override
	protected void parse(JSONObject obj) {
		// A missing array or a non-object entry silently ends parsing with the earlier entries
		// kept. Repeated parses append to the same list.
		try {
			JSONArray array = obj.getJSONArray("eventlist");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject objEvent = array.getJSONObject(i);
				Event event = new Event();
				event.parse(objEvent);
				doings.add(event);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<Event> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<Event> doings) {
		this.doings = doings;
	}

}
