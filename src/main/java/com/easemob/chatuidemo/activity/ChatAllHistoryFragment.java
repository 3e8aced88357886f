/*
 * Runs the messages tab: two fixed entries for notices and RP reminders, plus a list of every
 * conversation that has messages, newest first. refresh rebuilds conversationList in place from
 * the chat SDK, and the adapter reads that list directly. updateNotice fills the badges and latest
 * texts from counts stored in Preferences. Both run when the view is created, on resume and when
 * the fragment is shown again. Partner names and avatars are fetched lazily per user name into a
 * static cache; each fetch redraws the list when it returns.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.NoticeListActivity;
import com.beltelix.app.Preferences;
import com.beltelix.app.R;
import com.beltelix.app.RenPinListActivity;
import com.beltelix.app.SelectUserListActivity;
import com.beltelix.app.Utils;
import com.beltelix.app.bean.RegisterStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages tab: the entries to the notices and to the RP reminders with their badges, the
 * chats with the newest first and their unread counts, and a button that starts a new chat.
 */
public class ChatAllHistoryFragment extends SherlockFragment implements View.OnClickListener {

	/** 连接断开时首页显示的提示行 */
	public RelativeLayout errorItem;
	/**
	 * The message text inside errorItem.
	 */
	public TextView errorText;

	private Context mContext;
	private ListView listView;
	private ChatAllHistoryAdapter adapter;
	/**
	 * Filled only by refresh and read by both the adapter and the item click handler, so positions
	 * in all three agree.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	private TextView tv_notice_num, tv_notice_content, tv_notice_time;
	private TextView tv_rp_num, tv_rp_content, tv_rp_time;

	/** 会话对方的资料（名字、头像），按用户名 */
	private static Map<String, RegisterStatus> users = new HashMap<String, RegisterStatus>();

	/**
	 * Uses the same default avatar while loading, for a null URI and on failure. Images are cached
	 * in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.morentouxiang)
			.showImageForEmptyUri(R.drawable.morentouxiang)
			.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
		errorItem = (RelativeLayout) view.findViewById(R.id.rl_error_item);
		errorText = (TextView) view.findViewById(R.id.tv_connect_errormsg);
		view.findViewById(R.id.btn_new_chat).setOnClickListener(this);
		view.findViewById(R.id.layout_notice).setOnClickListener(this);
		view.findViewById(R.id.layout_rp).setOnClickListener(this);
		tv_notice_num = (TextView) view.findViewById(R.id.tv_notice_num);
		tv_notice_content = (TextView) view.findViewById(R.id.tv_notice_content);
		tv_notice_time = (TextView) view.findViewById(R.id.tv_notice_time);
		tv_rp_num = (TextView) view.findViewById(R.id.tv_rp_num);
		tv_rp_content = (TextView) view.findViewById(R.id.tv_rp_content);
		tv_rp_time = (TextView) view.findViewById(R.id.tv_rp_time);

		listView = (ListView) view.findViewById(R.id.list);
		adapter = new ChatAllHistoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TCAgent.onEvent(mContext, "chat_history_item_ck");
				Intent intent = new Intent(mContext, ChatActivity.class);
				// The conversation's user name is what ChatActivity reads as "userId" and parses
				// as the partner's numeric uid.
				intent.putExtra("userId", conversationList.get(position).getUserName());
				startActivity(intent);
			}
		});
		refresh();
		updateNotice();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		updateNotice();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
			updateNotice();
		}
	}

	/**
	 * 刷新会话列表
	 */
	public void refresh() {
		// Returns early when called before onCreateView has built the adapter.
		if (adapter == null) {
			return;
		}
		conversationList.clear();
		// Refills the same list object instead of replacing it, because the adapter and the click
		// handler hold this reference.
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 有消息的会话，最近的在前
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are skipped, since both the sort and the row read each
			// conversation's last message.
			if (conversation.getMsgCount() > 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// Sorts newest first, by explicit comparison rather than a subtraction cast to
				// int, which could overflow on millisecond times. Example: last messages at 200
				// and 100 give -1, so the one at 200 comes first.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		return list;
	}

	/**
	 * 通知与人品提醒的红点和最新内容（来自轮询存下的数目）
	 */
	public void updateNotice() {
		// Returns early before the view exists, since all the badge views come from onCreateView.
		if (tv_notice_num == null) {
			return;
		}
		Preferences prefs = Preferences.getInstance();
		// The notice badge adds the notice and album-click counts, so 2 and 3 show "5".
		showBadge(tv_notice_num, prefs.getNotice() + prefs.getAlbumclick());
		// The previous text stays when the stored content is empty.
		if (!TextUtils.isEmpty(prefs.getNoticeContent())) {
			tv_notice_content.setText(prefs.getNoticeContent());
		}
		// A dateline of 0 or less clears the time instead of formatting it.
		tv_notice_time.setText(prefs.getNoticeDateline() > 0 ? Utils.getShortTime(prefs.getNoticeDateline()) : "");
		showBadge(tv_rp_num, prefs.getRpNew());
		if (!TextUtils.isEmpty(prefs.getRpNote())) {
			tv_rp_content.setText(prefs.getRpNote());
		}
		tv_rp_time.setText(prefs.getRpDateline() > 0 ? Utils.getShortTime(prefs.getRpDateline()) : "");
	}

	private void showBadge(TextView badge, int count) {
		// A count of zero or less hides the badge, so it never shows "0".
		if (count > 0) {
			badge.setText(String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_new_chat:
			TCAgent.onEvent(mContext, "chat_new_ck");
			startActivity(new Intent(mContext, SelectUserListActivity.class));
			break;
		case R.id.layout_notice:
			TCAgent.onEvent(mContext, "chat_notice_ck");
			startActivity(new Intent(mContext, NoticeListActivity.class));
			break;
		case R.id.layout_rp:
			TCAgent.onEvent(mContext, "chat_rp_ck");
			// 人品提醒看过后清零
			Preferences.getInstance().setRpNew(0);
			startActivity(new Intent(mContext, RenPinListActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 取会话对方的名字和头像，取到后刷新列表
	 */
	private void loadUser(final String userName) {
		// The placeholder goes in before the request, so getView calls made while the request is
		// pending find an entry and do not request again.
		users.put(userName, new RegisterStatus());
		HttpRequest.getSimpleInfo(userName, new ResponseXListener<RegisterStatus>() {
			@Override
			public void onSuccess(RegisterStatus t) {
				// Replaces the placeholder and redraws, so the row picks up the real name and
				// avatar.
				users.put(userName, t);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(RegisterStatus t) {
				// Drops the placeholder so the next getView for this user tries again.
				users.remove(userName);
			}

			@Override
			public void onFail(RegisterStatus t) {
				users.remove(userName);
			}
		});
	}

	private class ChatAllHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.row_chat_history, parent, false);
			}
			EMConversation conversation = getItem(position);
			String userName = conversation.getUserName();
			RegisterStatus user = users.get(userName);
			// Only the first sight of a user name starts a fetch. This pass still draws with user
			// null and falls back to the raw user name.
			if (user == null) {
				loadUser(userName);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			// The name falls back three ways: display name, then account name, then the
			// conversation's user name. The empty placeholder has neither name, so it falls
			// through to the last.
			if (user != null && !TextUtils.isEmpty(user.getName())) {
				name.setText(user.getName());
			} else if (user != null && !TextUtils.isEmpty(user.getUserName())) {
				name.setText(user.getUserName());
			} else {
				name.setText(userName);
			}
			// A null URI shows the default avatar set in options.
			ImageLoader.getInstance().displayImage(user == null ? null : user.getAvatarfile(), avatar, options);

			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			showBadge(unread, conversation.getUnreadMsgCount());

			EMMessage last = conversation.getLastMessage();
			TextView message = (TextView) convertView.findViewById(R.id.message);
			message.setText(last.getBody() instanceof TextMessageBody ? ((TextMessageBody) last.getBody()).getMessage() : "");
			TextView time = (TextView) convertView.findViewById(R.id.time);
			// The message time is in milliseconds and is divided by 1000 to seconds before the int
			// cast passed to getShortTime.
			time.setText(Utils.getShortTime((int) (last.getMsgTime() / 1000)));
			return convertView;
		}
	}
}
