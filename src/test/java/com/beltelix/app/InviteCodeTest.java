/*
 * Tests invite-code redemption against the backend that TestSupport starts before each test and
 * stops after it, with the seeded user newbie logged in. The first test waits for newbie's credit
 * and invite code on IntegralActivity, then redeems a wrong code and then laoma's code in
 * InvitationCodeActivity, and rechecks the credit after IntegralActivity resumes. The second test
 * redeems through GameNumberActivity's form, which first requires at least one game account. press
 * is shared with RPOperateActivityTest: it clicks a button and blocks until a given toast appears.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** IntegralActivity, InvitationCodeActivity and GameNumberActivity's invite code. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

	/**
	 * Read after log-in, so each test redeems a code owned by a seeded user other than the one
	 * logged in.
	 */
	private String laomaCode;

	@Before
	public void setUp() throws Exception {
		// The backend must be running before loginAs and before any backend().user lookup.
		TestSupport.startBackend();
		TestSupport.loginAs("newbie");
		laomaCode = TestSupport.backend().user("laoma").getString("invite");
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	static void press(Activity a, int button, String toast) {
		// Clearing the toast record first means the wait below matches only a toast raised by this
		// click, not one with the same text left over from an earlier press.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		TestSupport.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void creditAndInviteCodeThenAnExchange() throws Exception {
		ActivityController<IntegralActivity> integral = Robolectric.buildActivity(IntegralActivity.class).setup();
		TextView credit = (TextView) integral.get().findViewById(R.id.tv_jifen);
		// Credit arrives asynchronously, so the test polls until the label shows 10, newbie's
		// starting credit.
		TestSupport.waitFor("credit", () -> "10".equals(credit.getText().toString()));
		assertEquals(TestSupport.backend().user("newbie").getString("invite"), IntegralActivity.inviteCode);

		InvitationCodeActivity code = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
		type(code, R.id.edt_invitecode, "BX0");
		press(code, R.id.btn_invite, "邀请码不正确");
		type(code, R.id.edt_invitecode, laomaCode);
		press(code, R.id.btn_invite, "兑换成功，获得20积分");

		// Pausing and resuming makes IntegralActivity reload: 10 starting credit plus the 20
		// granted gives 30.
		integral.pause().resume();
		TestSupport.waitFor("new credit", () -> "30".equals(credit.getText().toString()));
	}

	@Test
	public void gameNumberNeedsOneAccountAndTakesAnInviteCode() throws Exception {
		// The flag is committed before the activity is built, so the screen starts with it already
		// set.
		BaseApp.getAppContext().getSharedPreferences("xinPlusIsFromByQq", 0).edit().putBoolean("isFromQq", true).commit();
		GameNumberActivity number = Robolectric.buildActivity(GameNumberActivity.class).setup().get();
		// An account made only of spaces counts as empty: the form refuses it, and the assertion
		// below shows no addinfoplus request was sent.
		type(number, R.id.et_qq_by, "  ");
		press(number, R.id.okinfm_btn, "至少填写一个游戏账号。");
		assertFalse(TestSupport.backend().calls.contains("addinfoplus"));

		type(number, R.id.et_wx_by, "wx_newbie");
		type(number, R.id.et_yaoq_by, "BX0");
		press(number, R.id.okinfm_btn, number.getString(R.string.invite_no_corrent));
		// A refused code empties the invite field, and the account entered is not saved to msn.
		assertEquals("", ((EditText) number.findViewById(R.id.et_yaoq_by)).getText().toString());
		assertEquals("", TestSupport.backend().user("newbie").getString("msn"));

		type(number, R.id.et_yaoq_by, laomaCode);
		press(number, R.id.okinfm_btn, number.getString(R.string.invite_exchange_success));
		// On success the form opens HomeActivity, saves the wx account as msn and adds 20 to the
		// 10 credit, giving 30.
		assertEquals(HomeActivity.class.getName(), shadowOf(number).getNextStartedActivity().getComponent().getClassName());
		assertEquals("wx_newbie", TestSupport.backend().user("newbie").getString("msn"));
		assertEquals(30, TestSupport.backend().user("newbie").getInt("credit"));
	}
}
