/*
 * Parses the friend array of a JSON response into User objects, each filled by its own parse and
 * appended in array order.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendStatus extends BaseObject {

	private LinkedList<User> users = new LinkedList<User>();
	
	@Override
	protected void parse(JSONObject obj) {
		try {
			// A missing friend key or an element that is not an object throws JSONException, which
			// is swallowed. users then keeps only what was added before the failure, possibly
			// nothing.
			JSONArray item = obj.getJSONArray("friend");
			int len = item.length();
			for (int i = 0; i < len; i++) {
				JSONObject objUser = item.getJSONObject(i);
				User user = new User();
				user.parse(objUser);
				users.add(user);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<User> getUsers() {
		return users;
	}

	public void setUsers(LinkedList<User> users) {
		this.users = users;
	}

	@Override
	public String toString() {
		return "SMSCode [errno=" + errno + ", errmsg=" + errmsg + ", uid=0" + "]";
	}

}
