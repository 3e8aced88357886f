/*
 * Drives PollingService against the test backend and checks how it turns friend requests, notices
 * and RP log entries into Preferences values and notifications. Each poll builds a fresh service,
 * starts one command, and then waits on a Preferences condition, because the results arrive
 * asynchronously. Between polls the backend's lists are edited under its lock, taking the service
 * through new counts, an unchanged count and cleared counts.
 */
package com.beltelix.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.beltelix.app.BaseApp;
import com.beltelix.app.Preferences;
import com.beltelix.app.TestSupport;
import com.beltelix.server.Backend;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	/**
	 * Each call creates and starts a new service instance. The condition is the only sign that
	 * this poll has finished, so it must be one that this poll changes.
	 */
	private static void poll(String what, BooleanSupplier done) {
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		TestSupport.waitFor(what, done);
	}

	@Test
	public void countsGoIntoPreferencesAndZeroClearsAllButRp() throws Exception {
		Backend b = TestSupport.backend();
		int me = TestSupport.loginAs("xiaoyu").getUid(), laoma = b.user("laoma").getInt("uid");
		synchronized (b) {
			// Sets up one pending request to the user, one unread "clickpic" notice and one unseen
			// RP entry of type 1, all from the same partner.
			b.requests.add(new JSONObject().put("uid", laoma).put("tid", me).put("eid", 0).put("dateline", 5));
			b.notices.add(new JSONObject().put("touid", me).put("authorid", laoma).put("type", "clickpic")
					.put("albumid", 0).put("dateline", 7).put("read", false));
			b.rplog.add(new JSONObject().put("uid", laoma).put("tid", me).put("type", 1).put("dateline", 9).put("seen", false));
		}
		Preferences p = Preferences.getInstance();
		// Set beforehand so the test can see a new request count clear it.
		p.setIsChecked(true);
		poll("counts", () -> p.getRequestFriend() == 1);
		assertFalse(p.getIsChecked());
		// A "clickpic" notice counts as an album click, not as a general notice.
		assertEquals(0, p.getNotice());
		assertEquals(1, p.getAlbumclick());
		assertEquals("老马对你的晒晒点了赞", p.getNoticeContent());
		assertEquals(1, p.getRpNew());
		assertEquals("老马给你加了1点人品", p.getRpNote());
		NotificationManager nm = (NotificationManager) BaseApp.getAppContext().getSystemService("notification");
		Notification shown = shadowOf(nm).getNotification(PollingService.NOTIFICATION_REQUEST_ID);
		// The request notification has the default sound bit set.
		assertEquals(Notification.DEFAULT_SOUND, shown.defaults & Notification.DEFAULT_SOUND);
		// a like alone posts no notice notification
		assertNull(shadowOf(nm).getNotification(PollingService.NOTIFICATION_NOTICE_ID));

		// an unchanged count doesn't mark the requests unseen again
		p.setIsChecked(true);
		p.setRpNote("");
		// The note is emptied first because the counts don't change on this poll, so its refill is
		// what shows the poll has finished.
		poll("second poll", () -> !p.getRpNote().isEmpty());
		// With the request count unchanged, the flag keeps the value set before the poll.
		assertEquals(true, p.getIsChecked());

		synchronized (b) {
			b.requests.clear();
			b.notices.get(0).put("read", true);
			b.rplog.get(0).put("seen", true);
		}
		// Waits until the cleared notice brings the album click count back to 0.
		poll("cleared", () -> p.getAlbumclick() == 0);
		assertEquals(0, p.getRequestFriend() + p.getNotice());
		// Once the request count is 0, the request notification is cancelled.
		assertNull(shadowOf(nm).getNotification(PollingService.NOTIFICATION_REQUEST_ID));
		// a zero RP count keeps the last one
		assertEquals(1, p.getRpNew());
	}
}
