/*
 * Parses the list array into MallItem entries, so each element may carry its fields directly or
 * under a "0" key, as MallItem.parse allows.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallListInfo extends BaseObject {

  private LinkedList<MallItem> doings = new LinkedList<MallItem>();

  @Override
  protected void parse(JSONObject obj) {
    try {
      // Errors are swallowed and doings is never cleared, so repeat parses append.
      JSONArray item = obj.getJSONArray("list");
      int len = item.length();
      for (int i = 0; i < len; i++) {
        JSONObject objItem = item.getJSONObject(i);
        MallItem mallItem = new MallItem();
        mallItem.parse(objItem);
        doings.add(mallItem);
      }
    } catch (JSONException e) {
    }
  }

  public LinkedList<MallItem> getDoings() {
    return doings;
  }

  public void setDoings(LinkedList<MallItem> doings) {
    this.doings = doings;
  }

}
