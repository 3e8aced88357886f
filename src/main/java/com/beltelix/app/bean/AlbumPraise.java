/*
 * Turns the clicklist array of a response into User objects, and fills the list only when the
 * response status is success.
 */
package com.beltelix.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumPraise extends BaseObject {

	List<User> userList;
	@Override
	protected void parse(JSONObject obj) {
		userList = new ArrayList<User>();
		// BaseObject.parse(String) sets errno before this hook runs. If this method is called
		// directly, errno is still -800 and the list stays empty.
		if (this.errno == 0) {
		
		JSONArray array = obj.optJSONArray("clicklist");
		if (array != null && array.length() > 0) {
			int length = array.length();
			for(int i = 0; i < length; i++) {
				JSONObject jObj = array.optJSONObject(i);
				User user = new User();
				user.parse(jObj);
				userList.add(user);
			}
		}
		}
	}
	
	public List<User> getUserList() {
		return userList;
	}

}
