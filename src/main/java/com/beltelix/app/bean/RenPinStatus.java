/*
 * Collects the RP changes under "rplist" into RenPinMessage entries in array order; a missing
 * array leaves an empty list.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RP changes read from "rplist".
 */
public class RenPinStatus extends BaseObject {

	private LinkedList<RenPinMessage> mList = new LinkedList<RenPinMessage>();


	@Override
	protected void parse(JSONObject obj) {

		JSONArray array = obj.optJSONArray("rplist");
		if (array == null) {
			return;
		}
		// Non-object entries are skipped, so [{..}, 3] yields one change.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				RenPinMessage bean = new RenPinMessage();
				bean.parse(item);
				mList.add(bean);
			}
		}
	}

	public LinkedList<RenPinMessage> getRenPins() {
		return mList;
	}

}
