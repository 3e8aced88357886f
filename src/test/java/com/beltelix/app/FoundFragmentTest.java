/*
 * Drives the find tab, HomeActivity's second fragment, against the test backend. It covers the
 * player list, the greeting button on each row, opening a player's profile, and the entry whose
 * click clears the red point. setUp logs in and starts HomeActivity for every test, and
 * openFindTab must run before any of the tab's views are read.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.beltelix.app.bean.PlaySingleUserData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {

	private HomeActivity home;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.loginAs("xiaoyu");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private View openFindTab() {
		home.findViewById(R.id.tab_rb_b).performClick();
		// Returns the view only once the second fragment reports visible, so callers read the tab
		// that was just chosen.
		TestSupport.waitFor("find tab", () -> home.fragments.get(1).isVisible());
		return home.fragments.get(1).getView();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	@Test
	public void listsPlayersAndSaysHello() {
		View root = openFindTab();
		ListView list = (ListView) root.findViewById(R.id.listview_play);
		TestSupport.waitFor("players", () -> list.getAdapter().getCount() > 0);
		PlaySingleUserData first = (PlaySingleUserData) list.getAdapter().getItem(0);
		// The row is built straight from the adapter; its button acts on the first player just as
		// the row shown in the list would.
		View row = list.getAdapter().getView(0, null, list);
		Button hello = (Button) row.findViewById(R.id.btn_say_hello);
		hello.performClick();
		TestSupport.waitFor("hello stored", () -> TestSupport.backend().hellos.size() == 1);
		JSONObject stored = TestSupport.backend().hellos.get(0);
		// The stored greeting is addressed to the first player (tid) and comes from the logged-in
		// user (uid).
		assertEquals(first.getUid(), stored.optInt("tid"));
		assertEquals(Preferences.getInstance().getUserId(), stored.optInt("uid"));
		// After one greeting the button stays disabled.
		assertFalse(hello.isEnabled());

		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.getUid(), open.getIntExtra("uid", 0));
	}

	@Test
	public void judgingEntryClearsTheRedPoint() {
		// the tab bar's red point shows from the start, before the find tab was first opened
		assertEquals(View.VISIBLE, home.findViewById(R.id.img_notice).getVisibility());
		View root = openFindTab();
		root.findViewById(R.id.layout_dashen).performClick();
		// One click clears the stored flag and hides both red points, the tab bar's and the
		// entry's own, and starts DaShenJianDingActivity.
		assertFalse(Preferences.getInstance().getFoundRedPoint());
		assertEquals(View.GONE, home.findViewById(R.id.img_notice).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.view_dashen_red_point).getVisibility());
		assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("DaShenJianDingActivity"));
	}
}
