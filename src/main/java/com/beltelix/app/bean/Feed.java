/*
 * Holds one feed entry built from JSON: ids, owner, type string and date, plus optional nested
 * album, user and doing objects. Each nested object is built by its own parse only when present.
 * The second-based timestamp is formatted as MM/dd/yyyy, and the top and new flags become booleans
 * that are true only for the integer 1. FeedListStatus creates one of these for each entry of its
 * feedlist.
 */
package com.beltelix.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed extends BaseObject {
    public static final String TYPE_POP = "doid";
    public static final String TYPE_ALBUM = "albumid";
    private int feedId;
    private int uId;
    private int id;
    private AlbumDetail album;
    private Doing doing;
    private String datalineStr;
    private int dateline;
    private String idType;
    private String userName;
    private FeedUser feedUser;
    private boolean isNew = false;
    private boolean isTop = false;

    @Override
    protected void parse(JSONObject obj) {
        feedId = obj.optInt("feedid");
        uId = obj.optInt("uid");
        userName = obj.optString("username");
        id = obj.optInt("id");
        idType = obj.optString("idtype");
        // Only the exact value 1 sets isTop; a missing key reads as 0 and gives false.
        isTop = obj.optInt("isTop") == 1;
        // album, feedUser and doing stay null when their keys are absent or not objects, so
        // callers must check them before use.
        JSONObject objAlbum = obj.optJSONObject("album");
        if (objAlbum != null) {
            album = new AlbumDetail();
            album.parse(objAlbum);
        }

        JSONObject jObjUser = obj.optJSONObject("user");
        if (jObjUser != null) {
            feedUser = new FeedUser();
            feedUser.parse(jObjUser);
        }

        JSONObject objDoing = obj.optJSONObject("doing");
        if (objDoing != null) {
            doing = new Doing();
            doing.parse(objDoing);
            // isnew is read only when a doing object exists. Otherwise, or when the value is
            // missing or not an int, isNew keeps its current value, false by default.
            try {
                isNew = obj.getInt("isnew") == 1 ? true : false;
            } catch (JSONException e) {
            }
        }

        // Seconds are widened to milliseconds with 1000L. For example, 1000 seconds gives
        // 1,000,000 ms, which is 01/01/1970 in UTC and is shown in the device time zone. A missing
        // dateline yields 0.
        dateline = obj.optInt("dateline");
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date dt = new Date(dateline * 1000L);
        datalineStr = sdf.format(dt);
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public Doing getDoing() {
        return doing;
    }

    public void setDoing(Doing doing) {
        this.doing = doing;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public AlbumDetail getAlbum() {
        return album;
    }

    public void setAlbum(AlbumDetail album) {
        this.album = album;
    }

    public FeedUser getFeedUser() {
        return feedUser;
    }

    public void setFeedUser(FeedUser feedUser) {
        this.feedUser = feedUser;
    }

    public String getDatalineStr() {
        return datalineStr;
    }

    /**
     * Changes only the number; datalineStr keeps the text produced by parse.
     */
    public void setDateline(int time) {
        this.dateline = time;
    }

    public int getDateline() {
        return dateline;
    }
}
