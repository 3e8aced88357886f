/*
 * Runs ChatActivity with the in-memory IM logged in as the test user. The first test checks that
 * sending text adds a row to the chat list, empties the input, and shows up in HomeActivity's
 * messages tab, whose row reopens the chat. The second checks that the RP row starts
 * RPOperateActivity with the partner's values and that LayoutRPisShow(false) hides it. Setup logs
 * into the backend and then the IM, and takes the partner's uid from the backend's user record.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.beltelix.app.BaseApp;
import com.beltelix.app.HomeActivity;
import com.beltelix.app.R;
import com.beltelix.app.RPOperateActivity;
import com.beltelix.app.TestSupport;
import com.beltelix.app.bean.RegisterStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * The partner's uid as text. It serves as both the IM user name and the chat's "userId" extra.
	 */
	private String laoma;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		RegisterStatus me = TestSupport.loginAs("xiaoyu");
		// Logs into the IM with the backend uid as the user name, so EMChatManager's current user
		// matches the backend session; the password is not checked.
		BaseApp.getInstance().imUserLogin(String.valueOf(me.getUid()), "pwd");
		laoma = String.valueOf(TestSupport.backend().user("laoma").getInt("uid"));
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private ChatActivity openChat() {
		Intent intent = new Intent().putExtra("userId", laoma);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// The title is filled in asynchronously from the backend, so waiting for the partner's
		// name ensures the partner info has loaded before anything is clicked.
		TestSupport.waitFor("partner's info", () -> "老马".equals(((TextView) chat.findViewById(R.id.title_name)).getText().toString()));
		return chat;
	}

	@Test
	public void sentMessageShowsInChatAndMessagesTab() {
		ChatActivity chat = openChat();
		int before = EMChatManager.getInstance().getConversation(laoma).getMsgCount(); // the IM lives on between tests
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("一起开黑吗");
		chat.findViewById(R.id.btn_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.list);
		// This is asserted right after the click with no wait, so the send must add the row
		// synchronously, at index before.
		assertEquals(before + 1, messages.getAdapter().getCount());
		View row = messages.getAdapter().getView(before, null, messages);
		assertEquals("一起开黑吗", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		// A new HomeActivity is started. The tab_rb_c button shows fragments.get(2), the
		// conversation list, which is then read.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_rb_c).performClick();
		TestSupport.waitFor("messages tab", () -> home.fragments.get(2).isVisible());
		ListView list = (ListView) home.fragments.get(2).getView().findViewById(R.id.list);
		// The row's name is loaded asynchronously, so the test waits for it before reading the
		// last message of that row.
		TestSupport.waitFor("partner's name", () -> "老马".equals(((TextView) list.getAdapter()
				.getView(0, null, list).findViewById(R.id.name)).getText().toString()));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("一起开黑吗", ((TextView) first.findViewById(R.id.message)).getText().toString());

		// Clicking the row starts ChatActivity with the same partner id as the "userId" extra.
		list.performItemClick(first, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(laoma, open.getStringExtra("userId"));
	}

	@Test
	public void rpRowOpensRatingWithPartnersValuesAndHidesAfterIt() {
		ChatActivity chat = openChat();
		View rpRow = chat.findViewById(R.id.layout_rp);
		assertEquals(View.VISIBLE, rpRow.getVisibility());
		rpRow.performClick();
		Intent rate = shadowOf(chat).getNextStartedActivity();
		assertEquals(RPOperateActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(Integer.parseInt(laoma), rate.getIntExtra("uid", 0));
		// The intent carries the partner's uid, RP value and name; the limit only needs to be
		// positive.
		assertEquals(45, rate.getIntExtra("rp_value", 0));
		assertTrue(rate.getIntExtra("rp_limit", 0) > 0);
		assertEquals("老马", rate.getStringExtra("uname"));

		// The static call changes the row of the chat that is already open.
		ChatActivity.LayoutRPisShow(false);
		assertEquals(View.GONE, rpRow.getVisibility());
	}
}
