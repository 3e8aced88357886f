/*
 * Process-wide store for the signed-in user's identity, unread counters and UI flags, all kept in
 * one private SharedPreferences file. The single instance is obtained through getInstance, and
 * every getter and setter reaches the file through BaseApp's application context. Each setter
 * commits at once, so a value is on disk and visible to the next reader before it returns. Getters
 * return fixed defaults for keys never written: 0, "", false, or true for the show-me and
 * found-red-point flags.
 */
package com.beltelix.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the signed-in user's identity, in one SharedPreferences file.
 */
public class Preferences {

	private static final String FILE = "beltelix_prefs";

	private static final String KEY_REGISTER = "register";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_USER_NICK_NAME = "user_nick_name";
	private static final String KEY_USER_PHOTO = "user_photo";
	private static final String KEY_USER_SEX = "user_sex";
	private static final String KEY_USER_TAG = "user_tag";
	private static final String KEY_USER_EVENT = "user_event";
	private static final String KEY_USER_QQ = "user_qq";
	private static final String KEY_USER_WX = "user_wx";
	private static final String KEY_SHOW_ME = "show_me";
	private static final String KEY_LOCATION = "location";
	private static final String KEY_REQUEST_FRIEND = "request_friend";
	private static final String KEY_IS_CHECKED = "is_checked";
	private static final String KEY_NOTICE = "notice";
	private static final String KEY_NOTICE_CONTENT = "notice_content";
	private static final String KEY_NOTICE_DATELINE = "notice_dateline";
	private static final String KEY_ALBUMCLICK = "albumclick";
	private static final String KEY_RP_NEW = "rp_new";
	private static final String KEY_RP_NOTE = "rp_note";
	private static final String KEY_RP_DATELINE = "rp_dateline";
	private static final String KEY_FOUND_RED_POINT = "found_red_point";
	private static final String KEY_ALREADY_SHOW_POPUP = "already_show_popup";

	/**
	 * Created lazily by getInstance and never replaced; the instance holds no state of its own.
	 */
	private static Preferences sInstance;

	/**
	 * Synchronized so two threads asking at once cannot create two instances.
	 */
	public static synchronized Preferences getInstance() {
		if (sInstance == null) {
			sInstance = new Preferences();
		}
		return sInstance;
	}

	/** Called by BaseApp when the app starts. */
	public static void init(Context context) {
		// Only creates the singleton early; storage is still reached through BaseApp's context on
		// each call.
		getInstance();
	}

	/**
	 * Looked up on every access. Android returns the same SharedPreferences object for the same
	 * file name within a process, so all callers share one view of the data.
	 */
	private SharedPreferences sp() {
		return BaseApp.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	private void putString(String key, String value) {
		// commit() writes synchronously and returns only after the write. Because of that, a
		// setter followed at once by starting another screen leaves the new value readable there.
		sp().edit().putString(key, value).commit();
	}

	private void putInt(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	/** True while a user id is stored. */
	public boolean isLogin() {
		// Relies on the default 0 for a missing id; after clear() the id reads 0 and the user
		// counts as signed out.
		return getUserId() > 0;
	}

	/** Forgets the signed-in user. */
	public void clear() {
		// Removes every key in the file, including the counters and flags such as the pop-up and
		// red-point markers, not just the identity.
		sp().edit().clear().commit();
	}

	public void setRegister(boolean register) {
		putBoolean(KEY_REGISTER, register);
	}

	public int getUserId() {
		// 0 doubles as "no user"; isLogin and the screens that compare uids treat it that way.
		return sp().getInt(KEY_USER_ID, 0);
	}

	public void setUserId(int uid) {
		putInt(KEY_USER_ID, uid);
	}

	public String getUserName() {
		return sp().getString(KEY_USER_NAME, "");
	}

	public void setUserName(String name) {
		putString(KEY_USER_NAME, name);
	}

	public String getUserNickName() {
		return sp().getString(KEY_USER_NICK_NAME, "");
	}

	public void setUserNickName(String name) {
		putString(KEY_USER_NICK_NAME, name);
	}

	public String getUserPhoto() {
		return sp().getString(KEY_USER_PHOTO, "");
	}

	public void setUserPhoto(String photo) {
		putString(KEY_USER_PHOTO, photo);
	}

	public int getUserSex() {
		return sp().getInt(KEY_USER_SEX, 0);
	}

	public void setUserSex(int sex) {
		putInt(KEY_USER_SEX, sex);
	}

	/** Tags as "tag1#tag2#tag3". */
	public String getUserTag() {
		return sp().getString(KEY_USER_TAG, "");
	}

	public void setUserTag(String tag) {
		putString(KEY_USER_TAG, tag);
	}

	/** The user's game category ids as ",3,12,". */
	public String getUserEvent() {
		return sp().getString(KEY_USER_EVENT, "");
	}

	public void setUserEvent(String event) {
		putString(KEY_USER_EVENT, event);
	}

	public void setUserQQ(String qq) {
		putString(KEY_USER_QQ, qq);
	}

	public void setUserWx(String wx) {
		putString(KEY_USER_WX, wx);
	}

	/** Whether the user shows in the home and nearby lists (not invisible). */
	public boolean getShowMe() {
		// Defaults to true, so a user with no stored choice counts as visible.
		return sp().getBoolean(KEY_SHOW_ME, true);
	}

	public void setShowMe(boolean showMe) {
		putBoolean(KEY_SHOW_ME, showMe);
	}

	/** The last located USER_LOCATION string. */
	public String getLocation() {
		return sp().getString(KEY_LOCATION, "");
	}

	public void setLocation(String location) {
		putString(KEY_LOCATION, location);
	}

	public int getRequestFriend() {
		return sp().getInt(KEY_REQUEST_FRIEND, 0);
	}

	public void setRequestFriend(int nums) {
		putInt(KEY_REQUEST_FRIEND, nums);
	}

	/** Whether the user has seen the pending friend requests. */
	public boolean getIsChecked() {
		return sp().getBoolean(KEY_IS_CHECKED, false);
	}

	public void setIsChecked(boolean checked) {
		putBoolean(KEY_IS_CHECKED, checked);
	}

	public int getNotice() {
		return sp().getInt(KEY_NOTICE, 0);
	}

	public void setNotice(int nums) {
		putInt(KEY_NOTICE, nums);
	}

	public String getNoticeContent() {
		return sp().getString(KEY_NOTICE_CONTENT, "");
	}

	public void setNoticeContent(String content) {
		putString(KEY_NOTICE_CONTENT, content);
	}

	public int getNoticeDateline() {
		return sp().getInt(KEY_NOTICE_DATELINE, 0);
	}

	public void setNoticeDateline(int dateline) {
		putInt(KEY_NOTICE_DATELINE, dateline);
	}

	public int getAlbumclick() {
		return sp().getInt(KEY_ALBUMCLICK, 0);
	}

	public void setAlbumclick(int albumclick) {
		putInt(KEY_ALBUMCLICK, albumclick);
	}

	public int getRpNew() {
		return sp().getInt(KEY_RP_NEW, 0);
	}

	public void setRpNew(int rpNew) {
		putInt(KEY_RP_NEW, rpNew);
	}

	public String getRpNote() {
		return sp().getString(KEY_RP_NOTE, "");
	}

	public void setRpNote(String note) {
		putString(KEY_RP_NOTE, note);
	}

	public int getRpDateline() {
		return sp().getInt(KEY_RP_DATELINE, 0);
	}

	public void setRpDateline(int dateline) {
		putInt(KEY_RP_DATELINE, dateline);
	}

	public boolean getFoundRedPoint() {
		// Defaults to true, so the red point shows until something stores false.
		return sp().getBoolean(KEY_FOUND_RED_POINT, true);
	}

	public void setFoundRedPoint(boolean show) {
		putBoolean(KEY_FOUND_RED_POINT, show);
	}

	public boolean getAlreadyshowPopUp() {
		// Defaults to false, so the pop-up counts as not yet shown until setAlreadyshowPopUp(true)
		// is stored; clear() resets it.
		return sp().getBoolean(KEY_ALREADY_SHOW_POPUP, false);
	}

	public void setAlreadyshowPopUp(boolean shown) {
		putBoolean(KEY_ALREADY_SHOW_POPUP, shown);
	}
}
