/*
 * Collects AlbumDetail entries from "albumlist" in array order, so the list keeps the server's
 * order; a missing array leaves it empty.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The week ranking of a game category: albums read from "albumlist" (weekhot, weekindex).
 */
public class SuperRankList extends BaseObject {

	private LinkedList<AlbumDetail> mList = new LinkedList<AlbumDetail>();


	@Override
	protected void parse(JSONObject obj) {

		JSONArray array = obj.optJSONArray("albumlist");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				AlbumDetail bean = new AlbumDetail();
				bean.parse(item);
				mList.add(bean);
			}
		}
	}

	/**
	 * Returns the list itself, so a caller's changes show in this object.
	 */
	public LinkedList<AlbumDetail> getmList() {
		return mList;
	}

}
