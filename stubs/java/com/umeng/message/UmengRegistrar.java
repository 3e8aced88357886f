// Stand-in for the Umeng push SDK's com.umeng.message.UmengRegistrar (not served by any registry):
// gives the device token that PushAgent.enable made and kept on the device, "" before that.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
				.getString(PushAgent.KEY_TOKEN, "");
	}
}
