/*
 * Shows a loading dialog, requests the invite list for the stored user id, and fills an
 * InviteAdapter whose constructor receives this activity's mList. On success it clears mList,
 * hands the entries to the adapter's addSourceToLast, and then uses mList's size to choose the
 * empty label, so it expects the adapter to fill that same list. An error or failure dismisses the
 * dialog and shows the response's message.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltelix.app.bean.InviteFriend;
import com.beltelix.app.bean.InviteFriendStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.view.ListBaseAdapter;

import java.util.LinkedList;

/**
 * The friends who registered with the user's invite code.
 */
public class InviteRecordActivity extends Activity {

	private TextView title_name;
	private Button btn_return;
	private ListView listview_invite;
	private TextView tv_no_invite;
	/**
	 * Given to the adapter's constructor; onSuccess clears this list and later reads its size to
	 * show or hide the empty label.
	 */
	private LinkedList<InviteFriend> mList = new LinkedList<InviteFriend>();
	private InviteAdapter mAdapter;
	/**
	 * Set in onCreate before the request returns, so it is ready before any row can bind, since
	 * the list stays empty until onSuccess.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invite_record);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("邀请记录");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_no_invite = (TextView) findViewById(R.id.tv_no_invite);
		listview_invite = (ListView) findViewById(R.id.listview_invite);
		mAdapter = new InviteAdapter();
		listview_invite.setAdapter(mAdapter);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_avatar)
				.showImageOnFail(R.drawable.ic_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).build();

		// The dialog is not cancelable, so it stays until one of the three callbacks removes it.
		DialogHelper.loadingDialog(this, getString(R.string.data_loading), false, null);
		HttpRequest.getInviteFriendList(Preferences.getInstance().getUserId(), new ResponseXListener<InviteFriendStatus>() {
			@Override
			public void onSuccess(InviteFriendStatus t) {
				DialogHelper.removeLoadingDialog();
				mList.clear();
				mAdapter.addSourceToLast(t.getList());
				// The empty label shows when the request returns no entries, for example when no
				// one has registered with the code yet.
				tv_no_invite.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onError(InviteFriendStatus t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.getErrorMsg());
			}

			@Override
			public void onFail(InviteFriendStatus t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.getErrorMsg());
			}
		});
	}

	private class InviteAdapter extends ListBaseAdapter<InviteFriend> {

		InviteAdapter() {
			super(InviteRecordActivity.this, mList);
		}

		@Override
		public View newView(View view, InviteFriend friend) {
			// Inflating against listview_invite with attachToRoot false gives the row the list's
			// layout params without adding it to the list.
			return LayoutInflater.from(context).inflate(R.layout.item_invite_record, listview_invite, false);
		}

		@Override
		public void bindView(View view, Context context, int position, InviteFriend friend, boolean showFlag) {
			ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			ImageLoader.getInstance().displayImage(friend.getAvatar(), iv_avatar, options);
			// A null or empty name shows the username instead; for example, a name of "" with
			// username x shows x.
			tv_name.setText(friend.getName() == null || friend.getName().length() == 0 ? friend.getUsername() : friend.getName());
			tv_time.setText(Utils.getShortTime(friend.getDateline()));
		}
	}
}
