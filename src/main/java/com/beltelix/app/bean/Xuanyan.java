package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * One play-together slogan (op=getxuanyan). Keys: index, xuanyan.
 */
public class Xuanyan extends BaseObject {

	private int index;
	private String xuanyan;

	@Override
	protected void parse(JSONObject obj) {
		index = obj.optInt("index");
		xuanyan = obj.optString("xuanyan");
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getXuanyan() {
		return xuanyan;
	}

	public void setXuanyan(String xuanyan) {
		this.xuanyan = xuanyan;
	}
}
