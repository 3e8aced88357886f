/*
 * Reads a feed list response: an optional gongxi message string, and the feedlist array turned
 * into Feed objects.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedListStatus extends BaseObject {
	private LinkedList<Feed> doings = new LinkedList<Feed>();
	private String message = "";

	public FeedListStatus() {

	}

	@Override
	protected void parse(JSONObject obj) {
		try {
			// The message is read before the array, so it survives even when feedlist is missing
			// and the exception ends parsing. It stays an empty string when the key is absent.
			if(obj.has("gongxi")) {
				message = obj.optString("gongxi");
			}
			JSONArray array = obj.getJSONArray("feedlist");
			int length = array.length();
			// Feeds are appended and never cleared, and a non-object entry stops the loop with the
			// earlier feeds kept.
			for (int i = 0; i < length; i++) {
				JSONObject objFeed = array.getJSONObject(i);
				Feed feed = new Feed();
				feed.parse(objFeed);
				doings.add(feed);
			}
		} catch (JSONException e) {
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public LinkedList<Feed> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<Feed> doings) {
		this.doings = doings;
	}

}
