/*
 * Lists the signed-in user's notices fetched from the server. Opening the screen clears the stored
 * notice and album-click counters and sends a broadcast with notice=1 before the request goes out,
 * so the counters reset even if loading fails. On success the list gets a NoticeListMessageAdapter
 * and an empty-state label. Errors only show a toast.
 */
package com.beltelix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.beltelix.app.adapter.NoticeListMessageAdapter;
import com.beltelix.app.bean.FriendStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

/**
 * The notices: likes on one's posts and accepted friend requests. Opening it clears the notice and
 * album-click counts, and tells HomeActivity to redraw its badges.
 */
public class NoticeListActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private TextView tv_empty;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice_list);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("通知");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		mListView = (ListView) findViewById(R.id.lv_list);

		// The counters are cleared before the network call, not after it succeeds; a failed load
		// still marks the notices as seen.
		Preferences.getInstance().setNotice(0);
		Preferences.getInstance().setAlbumclick(0);
		Intent intent = new Intent("com.xinplus.action.broadcast");
		intent.putExtra("notice", 1);
		// The receiver is picked out only by this action string and the "notice" extra. A listener
		// that checks for the value 1 must keep matching this extra.
		sendBroadcast(intent);

		DialogHelper.loadingDialog(this, getResources().getString(R.string.data_loading), false, null);
		// The request uses the stored user id; with no one signed in that id is 0.
		HttpRequest.getNoticeList(Preferences.getInstance().getUserId(), new ResponseXListener<FriendStatus>() {

			@Override
			public void onSuccess(FriendStatus t) {
				DialogHelper.removeLoadingDialog();
				mListView.setAdapter(new NoticeListMessageAdapter(NoticeListActivity.this, t.getUsers()));
				// The empty label is shown only after a successful response with no users. On
				// error the label keeps the visibility it has in the layout.
				tv_empty.setVisibility(t.getUsers().isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onError(FriendStatus t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.errmsg);
			}

			@Override
			public void onFail(FriendStatus t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.errmsg);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
}
