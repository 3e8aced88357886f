/*
 * Parses the credit log: the total first, then one Record for each object in "loglist", in array
 * order, in a list that the getter returns as is.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's credit log (op=creditlog): "credit" (the current total) and "loglist", each with
 * rulename, credit (signed change) and dateline.
 */
public class PointRecordStatus extends BaseObject {

	private int credit;
	private LinkedList<Record> mRecords = new LinkedList<Record>();

	@Override
	protected void parse(JSONObject obj) {
		// Read before the array check, so a response with a total but no "loglist" still yields
		// the total and an empty record list.
		credit = obj.optInt("credit");
		JSONArray array = obj.optJSONArray("loglist");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				Record record = new Record();
				record.parse(item);
				mRecords.add(record);
			}
		}
	}

	public int getCredit() {
		return credit;
	}

	public LinkedList<Record> getRecords() {
		return mRecords;
	}

	/** One credit change. */
	public static class Record extends BaseObject {
		private String rulename;
		private int credit;
		private int dateline;

		@Override
		protected void parse(JSONObject obj) {
			rulename = obj.optString("rulename");
			// Signed, so a change of -5 keeps its sign through optInt; an absent key gives 0.
			credit = obj.optInt("credit");
			dateline = obj.optInt("dateline");
		}

		public String getRulename() {
			return rulename;
		}

		public int getCredit() {
			return credit;
		}

		public int getDateline() {
			return dateline;
		}
	}
}
