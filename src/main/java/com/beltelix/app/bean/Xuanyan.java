package com.beltelix.app.bean;

import org.json.JSONObject;

/**
 * One play-together slogan (op=getxuanyan). Key: xuanyan.
 */
public class Xuanyan extends BaseObject {

	private String xuanyan;

	@Override
	protected void parse(JSONObject obj) {
		xuanyan = obj.optString("xuanyan");
	}

	public String getXuanyan() {
		return xuanyan;
	}

	public void setXuanyan(String xuanyan) {
		this.xuanyan = xuanyan;
	}
}
