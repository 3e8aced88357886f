package com.beltelix.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Albums of a game category for judging and ranking (getweekrankhome, getalbumsbyclassid,
 * getmyrank): "albumlist", the user's "rank", and the current game's fields (classid, classname,
 * activitystopmsg, ...) at the root of the answer, read by CurrentGame.
 */
public class WeekRankHome extends BaseObject {

	private LinkedList<AlbumDetail> mAlbumList = new LinkedList<AlbumDetail>();
	private int rank;
	private CurrentGame currentGame = new CurrentGame();

	@Override
	protected void parse(JSONObject obj) {
		rank = obj.optInt("rank");
		currentGame.parse(obj);
		JSONArray array = obj.optJSONArray("albumlist");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				AlbumDetail album = new AlbumDetail();
				album.parse(item);
				mAlbumList.add(album);
			}
		}
	}

	public LinkedList<AlbumDetail> getmList() {
		return mAlbumList;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public CurrentGame getCurrentGame() {
		return currentGame;
	}
}
