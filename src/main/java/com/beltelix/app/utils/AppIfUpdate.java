package com.beltelix.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.beltelix.app.ToastHelper;
import com.beltelix.app.bean.VersionStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

/**
 * Asks the backend for the newest version of the app; a newer one is offered in a dialog whose
 * button opens its download page; a check asked for from Settings also says when there is none.
 */
public class AppIfUpdate {

	private final Context mContext;

	public AppIfUpdate(Context context) {
		mContext = context;
	}

	public void appIfUpdatebyURL() {
		appIfUpdatebyURL(false);
	}

	/** tellLatest: say so when there is no newer version (a check that the user asked for). */
	public void appIfUpdatebyURL(final boolean tellLatest) {
		final int versionCode;
		String versionName;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("AppIfUpdate", "no package info: " + e);
			return;
		}
		HttpRequest.getStatusToUpdate(versionCode, versionName, new ResponseXListener<VersionStatus>() {
			@Override
			public void onSuccess(VersionStatus t) {
				if (t.getVersionCode() > versionCode && !TextUtils.isEmpty(t.getUrl())) {
					showUpdateDialog(t);
				} else if (tellLatest && t.getVersionCode() <= versionCode) {
					ToastHelper.showShortInfo("已是最新版本");
				}
			}

			@Override
			public void onError(VersionStatus t) {
			}

			@Override
			public void onFail(VersionStatus t) {
			}
		});
	}

	private void showUpdateDialog(final VersionStatus version) {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + version.getVersionName())
				.setMessage(version.getContent())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
