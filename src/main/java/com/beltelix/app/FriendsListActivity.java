/*
 * Shows the user's friends in a FriendAdapter built without a row listener, so each row shows only
 * an avatar and a name. Each onResume refreshes the pending-request badge from the count
 * FriendAddListActivity stores in Preferences. It also fetches the friend list again for the
 * stored user id and swaps it into the adapter. FriendAdapter is also used by
 * FriendAddListActivity, which passes itself as the RowListener to get accept and ignore buttons
 * on each row.
 */
package com.beltelix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltelix.app.bean.FriendStatus;
import com.beltelix.app.bean.User;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.LinkedList;

/**
 * The friend list; a tap opens the friend's profile. The "new friends" row shows the pending
 * request count and opens FriendAddListActivity.
 */
public class FriendsListActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private TextView tv_request_count;
	private TextView tv_empty;
	private ListView mListView;
	private FriendAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friends_list);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的好友");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		findViewById(R.id.rl_new_friends).setOnClickListener(this);
		tv_request_count = (TextView) findViewById(R.id.tv_request_count);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		mListView = (ListView) findViewById(R.id.lv_list);
		// A null RowListener stops getView from touching the accept and ignore buttons.
		mAdapter = new FriendAdapter(this, null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User user = mAdapter.getItem(position);
				Intent intent = new Intent(FriendsListActivity.this, PersonInfoActivity.class);
				intent.putExtra("uid", user.getUid());
				intent.putExtra("userName", user.getUserName());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Friends accepted on the requests screen show up on return.
		int requestNums = Preferences.getInstance().getRequestFriend();
		tv_request_count.setText(String.valueOf(requestNums));
		// The badge is hidden at zero so that no "0" badge appears.
		tv_request_count.setVisibility(requestNums > 0 ? View.VISIBLE : View.GONE);
		HttpRequest.friendList("", Preferences.getInstance().getUserId(), 0, new ResponseXListener<FriendStatus>() {

			@Override
			public void onSuccess(FriendStatus t) {
				mAdapter.setUsers(t.getUsers());
				// The empty label follows the fetched list; an error or failure leaves the
				// previous rows and label unchanged.
				tv_empty.setVisibility(t.getUsers().isEmpty() ? View.VISIBLE : View.GONE);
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.rl_new_friends:
			startActivity(new Intent(this, FriendAddListActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Rows of users (avatar and name); the request list sets a click listener to show its accept and
	 * ignore buttons.
	 */
	static class FriendAdapter extends BaseAdapter {

		/**
		 * Called from a row's accept and ignore buttons with the User that row shows.
		 */
		interface RowListener {
			void onAccept(User user);

			void onIgnore(User user);
		}

		private final Context mContext;
		private final RowListener mRowListener;
		/**
		 * Starts empty so that getCount is 0 before the first setUsers. setUsers stores the
		 * caller's list itself, so changes the caller makes later, such as FriendAddListActivity's
		 * remove, show after notifyDataSetChanged.
		 */
		private LinkedList<User> mUsers = new LinkedList<User>();
		/**
		 * One placeholder covers loading, an empty URL and a failure; images are cached in memory
		 * and on disk, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
		 */
		private final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.morentouxiang)
				.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		FriendAdapter(Context context, RowListener rowListener) {
			mContext = context;
			mRowListener = rowListener;
		}

		void setUsers(LinkedList<User> users) {
			mUsers = users;
			notifyDataSetChanged();
		}

		LinkedList<User> getUsers() {
			return mUsers;
		}

		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public User getItem(int position) {
			return mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled; the findViewById lookups still run on every bind because no
			// view holder is kept.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false);
			}
			// The user is final so each click listener keeps this row's user; binding a recycled
			// row sets new listeners, so its buttons act on the newly bound user.
			final User user = mUsers.get(position);
			ImageLoader.getInstance().displayImage(user.getAvatar(),
					(ImageView) convertView.findViewById(R.id.iv_avatar), options);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(
					TextUtils.isEmpty(user.getName()) ? user.getUserName() : user.getName());
			// The buttons are made visible only when a listener exists; otherwise their visibility
			// stays as inflated.
			if (mRowListener != null) {
				Button accept = (Button) convertView.findViewById(R.id.btn_accept);
				Button ignore = (Button) convertView.findViewById(R.id.btn_ignore);
				accept.setVisibility(View.VISIBLE);
				ignore.setVisibility(View.VISIBLE);
				accept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRowListener.onAccept(user);
					}
				});
				ignore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRowListener.onIgnore(user);
					}
				});
			}
			return convertView;
		}
	}
}
