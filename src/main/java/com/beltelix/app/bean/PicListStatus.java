/*
 * Builds the list of PicDetail from "piclist", one for each JSON object in the array, and
 * getPicList hands out that list itself.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pictures read from "piclist" (my photos, the avatar album).
 */
public class PicListStatus extends BaseObject {

	private LinkedList<PicDetail> mList = new LinkedList<PicDetail>();


	@Override
	protected void parse(JSONObject obj) {

		JSONArray array = obj.optJSONArray("piclist");
		if (array == null) {
			return;
		}
		// Entries that are not objects are skipped, so [{..}, null] yields one picture; the list
		// is appended to, never cleared.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				PicDetail bean = new PicDetail();
				bean.parse(item);
				mList.add(bean);
			}
		}
	}

	public LinkedList<PicDetail> getPicList() {
		return mList;
	}

}
