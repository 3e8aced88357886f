package com.beltelix.app;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A long toast in the middle of the screen, for messages of the server such as the home list's
 * greeting.
 */
public class XinPlusToastHelper {

	public static void showLongCompleteMessage(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Toast toast = Toast.makeText(BaseApp.getAppContext(), msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
