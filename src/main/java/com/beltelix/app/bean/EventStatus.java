/*
 * Reads the single event object of a response into an Event. If the key is missing or not an
 * object, event keeps its previous value, which starts as null.
 */
package com.beltelix.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStatus extends BaseObject {
	
	private Event event;
	
	@Override
	protected void parse(JSONObject obj) {
		try {
			JSONObject object = obj.getJSONObject("event");
			event = new Event();
			event.parse(object);
		} catch (JSONException e) {
		}
	}
	
	public Event getEvent() {
		return event;
	}
	
	public void setEvent(Event event) {
		this.event = event;
	}

}
