/*
 * Collects the integer ids from the friend array of a response into a linked list.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFriendsUidInfo extends BaseObject {
    private LinkedList<Integer> friends = new LinkedList<Integer>();

    @Override
    protected void parse(JSONObject obj) {
        try {
            // If the array is missing or an entry isn't an int, the exception is printed and the
            // ids read before it remain. Repeated parses append to the same list.
            JSONArray jsonArray = obj.getJSONArray("friend");
            for (int i = 0; i < jsonArray.length(); i ++){
                friends.add(jsonArray.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LinkedList<Integer> getFriends() {
        return friends;
    }

    public void setFriends(LinkedList<Integer> friends) {
        this.friends = friends;
    }
}
