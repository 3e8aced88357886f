package com.beltelix.app;

/**
 * Backend addresses and app-wide values.
 */
public class Constant {

	private static final String API_BASE = "http://api.example/home/do.php?ac=";

	public static final String API_APP_TOPIC = API_BASE + "appsubject";
	public static final String API_APP_DELETEFRIEND = API_BASE + "app";
	public static final String API_APP_RENPIN = API_BASE + "apprenpin";
	public static final String API_APP_BANNER = API_BASE + "appbanner";
	public static final String API_APP_USER = API_BASE + "appuser";
	public static final String API_INVITE_FRIEND = API_BASE + "appinvite";

	/** Location fields appended to every request URL ("&loctype=..&lat=.."); the last stored one at start, until HomeActivity's location arrives. */
	public static String USER_LOCATION = "";

	/** The game category chosen on the judge and ranking screens. */
	public static int classid = 0;

	/** Folder of the debug log under the SD card path. */
	public static final String DEBUG_LOG_DIR = "beltelix/log";
}
