/*
 * Holds one invited friend read from a JSON object: uid, username and name read strictly, plus
 * avatar file name, dateline and a full avatar URL built from that file name.
 */
package com.beltelix.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriend extends BaseObject {

  private int uid;

  private String username;

  private String name;
  
  private String avatarfile;
  
  /**
   * Empty string, not null, when the JSON has no avatarfile key.
   */
  private String avatar = "";

  private int dateline;

  public String getAvatarfile() {
    return avatarfile;
  }


  public void setAvatarfile(String avatarfile) {
    this.avatarfile = avatarfile;
  }


  public String getAvatar() {
    return avatar;
  }


  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }


  public int getDateline() {
    return dateline;
  }


  public void setDateline(int dateline) {
    this.dateline = dateline;
  }


  public String getName() {
    return name;
  }


  public void setName(String name) {
    this.name = name;
  }


  public int getUid() {
    return uid;
  }


  public void setUid(int uid) {
    this.uid = uid;
  }


  public String getUsername() {
    return username;
  }


  public void setUsername(String username) {
    this.username = username;
  }


  @Override
  protected void parse(JSONObject obj) {
    try {
      // getInt and getString throw on a missing or unconvertible key, and the catch then skips
      // every later read in the block. For example, a missing name leaves avatarfile and dateline
      // unset.
      uid = obj.getInt("uid");
      username = obj.getString("username");
      name = obj.getString("name");
      avatarfile = obj.optString("avatarfile");
      dateline = obj.optInt("dateline");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // This sits outside the try, so the avatar URL is built even when the strict reads above
    // failed. avatarfile keeps the raw name, while avatar holds the base path plus that name.
    if (obj.has("avatarfile")) {
      avatar = "http://media.host.example/data/avatar/" + obj.optString("avatarfile");
    }
  }


  @Override
  public String toString() {
    // uid and username are left out of this text.
    return "InviteFriend [avatarfile=" + avatarfile + ", avatar=" + avatar + ", dateline="
        + dateline + ", name=" + name + "]";
  }
}
