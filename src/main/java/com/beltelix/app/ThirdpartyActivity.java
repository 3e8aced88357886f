/*
 * Launch screen that asks the server for the game category list once. On success it stores the
 * list through DBManager, and on success, error or failure alike it starts HomeActivity. A static
 * field holds the live instance so that killHome() can finish it from elsewhere. onDestroy clears
 * that field only while it still points at this instance.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.bean.EventCatStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.utils.DBManager;

/**
 * The launcher: loads the game categories into DBManager, then opens HomeActivity, also when the
 * categories can't be had. HomeActivity closes it with killHome().
 */
public class ThirdpartyActivity extends Activity {

	private static ThirdpartyActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_thirdparty);
		// Set before the request starts, so killHome() can reach this activity once HomeActivity
		// is up.
		instance = this;

		HttpRequest.eventCatList(new ResponseXListener<EventCatStatus>() {
			@Override
			public void onSuccess(EventCatStatus t) {
				new DBManager(ThirdpartyActivity.this).add(t.getDoings());
				toHome();
			}

			@Override
			public void onError(EventCatStatus t) {
				Log.d("xinplus", "eventCatList onError : " + t.errmsg);
				toHome();
			}

			@Override
			public void onFail(EventCatStatus t) {
				Log.d("xinplus", "eventCatList onFail : " + t.errmsg);
				toHome();
			}
		});
	}

	private void toHome() {
		// The start event is logged on every path that reaches HomeActivity, whether or not the
		// categories were stored.
		TCAgent.onEvent(this, "app_start");
		startActivity(new Intent(this, HomeActivity.class));
	}

	/*
	 * 关闭入口activity
	 */
	public static void killHome() {
		if (instance != null) {
			instance.finish();
			// Cleared so that a second call does nothing.
			instance = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An older instance being destroyed must not clear a newer instance that has since taken
		// over the field.
		if (instance == this) {
			instance = null;
		}
	}
}
