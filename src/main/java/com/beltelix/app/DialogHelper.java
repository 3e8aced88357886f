/*
 * Keeps at most one progress dialog in a static field: loadingDialog first dismisses any dialog
 * still showing, then builds and shows the new one, and removeLoadingDialog dismisses it and
 * clears the field.
 */
package com.beltelix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The loading dialog: one at a time; a new one replaces the one showing.
 */
public class DialogHelper {

	private static ProgressDialog sLoadingDialog;

	public static void loadingDialog(Context context, String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		removeLoadingDialog();
		sLoadingDialog = new ProgressDialog(context);
		sLoadingDialog.setMessage(message);
		sLoadingDialog.setCancelable(cancelable);
		sLoadingDialog.setCanceledOnTouchOutside(false);
		sLoadingDialog.setOnCancelListener(cancelListener);
		sLoadingDialog.show();
	}

	public static void removeLoadingDialog() {
		if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
			sLoadingDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a second
		// removeLoadingDialog call does nothing.
		sLoadingDialog = null;
	}
}
