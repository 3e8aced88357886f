/*
 * Shows one chat and lets the user type into it. The message list reads straight from the chat
 * SDK's conversation for the partner's user name. Each send or incoming message only needs a
 * notifyDataSetChanged and a scroll to the last row. A receiver registered in onCreate catches the
 * partner's new messages and is unregistered in onDestroy. The partner's profile is loaded over
 * HTTP, and the RP row appears only once that succeeds. The static activityInstance lets other
 * screens hide or show that row.
 */
package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.Preferences;
import com.beltelix.app.R;
import com.beltelix.app.RPOperateActivity;
import com.beltelix.app.bean.User;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

/**
 * The chat with one user (extra userId, the partner's uid, which is also the IM user name): the
 * messages, a text box with a send button, and a row that offers to rate the partner's RP.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the RP screen; onActivityResult matches on it to copy back the updated RP
	 * value and limit.
	 */
	private static final int REQUEST_RP = 1;

	/**
	 * Points at the most recently created chat screen, so the static LayoutRPisShow can reach its
	 * views; it is null when none is alive.
	 */
	public static ChatActivity activityInstance = null;

	private String toChatUsername;
	private EMConversation conversation;

	private TextView title_name;
	private ListView listView;
	private EditText et_sendmessage;
	private View layout_rp;
	private MessageAdapter adapter;
	private User mUser;
	private NewMessageBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		// Set before anything else so LayoutRPisShow can reach this screen from the moment it is
		// built.
		activityInstance = this;
		toChatUsername = getIntent().getStringExtra("userId");

		title_name = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.btn_return).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		layout_rp = findViewById(R.id.layout_rp);
		layout_rp.setOnClickListener(this);
		layout_rp.setVisibility(View.GONE);

		// The conversation is keyed by the partner's user name, so the adapter below and the
		// receiver both work on the same message list.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the chat counts its messages as read.
		conversation.resetUnreadMsgCount();
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Scrolls to the newest message; with an empty conversation this asks for position -1.
		listView.setSelection(adapter.getCount() - 1);

		// 会话中的新消息由本页处理（优先级高于首页的接收者）
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// With an ordered broadcast, higher-priority receivers run first, so this receiver gets
		// the message before lower-priority ones and can abort it.
		filter.setPriority(5);
		registerReceiver(receiver, filter);

		loadUserInfo();
	}

	/**
	 * 对方的资料：标题里的名字，以及人品评价要用的人品值和剩余次数
	 */
	private void loadUserInfo() {
		// The user name doubles as the numeric uid, so a non-numeric userId extra makes parseInt
		// throw NumberFormatException.
		HttpRequest.getInfo(1, Integer.parseInt(toChatUsername), new ResponseXListener<User>() {

			@Override
			public void onSuccess(User user) {
				mUser = user;
				// Uses the display name and falls back to the account name when the display name
				// is empty.
				title_name.setText(TextUtils.isEmpty(user.getName()) ? user.getUserName() : user.getName());
				// The rating row stays hidden when the partner is the logged-in user, and also
				// when the request fails, because onClick needs mUser to be loaded.
				if (user.getUid() != Preferences.getInstance().getUserId()) {
					layout_rp.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(User user) {
			}

			@Override
			public void onFail(User user) {
			}
		});
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/**
	 * 评价过人品后隐藏评价入口
	 */
	public static void LayoutRPisShow(boolean show) {
		if (activityInstance != null) {
			// Has no effect when no chat screen is alive.
			activityInstance.layout_rp.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString();
			// Trimming is used only for the emptiness check: "  hi " is sent unchanged, while "
			// " is not sent at all.
			if (!TextUtils.isEmpty(content.trim())) {
				sendText(content);
			}
			break;
		case R.id.layout_rp:
			TCAgent.onEvent(this, "chat_rp_ck");
			Intent intent = new Intent(this, RPOperateActivity.class);
			intent.putExtra("uid", mUser.getUid());
			intent.putExtra("rp_value", mUser.getRp());
			intent.putExtra("rp_limit", mUser.getRpLimit());
			intent.putExtra("uname", title_name.getText().toString());
			startActivityForResult(intent, REQUEST_RP);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_RP && resultCode == RESULT_OK && data != null) {
			// Each extra falls back to the current value, so a result that lacks one of them
			// leaves that field unchanged.
			mUser.setRp(data.getIntExtra("rp_value", mUser.getRp()));
			mUser.setRpLimit(data.getIntExtra("rp_limit", mUser.getRpLimit()));
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setReceipt(toChatUsername);
		message.addBody(new TextMessageBody(content));
		EMChatManager.getInstance().sendMessage(message);
		TCAgent.onEvent(this, "chat_send_ck");
		// The adapter's count and items come from the conversation, so this redraws the list with
		// whatever the conversation holds after the send.
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
		et_sendmessage.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return, because messages can reach the conversation while this screen is
		// paused.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only when it still points here, so a newer chat screen that
		// replaced it keeps its reference.
		if (activityInstance == this) {
			activityInstance = null;
		}
		unregisterReceiver(receiver);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only messages from this partner are taken, and aborting stops lower-priority
			// receivers from handling them. Messages from anyone else pass through untouched.
			if (toChatUsername.equals(intent.getStringExtra("from"))) {
				abortBroadcast();
				// The message is shown at once, so it is marked read instead of adding to the
				// unread badge.
				conversation.resetUnreadMsgCount();
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount() - 1);
			}
		}
	}

	/**
	 * 消息列表：自己发的靠右，对方发的靠左
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getMsgCount();
		}

		@Override
		public EMMessage getItem(int position) {
			// Positions match the conversation's message order, so row 0 is the first message it
			// holds.
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.row_chat_message, parent, false);
			}
			EMMessage message = getItem(position);
			boolean send = message.direct == EMMessage.Direct.SEND;
			((LinearLayout) convertView).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// The message time is in milliseconds, which is what DateFormat.format expects for a
			// long.
			tv_time.setText(DateFormat.format("MM-dd kk:mm", message.getMsgTime()));
			TextView tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			tv_chatcontent.setBackgroundColor(send ? 0xFFB9E8A8 : 0xFFFFFFFF);
			if (message.getBody() instanceof TextMessageBody) {
				tv_chatcontent.setText(((TextMessageBody) message.getBody()).getMessage());
			}
			return convertView;
		}
	}
}
