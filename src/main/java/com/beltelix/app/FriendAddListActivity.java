/*
 * Lists pending friend requests in the shared FriendAdapter, with this activity as its row
 * listener, so each row gets accept and ignore buttons. On creation it marks the requests checked
 * in Preferences, hides MyFragment's request indicator, and then fetches the requests for the
 * stored user id. Accepting calls addFriend and ignoring calls DeleteOrIgnoreFriend. Only when the
 * server reports success is the row removed locally, after which the stored pending count and the
 * empty label are refreshed from what remains.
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
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.FriendStatus;
import com.beltelix.app.bean.User;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

/**
 * The friend requests, each accepted or ignored. Opening it marks the requests seen. PollingService's
 * notification opens it with the extra tofragment; leaving then goes to HomeActivity, since nothing
 * lies beneath.
 */
public class FriendAddListActivity extends SherlockFragmentActivity implements
		View.OnClickListener, FriendsListActivity.FriendAdapter.RowListener {

	private TextView title_name;
	private Button btn_return;
	private TextView tv_empty;
	private ListView mListView;
	private FriendsListActivity.FriendAdapter mAdapter;
	/**
	 * Defaults to 0 when the extra is missing, so an ordinary launch just finishes on return.
	 */
	private int toFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friend_add_list);
		toFragment = getIntent().getIntExtra("tofragment", 0);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("新的朋友");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		mListView = (ListView) findViewById(R.id.lv_list);
		mAdapter = new FriendsListActivity.FriendAdapter(this, this);
		mListView.setAdapter(mAdapter);

		// Runs before the fetch and whatever its outcome, so the requests count as checked even if
		// loading fails.
		Preferences.getInstance().setIsChecked(true);
		MyFragment.makeRequestGone();

		HttpRequest.friendRequestList(Preferences.getInstance().getUserId(), new ResponseXListener<FriendStatus>() {

			@Override
			public void onSuccess(FriendStatus t) {
				mAdapter.setUsers(t.getUsers());
				showCount();
			}

			@Override
			public void onError(FriendStatus t) {
				ToastHelper.showShortError(t.errmsg);
			}

			@Override
			public void onFail(FriendStatus t) {
				ToastHelper.showShortError(t.errmsg);
			}
		});
	}

	/** The pending count follows the list, so FriendsListActivity and the badges show what is left. */
	private void showCount() {
		// Example: three requests and one accepted gives a stored count of 2; ignoring the other
		// two stores 0 and shows the empty label.
		Preferences.getInstance().setRequestFriend(mAdapter.getCount());
		tv_empty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private void remove(User user) {
		// The user is the same object the row was bound with, taken from this list, so remove
		// finds it.
		mAdapter.getUsers().remove(user);
		mAdapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onAccept(final User user) {
		HttpRequest.addFriend(Preferences.getInstance().getUserId(), user.getUid(), 0, new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject t) {
				TCAgent.onEvent(FriendAddListActivity.this, "friend_request_accept");
				ToastHelper.showShortCompleted("已添加好友");
				// The row is removed only after the server succeeds, so a failed accept keeps it
				// for another try.
				remove(user);
			}

			@Override
			public void onError(BaseObject t) {
				ToastHelper.showShortError(t.errmsg);
			}

			@Override
			public void onFail(BaseObject t) {
				ToastHelper.showShortError(t.errmsg);
			}
		});
	}

	@Override
	public void onIgnore(final User user) {
		HttpRequest.DeleteOrIgnoreFriend(Preferences.getInstance().getUserId(), user.getUid(), new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject t) {
				remove(user);
			}

			@Override
			public void onError(BaseObject t) {
				ToastHelper.showShortError(t.errmsg);
			}

			@Override
			public void onFail(BaseObject t) {
				ToastHelper.showShortError(t.errmsg);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			if (toFragment != 0) {
				startActivity(new Intent(this, HomeActivity.class));
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
}
