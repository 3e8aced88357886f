/*
 * Parses the list array into InviteFriend entries in array order.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendStatus extends BaseObject {

  private LinkedList<InviteFriend> list = new LinkedList<InviteFriend>();

  @Override
  protected void parse(JSONObject obj) {
    try {
      // Failures are swallowed and list is never cleared. A repeat parse appends, and a bad
      // element stops the loop with the earlier entries kept.
      JSONArray item = obj.getJSONArray("list");
      int len = item.length();
      for (int i = 0; i < len; i++) {
        JSONObject objInviteFriend = item.getJSONObject(i);
        InviteFriend invitefriend = new InviteFriend();
        invitefriend.parse(objInviteFriend);
        list.add(invitefriend);
      }
    } catch (JSONException e) {
    }
  }

  public LinkedList<InviteFriend> getList() {
    return list;
  }

  public void setList(LinkedList<InviteFriend> list) {
    this.list = list;
  }

  @Override
  public String toString() {
    // Each element's text comes from InviteFriend's own toString.
    return "InviteFriendStatus [list=" + list + "]";
  }

}
