package com.beltelix.app;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts for information, errors and completed actions. An empty message shows nothing.
 */
public class ToastHelper {

	public static void showShortInfo(String msg) {
		show(msg);
	}

	public static void showShortInfo(int resId) {
		show(BaseApp.getAppContext().getString(resId));
	}

	public static void showShortError(String msg) {
		show(msg);
	}

	public static void showShortCompleted(String msg) {
		show(msg);
	}

	private static void show(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(BaseApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
