/*
 * Tests three people lists with xiaoyu logged in: the appraisal groups of another user in
 * IdentifyOfGodPersonActivity, the reminders in RenPinListActivity that reload on pull-down, and
 * the friend list in SelectUserListActivity that opens a chat. Rows are added straight into the
 * backend's collections while holding the backend object's monitor, the same lock the other tests
 * take when they touch its data.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltelix.server.Backend;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeopleListsTest {

	private Backend b;
	private int me;

	@Before
	public void setUp() {
		b = TestSupport.startBackend();
		// me is xiaoyu's uid: reminders are addressed to it and friends are stored under it.
		me = TestSupport.loginAs("xiaoyu").getUid();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private int uid(String name) throws Exception {
		return b.user(name).getInt("uid");
	}

	private static String text(ListView list, int row, int id) {
		// row counts the list's visible children, header views included.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void identifyGroupsAreExpanded() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), IdentifyOfGodPersonActivity.class).putExtra("uid", uid("dashan"));
		IdentifyOfGodPersonActivity identify = Robolectric.buildActivity(IdentifyOfGodPersonActivity.class, i).setup().get();
		ExpandableListView list = (ExpandableListView) identify.findViewById(R.id.list_identify);
		// Polls until an adapter is set and two children are laid out.
		TestSupport.waitFor("groups", () -> list.getExpandableListAdapter() != null && list.getChildCount() == 2);
		assertEquals("TA的鉴定", ((TextView) identify.findViewById(R.id.title_name)).getText().toString());
		assertTrue(list.isGroupExpanded(0));
		assertEquals("第1名", text(list, 0, R.id.txt_rank));
		assertEquals("赛季最高分", text(list, 1, R.id.txt_album_name));
	}

	private void rp(String from, int type) throws Exception {
		synchronized (b) {
			// Appends an unseen reminder from user from to me, stamped with the current time in
			// seconds. In the assertions below, type 1 shows as an added point and -1 as a removed
			// one.
			b.rplog.add(new JSONObject().put("uid", uid(from)).put("tid", me).put("type", type)
					.put("dateline", (int) (System.currentTimeMillis() / 1000)).put("seen", false));
		}
	}

	@Test
	public void renPinRemindersReloadOnPullDown() throws Exception {
		rp("laoma", 1);
		RenPinListActivity reminders = Robolectric.buildActivity(RenPinListActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) reminders.findViewById(R.id.pullToRefreshListView);
		ListView list = ptr.getRefreshableView();
		// One reminder gives three children and two give four, so each reminder adds one child to
		// a fixed two.
		TestSupport.waitFor("one reminder", () -> list.getChildCount() == 3);
		rp("aqing", -1);
		HomePageFragmentTest.pull(ptr, false);
		TestSupport.waitFor("two reminders", () -> list.getChildCount() == 4 && !ptr.isRefreshing());
		// The newest reminder comes first: aqing's -1 in row 1, then laoma's +1 in row 2.
		assertEquals("阿青", text(list, 1, R.id.name_tv));
		assertEquals("给我减了1点人品", text(list, 1, R.id.renpin_context));
		assertEquals("给我加了1点人品", text(list, 2, R.id.renpin_context));

		// a failed reload ends the pull and says why
		String port = System.getProperty("http.proxyPort");
		// Pointing the HTTP proxy at port 1 makes the reload fail; the earlier value is put back
		// straight after the pull ends.
		System.setProperty("http.proxyPort", "1");
		HomePageFragmentTest.pullAndWait(ptr, false);
		System.setProperty("http.proxyPort", port);
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// After the failed reload the list keeps its four children.
		assertEquals(4, list.getChildCount());
	}

	@Test
	public void aTappedFriendOpensTheChat() throws Exception {
		synchronized (b) {
			// Makes laoma a friend of me, creating me's inner map if it is absent.
			b.friends.computeIfAbsent(me, k -> new LinkedHashMap<Integer, Integer>()).put(uid("laoma"), 1);
		}
		SelectUserListActivity select = Robolectric.buildActivity(SelectUserListActivity.class).setup().get();
		ListView list = (ListView) select.findViewById(R.id.listview_people);
		TestSupport.waitFor("friends", () -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(select).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat receives the friend's uid as a string.
		assertEquals(String.valueOf(uid("laoma")), chat.getStringExtra("userId"));
	}
}
