/*
 * Exercises the home tab's player list against the test backend: filtering, sorting and paging,
 * which of them reload, the cached list used offline, failed loads, and the switch that hides the
 * user from others. setUp logs in eight extra accounts before the main one, so some lists hold
 * more players than one page. openHome must run before the helpers, since they read the page
 * field. A load counts as done when the backend's number of getuserlist calls, the number of rows
 * shown and a stopped spinner all match.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelix.app.bean.FeedUser;
import com.beltelix.app.utils.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

	private HomePageFragment page;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		for (int i = 1; i <= 8; i++) {
			TestSupport.loginAs("wanjia" + i);
		}
		TestSupport.loginAs("xiaoyu");
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private void openHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor("home tab", () -> home.fragments.get(0).isResumed());
		page = (HomePageFragment) home.fragments.get(0);
	}

	private PullToRefreshListView ptr() {
		return (PullToRefreshListView) page.getView().findViewById(R.id.pullToRefreshListView);
	}

	private void click(int id) {
		page.getView().findViewById(id).performClick();
	}

	private static void clickInPopup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/**
	 * Reads the user names of the data rows only, skipping header and footer views; with no
	 * adapter yet it returns an empty list.
	 */
	private List<String> names() {
		ListView list = ptr().getRefreshableView();
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((FeedUser) list.getAdapter().getItem(i)).getUserName());
		}
		return out;
	}

	private static int calls() {
		return java.util.Collections.frequency(TestSupport.backend().calls, "getuserlist");
	}

	/**
	 * Waits for the nth getuserlist call, count data rows and a stopped spinner together, so a
	 * request still in flight cannot pass.
	 */
	private void waitForList(int n, int count) {
		TestSupport.waitFor("request " + n + " with " + count + " rows",
				() -> calls() == n && names().size() == count && !ptr().isRefreshing());
	}

	/** Drags a finger over the list: down from the top (reload) or up from the last row (next page). */
	static void pull(PullToRefreshListView v, boolean up) {
		ListView list = v.getRefreshableView();
		list.setSelection(up ? list.getCount() - 2 : 0); // the footer can't be selected
		// Lets the list settle at its new position for 100 ms before the drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The drag covers the height except 10 pixels at each end, in ten moves 10 ms apart. For
		// example, on an 800-pixel list an upward drag goes from 790 to 10, with its first move at
		// 790 - 78 = 712.
		float h = v.getHeight(), from = up ? h - 10 : 10, to = up ? 10 : h - 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		// The finger lifts 20 ms after the last move.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
	}

	@Test
	public void listPagesReloadsOnlyWhenAChoiceChangesAndIsCached() {
		openHome();
		// game 1 by default
		waitForList(1, 3);
		assertEquals(Arrays.asList("laoma", "dashan", "tiantian"), names());

		// the filter's "all games"
		click(R.id.btn_filter);
		clickInPopup(R.id.btn_game_all);
		clickInPopup(R.id.btn_confirm);
		waitForList(2, 10);
		// The upward pull fetches the next page: 12 rows, all distinct, so the added page repeats
		// no one. The downward pull then reloads the first 10.
		pull(ptr(), true);
		waitForList(3, 12);
		assertEquals(12, new java.util.HashSet<String>(names()).size());
		pull(ptr(), false);
		waitForList(4, 10);

		click(R.id.new_event);
		clickInPopup(R.id.tv_from);
		waitForList(5, 10);
		// The sort chosen in the popup becomes the label's text.
		assertEquals("离我最近", ((TextView) page.getView().findViewById(R.id.event_id)).getText().toString());
		// confirming the filter unchanged (only its sort 0 differs) reloads nothing
		click(R.id.btn_filter);
		clickInPopup(R.id.btn_confirm);

		// The next expected call is the sixth, so confirming the unchanged filter sent nothing.
		// Choosing the same sex a second time sends nothing either, because the reset's load below
		// is the seventh call.
		click(R.id.screening);
		clickInPopup(R.id.tv_sex2);
		waitForList(6, 2);
		assertEquals(Arrays.asList("aqing", "tiantian"), names());
		click(R.id.screening);
		clickInPopup(R.id.tv_sex2);

		// HomeActivity's reset: every choice cleared, one reload of all players
		page.resetFilterCondition();
		page.loadData();
		waitForList(7, 10);

		// offline, a new home screen shows the last list
		ConnectivityManager cm = (ConnectivityManager) BaseApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		openHome();
		// The count stays at 7: the offline screen read its rows from the cache, not from the
		// backend.
		TestSupport.waitFor("cached list", () -> names().size() == 10);
		assertEquals(7, calls());
	}

	/** Pulls and waits until the pull has ended. */
	static void pullAndWait(PullToRefreshListView v, boolean up) {
		pull(v, up);
		assertTrue(v.isRefreshing());
		TestSupport.waitFor("pull ended", () -> !v.isRefreshing());
	}

	@Test
	public void failedLoadsEndTheSpinnerAndAnEmptyListLoadsOnAPull() {
		// With the cached list deleted, the first screen has no rows to fall back on when its load
		// fails.
		new File(FileUtils.HOME_LIST_PATH).delete();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nobody answers there
		openHome();
		// The failed load never reaches the backend, so no getuserlist call is counted, yet the
		// spinner stops.
		TestSupport.waitFor("failed first load", () -> calls() == 0 && !ptr().isRefreshing());
		pull(ptr(), true); // nothing to page from: ends at once
		assertFalse(ptr().isRefreshing());
		System.setProperty("http.proxyPort", port);
		// With the port restored, this downward pull is the first call that gets through.
		pull(ptr(), false);
		waitForList(1, 3);

		System.setProperty("http.proxyPort", "1");
		pullAndWait(ptr(), false);
		pullAndWait(ptr(), true);
		System.setProperty("http.proxyPort", port);
		// Failed pulls in either direction leave the three rows in place.
		assertEquals(3, names().size());

		// offline with no cached list, the spinner ends too
		new File(FileUtils.HOME_LIST_PATH).delete();
		ConnectivityManager cm = (ConnectivityManager) BaseApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		openHome();
		assertFalse(ptr().isRefreshing());
	}

	private void switchShowMe(int button) {
		CheckBox box = (CheckBox) page.getView().findViewById(R.id.btn_pop);
		box.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the recorded dialogs means a later check finds none unless a new one was
		// opened.
		ShadowAlertDialog.reset();
	}

	@Test
	public void showMeSwitchAsksBeforeHidingAndIsSetBackOnRefusal() throws Exception {
		openHome();
		CheckBox box = (CheckBox) page.getView().findViewById(R.id.btn_pop);
		assertTrue(box.isChecked());

		switchShowMe(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(box.isChecked());
		// Refusing keeps the box checked and sends nothing.
		assertFalse(TestSupport.backend().calls.contains("showme"));

		switchShowMe(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor("hidden", () -> !Preferences.getInstance().getShowMe());
		assertFalse(box.isChecked());
		// Hiding stores showme 1 on the backend, and showing again stores 0.
		assertEquals(1, TestSupport.backend().user("xiaoyu").getInt("showme"));

		// showing again needs no confirmation
		box.performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		TestSupport.waitFor("shown", () -> Preferences.getInstance().getShowMe());
		assertEquals(0, TestSupport.backend().user("xiaoyu").getInt("showme"));

		// an unknown user is refused: the switch goes back on
		Preferences.getInstance().setUserId(9999);
		switchShowMe(DialogInterface.BUTTON_POSITIVE);
		// The third showme call, made for a uid the backend does not know, ends with the box
		// checked again and the preference still true.
		TestSupport.waitFor("refused", () -> java.util.Collections.frequency(TestSupport.backend().calls, "showme") == 3 && box.isChecked());
		assertTrue(Preferences.getInstance().getShowMe());
	}
}
