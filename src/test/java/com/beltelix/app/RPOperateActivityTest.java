/*
 * Tests RPOperateActivity with newbie logged in; open() builds it with the target uid, the current
 * value, the remaining daily operations and a display name. The first test adds and subtracts on
 * laoma's value, runs into the backend's daily cap, checks that a refusal with no network sends
 * nothing, and reads the result handed back on return. The second test opens the screen on the
 * user's own uid, where both buttons are refused and no updaterp request is sent.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RPOperateActivityTest {

	private RPOperateActivity rp;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.loginAs("newbie");
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private RPOperateActivity open(int uid, int value, int limit) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RPOperateActivity.class)
				.putExtra("uid", uid).putExtra("rp_value", value).putExtra("rp_limit", limit).putExtra("uname", "老马");
		return Robolectric.buildActivity(RPOperateActivity.class, i).setup().get();
	}

	private String text(int id) {
		return ((TextView) rp.findViewById(id)).getText().toString();
	}

	private void press(int button, String toast) {
		// Delegates to InviteCodeTest.press, so the click waits for its exact toast.
		InviteCodeTest.press(rp, button, toast);
	}

	@Test
	public void plusAndMinusOnAnotherUserCountDownAndAreHandedBack() throws Exception {
		int laoma = TestSupport.backend().user("laoma").getInt("uid");
		// With a limit of 1, one add moves 45 to 46 and the tip drops to 0.
		rp = open(laoma, 45, 1);
		press(R.id.btn_add, rp.getString(R.string.str_rp_add_success));
		assertEquals("46", text(R.id.txt_rp_value));
		assertEquals("今天还可以操作 0 次", text(R.id.txt_rp_tip));
		// The minus still goes through with the shown count at 0, so the cap that stops the fourth
		// operation below comes from the backend.
		press(R.id.btn_minus, rp.getString(R.string.str_rp_minus_success));
		assertEquals("45", text(R.id.txt_rp_value));
		assertEquals("今天还可以操作 0 次", text(R.id.txt_rp_tip));
		press(R.id.btn_add, rp.getString(R.string.str_rp_add_success));
		// the stand-in allows three a day: the fourth is refused with its message
		press(R.id.btn_minus, "今天的人品操作次数已用完");
		assertEquals("46", text(R.id.txt_rp_value));
		assertEquals(46, TestSupport.backend().user("laoma").getInt("rp"));

		ConnectivityManager cm = (ConnectivityManager) rp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the click gives the network-failure toast, and the unchanged
		// call count shows no request was made.
		shadowOf(cm).setActiveNetworkInfo(null);
		int sent = TestSupport.backend().calls.size();
		press(R.id.btn_add, rp.getString(R.string.str_rp_net_fail));
		assertEquals(sent, TestSupport.backend().calls.size());

		rp.findViewById(R.id.btn_return).performClick();
		// Return hands back RESULT_OK with the last value, 46, and the remaining count, 0.
		assertEquals(Activity.RESULT_OK, shadowOf(rp).getResultCode());
		assertEquals(46, shadowOf(rp).getResultIntent().getIntExtra("rp_value", 0));
		assertEquals(0, shadowOf(rp).getResultIntent().getIntExtra("rp_limit", -1));
	}

	@Test
	public void oneselfIsRefused() {
		// The screen is opened on the logged-in user's own uid, with three operations left.
		rp = open(Preferences.getInstance().getUserId(), 0, 3);
		assertEquals(rp.getString(R.string.str_rp_level_me), text(R.id.title_name));
		press(R.id.btn_add, rp.getString(R.string.str_rp_add_self));
		press(R.id.btn_minus, rp.getString(R.string.str_rp_minus_self));
		assertEquals(false, TestSupport.backend().calls.contains("updaterp"));
	}
}
