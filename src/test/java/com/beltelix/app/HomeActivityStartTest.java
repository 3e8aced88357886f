/*
 * Tests what HomeActivity does when it opens. It sends the device location to the backend, logs
 * into the IM and announces messages that arrived while logged out, and shows the badges and
 * notifications that a PollingService run raises for friend requests and notices. setUp logs the
 * IM out and clears the static location so that nothing left by an earlier test satisfies a wait.
 * It then logs in and keeps the account's uid in me, which the backend records and messages are
 * addressed by.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.beltelix.app.utils.PollingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What HomeActivity does at start: location, IM log-in and new messages, and the polled badges. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {

	/**
	 * The logged-in account's uid, which each test uses to find its backend record or to address
	 * messages, requests and notices.
	 */
	private int me;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		EMChatManager.getInstance().logout();
		Constant.USER_LOCATION = "";
		me = TestSupport.loginAs("xiaoyu").getUid();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private HomeActivity startHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor("home tab", () -> home.fragments.get(0).isResumed());
		return home;
	}

	@Test
	public void deviceLocationReachesRequests() {
		// a new start sends the location stored by the last run until the device gives a fix
		Preferences.getInstance().setLocation("&loctype=61&lat=30.25&lng=120.5");
		// The application's onCreate runs again after the location is stored, as on a new start.
		RuntimeEnvironment.getApplication().onCreate();
		startHome();
		// Before any device fix, the backend record shows the stored latitude.
		TestSupport.waitFor("stored location", () -> TestSupport.backend().users.get(me).optDouble("lat") == 30.25);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.5);
		fix.setLongitude(121.25);
		fix.setTime(System.currentTimeMillis());
		// Fine location is granted before the second HomeActivity starts, so that start can pick
		// up the simulated fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		HomeActivity home = startHome();
		// The new fix replaces the coordinates both in the static location string and in the
		// stored preference.
		TestSupport.waitFor("location", () -> Constant.USER_LOCATION.contains("&lat=31.5&lng=121.25"));
		assertTrue(Preferences.getInstance().getLocation().contains("&lat=31.5"));
		// the home list's next load carries the fields to the backend
		((HomePageFragment) home.fragments.get(0)).loadData();
		TestSupport.waitFor("located user", () -> TestSupport.backend().users.get(me).optDouble("lat") == 31.5);
	}

	@Test
	public void imLogsInAtStartAndAnnouncesMessagesThatArrived() throws Exception {
		// the IM lives on between tests: a partner whose name no other test reads
		String aqing = String.valueOf(TestSupport.backend().user("aqing").getInt("uid"));
		// Another account sends two text messages to this one and then logs out, so they wait
		// unread for the home screen's IM log-in.
		EMChatManager.getInstance().login(aqing, "pwd", null);
		for (String text : new String[] {"在吗", "今晚开黑"}) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(text));
			message.setReceipt(String.valueOf(me));
			EMChatManager.getInstance().sendMessage(message);
		}
		EMChatManager.getInstance().logout();

		HomeActivity home = startHome();
		TestSupport.waitFor("IM log-in", () -> DemoHXSDKHelper.getInstance().isLogined());
		// The IM user is this account's uid as a string, and the log-in went through the backend's
		// imlogin call.
		assertEquals(String.valueOf(me), EMChatManager.getInstance().getCurrentUser());
		assertTrue(TestSupport.backend().calls.contains("imlogin"));
		TextView badge = (TextView) home.findViewById(R.id.img_request);
		// The badge counts both unread messages.
		TestSupport.waitFor("unread badge", () -> "2".equals(badge.getText().toString()));
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		// The notification shows the text of the last message sent.
		assertEquals("今晚开黑", shadowOf(shown).getContentText().toString());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		// Its intent opens ChatActivity with the sender's uid as userId, and opening that chat
		// marks both messages read.
		assertEquals(aqing, open.getStringExtra("userId"));
		Robolectric.buildActivity(ChatActivity.class, open).setup();
		assertEquals("read in the chat", 0, EMChatManager.getInstance().getUnreadMsgsCount());
	}

	@Test
	public void polledRequestsAndNoticesShowBadges() throws Exception {
		int laoma = TestSupport.backend().user("laoma").getInt("uid");
		int dashan = TestSupport.backend().user("dashan").getInt("uid");
		// The backend's monitor is held while both requests and the notice are added, so code
		// locking the same object sees all three or none.
		synchronized (TestSupport.backend()) {
			for (int from : new int[] {laoma, dashan}) {
				// One friend request to this account from each of two other accounts.
				TestSupport.backend().requests.add(new JSONObject().put("uid", from).put("tid", me).put("eid", 0).put("dateline", 1));
			}
			TestSupport.backend().notices.add(new JSONObject().put("touid", me).put("authorid", laoma)
					.put("type", "friend").put("albumid", 0).put("dateline", 1).put("read", false));
		}
		HomeActivity home = startHome();
		home.findViewById(R.id.tab_rb_d).performClick();
		TestSupport.waitFor("me tab", () -> home.fragments.get(3).isVisible());
		View meDot = home.fragments.get(3).getView().findViewById(R.id.img_notice);

		// The service is created and sent one start command, which runs the poll this test checks.
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		// the tab bar and the me tab both hold views of these ids: look each up under its parent
		View tabBar = (View) home.findViewById(R.id.tabs_rg).getParent();
		TextView friendBadge = (TextView) tabBar.findViewById(R.id.img_friend_request);
		TestSupport.waitFor("friend request badge", () -> friendBadge.getVisibility() == View.VISIBLE);
		// The two requests give the friend badge 2, and the one unread notice gives img_request 1.
		assertEquals("2", friendBadge.getText().toString());
		assertEquals("1", ((TextView) tabBar.findViewById(R.id.img_request)).getText().toString());
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(PollingService.NOTIFICATION_REQUEST_ID));
		assertNotNull(shadowOf(nm).getNotification(PollingService.NOTIFICATION_NOTICE_ID));

		// the messages tab shows the notice count on its entry
		home.findViewById(R.id.tab_rb_c).performClick();
		TestSupport.waitFor("messages tab", () -> home.fragments.get(2).isVisible());
		TextView noticeBadge = (TextView) home.fragments.get(2).getView().findViewById(R.id.tv_notice_num);
		assertEquals(View.VISIBLE, noticeBadge.getVisibility());
		assertEquals("1", noticeBadge.getText().toString());
		// The me tab's dot, looked up before the poll, shows while a notice is unread.
		assertEquals(View.VISIBLE, meDot.getVisibility());

		// once the notices were read, the next poll hides the me tab's dot
		Robolectric.buildActivity(NoticeListActivity.class).setup();
		// Opening the notice list marks the notice read in the backend, but only the next poll
		// hides the dot.
		TestSupport.waitFor("notices read", () -> TestSupport.backend().notices.get(0).optBoolean("read"));
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		TestSupport.waitFor("me tab's dot hidden", () -> meDot.getVisibility() == View.GONE);
	}
}
