/*
 * Parses the specialalbum array into IdentifyStatus entries, each of which reads its own album
 * list and current-game details.
 */
package com.beltelix.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Identify extends BaseObject {
	private List<IdentifyStatus> list = new ArrayList<IdentifyStatus>();
	
	@Override
	protected void parse(JSONObject obj) {
		try {
			// Parse errors are swallowed, so entries read before a failure stay in list. list is
			// never cleared, so a second parse appends.
			JSONArray item = obj.getJSONArray("specialalbum");
			int len = item.length();
			for (int i = 0; i < len; i++) {
				JSONObject objStatus = item.getJSONObject(i);
				IdentifyStatus status = new IdentifyStatus();
				status.parse(objStatus);
				list.add(status);
			}
		} catch (JSONException e) {
		}
	}

	public List<IdentifyStatus> getList() {
		return list;
	}

	public void setList(List<IdentifyStatus> list) {
		this.list = list;
	}
	
}
