/*
 * Parses a response into an optional message taken from the gongxi key and a list of FeedUser
 * entries taken from the userlist array.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageData extends BaseObject {
	
	/**
	 * Starts empty and keeps that value when gongxi is absent.
	 */
	private String message = "";
	
	private LinkedList<FeedUser> userList = new LinkedList<FeedUser>();

	@Override
	protected void parse(JSONObject obj) {
		try {
			if (obj.has("gongxi")) {
				message = obj.optString("gongxi");
			}
			
			 // getJSONArray throws when userlist is missing, which sends control to the catch and
			 // leaves the earlier list untouched.
			 JSONArray item = obj.getJSONArray("userlist");
			 if (item != null) {
				int len = item.length();
				// Clearing before refilling makes a second parse replace the entries instead of
				// appending to them.
				userList.clear();
				for (int i = 0; i < len; i++) {
					JSONObject objUser = item.getJSONObject(i);
					FeedUser user = new FeedUser();
					user.parse(objUser);
					userList.add(user);
				}
			} 
		} catch (JSONException e) {
			
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public LinkedList<FeedUser> getUserList() {
		return userList;
	}

	public void setUserList(LinkedList<FeedUser> userList) {
		this.userList = userList;
	}

	
	
}
