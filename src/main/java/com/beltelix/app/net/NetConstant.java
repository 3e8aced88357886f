package com.beltelix.app.net;

/**
 * Keys of the envelope that every backend answer carries.
 */
public class NetConstant {

	public static final String ERROR_CODE = "errno";
	public static final String ERROR_MSG = "errmsg";
	public static final String ERROR_MSG_EXT = "msg";
	public static final String TIME_OFFSET = "timeoffset";

	/** errno of a request that got no usable answer, as BaseObject.parse sets for a bad body. */
	public static final int ERROR_NO_ANSWER = -900;
}
