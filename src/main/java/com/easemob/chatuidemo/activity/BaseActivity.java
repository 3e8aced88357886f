package com.easemob.chatuidemo.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.beltelix.app.R;

/**
 * Base of the chat screens and of HomeActivity: a SherlockFragmentActivity, so that the
 * SherlockFragments of the tabs can be attached to it.
 */
public class BaseActivity extends SherlockFragmentActivity {

	private static final int NOTIFY_ID = 0x0341;

	/**
	 * Posts a notification of a new chat message; a tap opens the chat with its sender.
	 */
	protected void notifyNewMessage(EMMessage message) {
		String text = "你有一条新消息";
		if (message.getBody() instanceof TextMessageBody) {
			text = ((TextMessageBody) message.getBody()).getMessage();
		}
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("userId", message.getFrom());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pintent = PendingIntent.getActivity(this, NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setTicker("你有一条新消息")
				.setContentTitle("心加消息提醒")
				.setContentText(text)
				.setContentIntent(pintent);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFY_ID, builder.getNotification());
	}
}
