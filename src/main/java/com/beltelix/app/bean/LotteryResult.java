/*
 * Accepts a response without reading any field from it, since parse is empty.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

public class LotteryResult extends BaseObject {

  @Override
  protected void parse(JSONObject obj) {

  }

}
