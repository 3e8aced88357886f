/*
 * Polls the server for app message counts when the service is started and turns the reply into
 * system notifications, stored preferences and broadcasts. onCreate sets up the shared
 * NotificationManager and builders, which must exist before onStart issues the request. The
 * request's result reaches handleMessage only through the listener's onSuccess. handleMessage
 * compares friend-request and notice counts with the values kept in Preferences, shows or cancels
 * one of two notifications, saves the new values, and sends "com.xinplus.action.broadcast" intents
 * carrying a "request" or "notice" extra so listeners can refresh.
 */
package com.beltelix.app.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.BaseApp;
import com.beltelix.app.FriendAddListActivity;
import com.beltelix.app.HomeActivity;
import com.beltelix.app.Preferences;
import com.beltelix.app.R;
import com.beltelix.app.bean.XinPlusMessage;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

@SuppressLint("NewApi")
@TargetApi(16)
public class PollingService extends Service {

	public static final String ACTION = "com.beltelix.app.service.PollingService";

	/**
	 * These ids do three jobs: notification id, the branch selector in showNotification, and the
	 * "tofragment" extra handed to the opened activity.
	 */
	public static final int NOTIFICATION_REQUEST_ID = 1001;
	public static final int NOTIFICATION_NOTICE_ID = 1002;

	/**
	 * Both init methods assign this from the same system service, so either one alone leaves it
	 * ready.
	 */
	private NotificationManager mManager;
	/**
	 * One builder serves both notification ids, and each showNotification call overwrites its
	 * title, text and content intent before posting.
	 */
	private NotificationCompat.Builder mNotificationBuilder;
	private NotificationCompat.Builder mNotificationDianzan;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service only does work when it is
		// started.
		return null;
	}

	@Override
	public void onCreate() {
		// These calls run before any onStart, so showNotification always has its builder and
		// manager.
		initNotifiManager();
		initDianZanNotifiManager();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The request is skipped when the stored user id is zero or negative.
		if (Preferences.getInstance().getUserId() > 0) {
			// The reply arrives later through the listener, and handleMessage runs only on
			// success.
			HttpRequest.getAppMsg(Preferences.getInstance().getUserId(),
					createMessageResponseListener());
		}
	}

	private void initNotifiManager() {

		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;

		mNotificationBuilder = new NotificationCompat.Builder(
				BaseApp.getAppContext()).setSmallIcon(icon).setAutoCancel(true)
				.setTicker("心加提醒");
		// DEFAULT_SOUND makes every posted notification play the device's default sound.
		mNotificationBuilder.setDefaults(Notification.DEFAULT_SOUND);

		mNotificationBuilder.getNotification().flags = Notification.FLAG_AUTO_CANCEL;

	}

	private void initDianZanNotifiManager() {
		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;

		mNotificationDianzan = new NotificationCompat.Builder(
				BaseApp.getAppContext()).setSmallIcon(icon).setAutoCancel(true)
				.setTicker("心加提醒");

		mNotificationDianzan.setDefaults(Notification.DEFAULT_SOUND);

		mNotificationDianzan.getNotification().flags = Notification.FLAG_AUTO_CANCEL;

	}

	private void showDianzanNotification(int number, int type) {

	}

	/**
	 * id is both the notification id and the branch selector; count is put into the text.
	 */
	private void showNotification(int id, int count) {

		// The request id opens FriendAddListActivity and puts count into the text, while the
		// notice id opens HomeActivity with a fixed text that ignores count.
		if (id == NOTIFICATION_REQUEST_ID) {
			Intent intent = new Intent(this, FriendAddListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tofragment", id);
			// FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, so the new
			// "tofragment" extra takes effect.
			PendingIntent pintent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			mNotificationBuilder.setContentTitle("心加消息提醒");
			mNotificationBuilder.setContentText("您有" + count + "个好友请求，点击查看!");
			mNotificationBuilder.setContentIntent(pintent);

			// An analytics event is logged each time this branch posts a notification.
			TCAgent.onEvent(BaseApp.getAppContext(), "friend_req_notice");
		} else if (id == NOTIFICATION_NOTICE_ID) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tofragment", id);
			PendingIntent pintent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			mNotificationBuilder.setContentTitle("心加消息提醒");
			mNotificationBuilder.setContentText("您的好友请求已通过，快来添加TA的游戏账号!");
			mNotificationBuilder.setContentIntent(pintent);

			TCAgent.onEvent(BaseApp.getAppContext(), "friend_apply_notice");
		}

		// Posting under an id already shown replaces that notification instead of adding a second
		// one.
		mManager.notify(id, mNotificationBuilder.getNotification());
	}

	private void cancelNotification(int id) {
		mManager.cancel(id);
	}

	/**
	 * Friend-request trace: if the stored count is 2 and the reply has 3, the notification shows
	 * 3, the checked flag is cleared, a broadcast goes out and 3 is saved. A later reply of 3 only
	 * broadcasts. A reply of 0 saves 0, cancels the notification and broadcasts.
	 */
	private void handleMessage(XinPlusMessage result) {

		// 好友请求总数显示
		int requestFriend = result.getRequestFriendNums();
		if (requestFriend > 0) {
			// Comparing with the stored count keeps repeated polls with an unchanged count from
			// alerting again.
			if (Preferences.getInstance().getRequestFriend() != requestFriend) {
				showNotification(NOTIFICATION_REQUEST_ID, requestFriend);
				Preferences.getInstance().setIsChecked(false);
			}
			Intent intent = new Intent("com.xinplus.action.broadcast");
			intent.putExtra("request", 1);
			sendBroadcast(intent);
		} else {
			Preferences.getInstance().setRequestFriend(requestFriend);
			cancelNotification(NOTIFICATION_REQUEST_ID);
			Intent intent = new Intent("com.xinplus.action.broadcast");
			intent.putExtra("request", 1);
			sendBroadcast(intent);
		}
		// The count is saved after the comparison, so the next poll compares against this reply.
		Preferences.getInstance().setRequestFriend(requestFriend);

		// 未读消息
		int noticeNums = result.getNoticeNums();

		// 相册精选点赞数目
		int albumclick = result.getAlbumclick();

		int rpNew = result.getRp();

		int albumDateline = result.getAlbumdateline();

		String albumNote = result.getAlbumNote();

		String rpNote = result.getRpnote();

		int rpDateline = result.getRpdateline();

		// Rp fields are saved only when positive or non-null, so a zero or missing value keeps
		// what was stored before.
		if (rpNew > 0) {
			Preferences.getInstance().setRpNew(rpNew);
		}
		if (rpNote != null) {
			Preferences.getInstance().setRpNote(rpNote);
		}
		if (rpDateline > 0) {
			Preferences.getInstance().setRpDateline(rpDateline);
		}

		// 全部查询达到0，着重刷新
		if ((noticeNums <= 0) && (albumclick <= 0)) {
			Preferences.getInstance().setNotice(noticeNums);
			Preferences.getInstance().setAlbumclick(albumclick);
			cancelNotification(NOTIFICATION_NOTICE_ID);

			Intent intent = new Intent("com.xinplus.action.broadcast");
			intent.putExtra("notice", 1);
			sendBroadcast(intent);
			return;
		}
		// No comparison with the stored notice count is made here, so every poll with a positive
		// count posts the notice notification again, replacing the one with the same id.
		if (noticeNums > 0) {
			showNotification(NOTIFICATION_NOTICE_ID, noticeNums);
			Preferences.getInstance().setNotice(noticeNums);
		} else {
			cancelNotification(NOTIFICATION_NOTICE_ID);
			Preferences.getInstance().setNotice(noticeNums);
		}

		// The album count, date and note are stored as received.
		if (albumclick > 0) {
			Preferences.getInstance().setAlbumclick(albumclick);
			Preferences.getInstance().setNoticeDateline(albumDateline);
			Preferences.getInstance().setNoticeContent(albumNote);
		} else {
			Preferences.getInstance().setAlbumclick(albumclick);
			Preferences.getInstance().setNoticeDateline(albumDateline);
			Preferences.getInstance().setNoticeContent(albumNote);
		}
		// A single "notice" broadcast lets listeners reread the values saved above.
		Intent intent = new Intent("com.xinplus.action.broadcast");
		intent.putExtra("notice", 1);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}

	/**
	 * A new listener is made for each request, and only onSuccess acts, so an error or failure
	 * leaves the notifications and stored counts as they were.
	 */
	private ResponseXListener<XinPlusMessage> createMessageResponseListener() {
		return new ResponseXListener<XinPlusMessage>() {

			@Override
			public void onSuccess(XinPlusMessage result) {
				handleMessage(result);
			}

			@Override
			public void onError(XinPlusMessage error) {
			}

			@Override
			public void onFail(XinPlusMessage result) {
			}

		};
	}

}
