/*
 * Collects the players under "userlist" into PlaySingleUserData entries in array order; a response
 * without that array leaves the list empty rather than null.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Players read from "userlist".
 */
public class PlayUserData extends BaseObject {

	private LinkedList<PlaySingleUserData> mList = new LinkedList<PlaySingleUserData>();


	@Override
	protected void parse(JSONObject obj) {

		JSONArray array = obj.optJSONArray("userlist");
		if (array == null) {
			return;
		}
		// Non-object entries are skipped, and each call appends to the same list.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				PlaySingleUserData bean = new PlaySingleUserData();
				bean.parse(item);
				mList.add(bean);
			}
		}
	}

	public LinkedList<PlaySingleUserData> getUserList() {
		return mList;
	}

}
