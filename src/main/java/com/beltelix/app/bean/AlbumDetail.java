/*
 * Holds one album record built from a JSON object: ids, owner, counts, flags, two timestamps, a
 * picture path, a list of picture entries and optional user info. parse reads each key with the
 * opt* getters, so a missing key becomes 0 or an empty string. It turns the second-based
 * timestamps into MM/dd/yyyy text and puts a fixed base URL in front of the picture path. It
 * builds the PicDetail and Userinfo children by calling their own parse. AlbumShaiShaiList and
 * Feed create these objects, and the getters and setters give plain field access.
 */
package com.beltelix.app.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetail extends BaseObject {
    private int rank;
    private String pic;
    private int classid;
    private List<PicDetail> picList;
    private String userName;
    /**
     * weekhot and weekindex are public and have no accessors; parse sets them to 0 when their keys
     * are missing.
     */
    public int weekhot;
    public int weekindex;
    /**
     * 作品ID
     */
    private String albumId;
    private String uId;
    private String albumName;
    private String datalineStr;
    private String updateTimeStr;
    private int dateLine;
    private int updateTime;
    private int picNum;
    private int picFlag;
    private int friend;
    private String password;
    private String targetIds;
    private int albumClick;
    /**
     * Starts at 0 and parse overwrites it only when the key exists, so an absent key keeps
     * whatever value the object already held.
     */
    private int isalbumclick=0;
    private int sid;
    private Userinfo userinfo;
    private String sname;
    private int hot;

    @Override
    protected void parse(JSONObject obj) {
        // rank and sid are assigned only when present, so reparsing an object without them keeps
        // the earlier values instead of resetting them to 0.
        if (obj.has("rank")) {
            rank = obj.optInt("rank");
        }
        if (obj.has("sid")) {
            sid = obj.optInt("sid");
        }
        // optString gives an empty string for a missing key, so these string fields are not left
        // null by parse.
        albumId = obj.optString("albumid");
        albumName = obj.optString("albumname");

        if (obj.has("sname")) {
            sname = obj.optString("sname");
        }

        uId = obj.optString("uid");
        userName = obj.optString("username");
        dateLine = obj.optInt("dateline");
        // getInt throws when the value can't be turned into an int; the exception is only printed
        // and hot keeps its prior value.
        if (obj.has("hot")){
            try {
                hot = obj.getInt("hot");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // dateline is in seconds, and the 1000L factor widens it to long milliseconds so the
        // product can't overflow an int. For example, 86400 becomes 86,400,000 ms, which formats
        // as 01/02/1970 in UTC. The formatter uses the device's default time zone, so the day
        // shown can shift. A missing dateline gives 0, the epoch date.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date dt = new Date(dateLine * 1000L);
        datalineStr = sdf.format(dt);

        // 系统更新时间 及转换时间格式
        updateTime = obj.optInt("updatetime");
        // The update time goes through the same seconds-to-date conversion with its own formatter
        // instance.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        Date dt1 = new Date(updateTime * 1000L);
        updateTimeStr = sdf1.format(dt1);

        picNum = obj.optInt("picnum");
        picFlag = obj.optInt("picflag");
        friend = obj.optInt("friend");
        password = obj.optString("password");
        targetIds = obj.optString("target_ids");
        // The pic path from the JSON is appended to a fixed base URL prefix, so a missing key
        // yields just the prefix.
        pic = "http://app.example/home/"+obj.optString("pic");
        // picList stays null when piclist is absent or is not an array, so callers must check for
        // null. Entries that are not objects are skipped, and each object becomes a PicDetail
        // filled by its own parse.
        JSONArray array = obj.optJSONArray("piclist");
        if (array != null) {
            picList = new ArrayList<PicDetail>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    PicDetail picDetail = new PicDetail();
                    picDetail.parse(object);
                    picList.add(picDetail);
                }
            }
        }
        // userinfo is assigned before the lookup, so when the value is not a JSON object the field
        // still holds a new, unparsed Userinfo and the exception is only printed.
        if (obj.has("userinfo")) {
            userinfo = new Userinfo();
            try {
                userinfo.parse(obj.getJSONObject("userinfo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        albumClick = obj.optInt("albumclick");
        if (obj.has("isalbumclick")) {
            isalbumclick = obj.optInt("isalbumclick");
        }
        // These three fall back to 0 when their keys are absent.
        weekhot = obj.optInt("weekhot");
        weekindex = obj.optInt("weekindex");
        classid = obj.optInt("classid");
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDatalineStr() {
        return datalineStr;
    }

    public void setDatalineStr(String dataline) {
        this.datalineStr = dataline;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public int getDateLine() {
        return dateLine;
    }

    public void setDateLine(int dateLine) {
        this.dateLine = dateLine;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public int getPicFlag() {
        return picFlag;
    }

    public void setPicFlag(int picFlag) {
        this.picFlag = picFlag;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(String targetIds) {
        this.targetIds = targetIds;
    }

    public List<PicDetail> getPicList() {
        return picList;
    }

    public void setPicList(List<PicDetail> picList) {
        this.picList = picList;
    }

    public int getAlbumClick() {
        return albumClick;
    }

    public void setAlbumClick(int albumClick) {
        this.albumClick = albumClick;
    }

    public int getIsalbumclick() {
        return isalbumclick;
    }

    public void setIsalbumclick(int isalbumclick) {
        this.isalbumclick = isalbumclick;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public Userinfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
