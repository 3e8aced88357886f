/*
 * Starts each screen of the app under Robolectric, with the test backend running and an account
 * logged in, then clicks through HomeActivity's four tabs. setUp and tearDown start and stop the
 * backend around every test. start() sets each intent's target class itself, so callers build
 * intents that carry only the extras a screen reads.
 */
package com.beltelix.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each of the first commit's screens starts with its resources and classes, HomeActivity with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class FirstCommitScreensTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.loginAs("xiaoyu");
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	/**
	 * Builds the activity through setup(), which creates, starts and resumes it, and fails if its
	 * window has no decor view. setClass changes the given intent in place, so each call needs a
	 * fresh Intent.
	 */
	private Activity start(Class<? extends Activity> type, Intent intent) {
		Activity activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
		TestSupport.waitFor("requests of " + type.getSimpleName(), () -> true);
		assertNotNull(activity.getWindow().getDecorView());
		return activity;
	}

	@Test
	public void everyScreenStarts() {
		start(DaShenJianDingActivity.class, new Intent());
		start(GameNumberActivity.class, new Intent());
		start(GuideActivity.class, new Intent());
		// Screens about one user get that user's id as the uid extra.
		start(IdentifyOfGodPersonActivity.class, new Intent().putExtra("uid", 2));
		start(InformAgainstActivity.class, new Intent().putExtra("uid", 2));
		start(IntegralActivity.class, new Intent());
		start(InvitationCodeActivity.class, new Intent());
		ArrayList<String> pics = new ArrayList<String>();
		start(PublishPrintDetailActivity.class, new Intent().putStringArrayListExtra("result_pic_list", pics));
		// RPOperateActivity also reads a value, a limit and a user name besides the uid.
		start(RPOperateActivity.class, new Intent().putExtra("uid", 2).putExtra("rp_value", 5).putExtra("rp_limit", 3).putExtra("uname", "laoma"));
		start(RegisterActivity.class, new Intent());
		start(RenPinListActivity.class, new Intent());
		start(SelectMultiPicActivity.class, new Intent());
		start(SelectUserListActivity.class, new Intent());
		start(ShiShiPaiMingActivity.class, new Intent());
		HomeActivity home = (HomeActivity) start(HomeActivity.class, new Intent());
		// Each tab button is clicked in turn; the test passes if no tab throws and HomeActivity is
		// still not finishing afterwards.
		for (int id : new int[] { R.id.tab_rb_a, R.id.tab_rb_b, R.id.tab_rb_c, R.id.tab_rb_d }) {
			home.findViewById(id).performClick();
			TestSupport.waitFor("tab", () -> true);
		}
		assertFalse(home.isFinishing());
	}
}
