/*
 * Turns the list array of a JSON response into HomeBannerDetailData entries, one per array
 * element.
 */
package com.beltelix.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBannerData extends BaseObject {
	/**
	 * Null until parse finds a list array, while an empty array gives an empty list, so callers
	 * must handle both.
	 */
	private List<HomeBannerDetailData> detailDataList;
	@Override
	protected void parse(JSONObject obj) {
		if (obj.has("list")) {
			JSONArray item = obj.optJSONArray("list");
			if (item != null) {
				try {
					int len = item.length();
					// The list is created before the loop, so an element that fails part-way
					// leaves the entries parsed so far.
					detailDataList = new ArrayList<HomeBannerDetailData>();
					for (int i = 0; i < len; i++) {
						JSONObject objBanner = item.getJSONObject(i);
						HomeBannerDetailData detailData = new HomeBannerDetailData();
						detailData.parse(objBanner);
						detailDataList.add(detailData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public List<HomeBannerDetailData> getDetailDataList() {
		return detailDataList;
	}

}
