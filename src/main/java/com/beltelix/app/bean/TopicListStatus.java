/*
 * Parses the topic list into one Topic for each object in "subjectlist", in array order. The same
 * list is returned on every call.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The photo topics (op=getallsubject), read from "subjectlist": each with sid, title, pic, note and
 * albumnum.
 */
public class TopicListStatus extends BaseObject {

	private LinkedList<Topic> mTopics = new LinkedList<Topic>();

	@Override
	protected void parse(JSONObject obj) {
		JSONArray array = obj.optJSONArray("subjectlist");
		if (array == null) {
			return;
		}
		// Items that are not objects are skipped, so only well-formed topics reach the list.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				Topic topic = new Topic();
				topic.parse(item);
				mTopics.add(topic);
			}
		}
	}

	public LinkedList<Topic> getTopics() {
		return mTopics;
	}

	/** One topic that posts are published into. */
	public static class Topic extends BaseObject {
		private int sid;
		private String title;
		private String pic;
		private String note;
		private int albumnum;

		@Override
		protected void parse(JSONObject obj) {
			// Read with optInt, so a topic without "sid" gets 0.
			sid = obj.optInt("sid");
			title = obj.optString("title");
			pic = obj.optString("pic");
			note = obj.optString("note");
			// A count sent by the server, 0 when absent, and not derived from any list here.
			albumnum = obj.optInt("albumnum");
		}

		public int getSid() {
			return sid;
		}

		public String getTitle() {
			return title;
		}

		public String getPic() {
			return pic;
		}

		public String getNote() {
			return note;
		}

		public int getAlbumnum() {
			return albumnum;
		}
	}
}
