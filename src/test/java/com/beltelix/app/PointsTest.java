/*
 * Tests the credit screens reached from IntegralActivity as laoma, whose seeded credit is 400: the
 * points mall, the points record, the rules, invite sharing and the invite record. setUp waits
 * until the credit label shows 400, so every test starts from a loaded screen. next, from
 * ShaiPostsTest, turns the intent that a click started into a built activity.
 */
package com.beltelix.app;

import static com.beltelix.app.ShaiPostsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The credit screens that IntegralActivity opens, against the stand-in's goods, rules and users. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	private IntegralActivity integral;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.loginAs("laoma"); // 400 credit in the seed
		integral = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		TextView credit = (TextView) integral.findViewById(R.id.tv_jifen);
		// The credit loads asynchronously, so the tests would otherwise start before the label is
		// set.
		TestSupport.waitFor("the credit", () -> "400".equals(credit.getText().toString()));
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void buy(ListView goods, int row) {
		// Clicks a row's exchange button and confirms the dialog that opens; it relies on that
		// dialog being the latest one shown.
		goods.getChildAt(row).findViewById(R.id.btn_exchange).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void purchaseWithEnoughCreditThenOneRefusedAndTheRecord() {
		integral.findViewById(R.id.ll_jifenduihuan).performClick();
		PointMallActivity mall = next(integral, PointMallActivity.class);
		TextView credit = (TextView) mall.findViewById(R.id.tv_my_credit);
		ListView goods = (ListView) mall.findViewById(R.id.listview_mall);
		// Waits for all three goods and a non-empty credit label, because they load separately.
		TestSupport.waitFor("the goods", () -> goods.getChildCount() == 3 && credit.length() > 0);
		assertEquals("我的积分：400", credit.getText().toString());
		assertEquals("100积分", text(goods, 0, R.id.tv_price));

		buy(goods, 0);
		// After the first purchase, 400 - 100 leaves 300.
		TestSupport.waitFor("the new credit", () -> "我的积分：300".equals(credit.getText().toString()));
		assertEquals("兑换成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		buy(goods, 2); // 1000
		// A price of 1000 is more than the 300 left, so the purchase is refused with a toast and
		// the credit stays at 300.
		TestSupport.waitFor("the refusal", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("我的积分：300", credit.getText().toString());

		integral.findViewById(R.id.points_record_layout).performClick();
		PointsRecordActivity record = next(integral, PointsRecordActivity.class);
		ListView log = (ListView) record.findViewById(R.id.listview_record);
		// The record holds one entry, -100 from the first purchase; the refused purchase added
		// nothing.
		TestSupport.waitFor("the record", () -> log.getChildCount() == 1);
		assertEquals("兑换游戏周边钥匙扣", text(log, 0, R.id.tv_reason));
		assertEquals("-100", text(log, 0, R.id.tv_credit));
	}

	@Test
	public void rulesInviteAndInviteRecordShowTheStandIn() throws Exception {
		integral.findViewById(R.id.tv_strategy).performClick();
		ListView rules = (ListView) next(integral, PointsIntroduction.class).findViewById(R.id.listview_rule);
		// Polls until all four rules are laid out.
		TestSupport.waitFor("the rules", () -> rules.getChildCount() == 4);
		assertEquals("注册", text(rules, 0, R.id.tv_rule_name));
		assertEquals("+50", text(rules, 1, R.id.tv_rule_credit));

		JSONObject laoma = TestSupport.backend().user("laoma");
		integral.findViewById(R.id.ll_Invitefriends).performClick();
		InvitefriendsActivity invite = next(integral, InvitefriendsActivity.class);
		assertEquals(laoma.getString("invite"), ((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString());
		invite.findViewById(R.id.btn_share).performClick();
		// The share button starts a chooser, and the ACTION_SEND intent is inside it under
		// EXTRA_INTENT.
		Intent send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains(laoma.getString("invite")) && shared.contains("http://api.example/"));

		synchronized (TestSupport.backend()) {
			// Marks xiaoyu as invited by laoma, so the invite record lists one friend.
			TestSupport.backend().user("xiaoyu").put("invitedby", laoma.getInt("uid")).put("invitedate", 1);
		}
		integral.findViewById(R.id.ll_invitationcode).performClick();
		ListView invited = (ListView) next(integral, InviteRecordActivity.class).findViewById(R.id.listview_invite);
		TestSupport.waitFor("the invited friend", () -> invited.getChildCount() == 1);
		assertEquals("小雨", text(invited, 0, R.id.tv_name));
	}
}
