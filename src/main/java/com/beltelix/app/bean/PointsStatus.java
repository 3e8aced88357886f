/*
 * Parses the credit rules into Rule entries, one for each JSON object in "rulelist", in array
 * order; no total is read, unlike the credit log.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The credit rules (op=creditrule), read from "rulelist": each with rulename, credit and note.
 */
public class PointsStatus extends BaseObject {

	private LinkedList<Rule> mRules = new LinkedList<Rule>();

	@Override
	protected void parse(JSONObject obj) {
		JSONArray array = obj.optJSONArray("rulelist");
		if (array == null) {
			return;
		}
		// Non-object entries are skipped, and the list is only appended to, so a second parse on
		// the same object adds the rules again.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				Rule rule = new Rule();
				rule.parse(item);
				mRules.add(rule);
			}
		}
	}

	public LinkedList<Rule> getRules() {
		return mRules;
	}

	/** One way to earn or spend credit. */
	public static class Rule extends BaseObject {
		private String rulename;
		private int credit;
		private String note;

		@Override
		protected void parse(JSONObject obj) {
			rulename = obj.optString("rulename");
			// 0 when the key is absent or not numeric.
			credit = obj.optInt("credit");
			note = obj.optString("note");
		}

		public String getRulename() {
			return rulename;
		}

		public int getCredit() {
			return credit;
		}

		public String getNote() {
			return note;
		}
	}
}
