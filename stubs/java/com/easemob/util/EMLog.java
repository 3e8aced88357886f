// Stand-in for the Easemob IM SDK's com.easemob.util.EMLog (not served by any registry): writes to
// android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
