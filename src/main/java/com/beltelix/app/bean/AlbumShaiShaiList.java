/*
 * Turns the albumlist array of a response into a linked list of AlbumDetail objects, each filled
 * by its own parse.
 */
package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumShaiShaiList extends BaseObject {
    private LinkedList<AlbumDetail> mAlbumList = new LinkedList<AlbumDetail>();

    @Override
    protected void parse(JSONObject obj) {
        // A missing array or a non-object entry throws and silently ends the loop, keeping the
        // albums added so far. The list is never cleared, so a second parse appends to it.
        try {
            JSONArray array = obj.getJSONArray("albumlist");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject objAlbum = array.getJSONObject(i);
                AlbumDetail album = new AlbumDetail();
                album.parse(objAlbum);
                mAlbumList.add(album);
            }
        } catch (JSONException e) {
        }
    }

    public LinkedList<AlbumDetail> getmList() {
        return mAlbumList;
    }

    public void setmList(LinkedList<AlbumDetail> mAlbumList) {
        this.mAlbumList = mAlbumList;
    }
}
