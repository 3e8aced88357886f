/*
 * Tests the judging screen, which shows one post at a time to pass or ignore, and its live ranking
 * of posts by hot count. setUp copies an album of game 1 ten times with fewer passes and older
 * datelines, so ranking order and paging are predictable. press clicks a button, advances the main
 * looper by 600 ms and waits for the expected next card. The tests cover a pass raising a post in
 * the ranking, double taps, a stopped backend, posts without pictures and a game with no posts.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelix.app.bean.AlbumDetail;
import com.beltelix.server.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DaShenJianDingActivityTest {

	/**
	 * The judging screen under test; card() and press() read it.
	 */
	private DaShenJianDingActivity judge;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		TestSupport.loginAs("newbie");
		Constant.classid = 0; // no game chosen yet: the first page tells it
		// ten more entries "第i局" of game 1, after dashan's (3 passes), before tiantian's (1), i + 5 passes
		Backend b = TestSupport.backend();
		// Locks the backend while its albums map is changed, so the backend cannot read the albums
		// half-written.
		synchronized (b) {
			JSONObject dashan = null;
			for (JSONObject a : b.albums.values()) {
				// Keeps the first album of game 1 in the map's iteration order.
				dashan = dashan == null && a.getInt("classid") == 1 ? a : dashan;
			}
			for (int i = 0; i < 10; i++) {
				// Each copy is built from dashan's JSON text, so it gets its own objects and
				// arrays, and the judged and passes arrays are replaced with empty ones. Copy i
				// gets id 100 + i and dateline dashan's minus 10 + i, so 第0局 is the newest copy.
				JSONObject c = new JSONObject(dashan.toString()).put("albumid", 100 + i).put("albumname", "第" + i + "局")
						.put("dateline", dashan.getInt("dateline") - 10 - i).put("judged", new JSONArray()).put("passes", new JSONArray());
				for (int k = 0; k < i + 5; k++) {
					// Every added pass uses uid 0 and dashan's dateline; only the count matters,
					// so 第9局 ends up with 14 passes.
					c.getJSONArray("passes").put(new JSONObject().put("uid", 0).put("dateline", dashan.getInt("dateline")));
				}
				b.albums.put(100 + i, c);
			}
		}
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private String card() {
		ViewGroup content = (ViewGroup) judge.findViewById(R.id.ll_tuwenitem_content);
		// Returns the first card's caption, or "" when the content area has no card.
		return content.getChildCount() == 0 ? "" : ((TextView) content.getChildAt(0).findViewById(R.id.tv_albumdecripe)).getText().toString();
	}

	private void press(int button, String next) {
		judge.findViewById(button).performClick();
		// 600 ms covers the 500 ms stamp, so the next card can appear before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TestSupport.waitFor("card " + next, () -> next.equals(card()));
	}

	private static JSONObject album(String name) throws Exception {
		for (JSONObject a : TestSupport.backend().albums.values()) {
			if (a.getString("albumname").equals(name)) {
				return a;
			}
		}
		return null;
	}

	private static String row(ListView list, int position) {
		// Adapter positions include the header views, so position 0 here means the first data row.
		// The result reads as name:hot, such as "第9局:14".
		AlbumDetail a = (AlbumDetail) list.getAdapter().getItem(position + list.getHeaderViewsCount());
		return a.getAlbumName() + ":" + a.getHot();
	}

	@Test
	public void cardsArePassedOrIgnoredAndAPassRaisesThePostInTheRanking() throws Exception {
		judge = Robolectric.buildActivity(DaShenJianDingActivity.class).setup().get();
		TestSupport.waitFor("first card", () -> "赛季最高分".equals(card()));
		// With no game chosen, loading the first card sets game 1.
		assertEquals(1, Constant.classid);
		// the card's caption shows within the content area on the host's default screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewGroup content = (ViewGroup) judge.findViewById(R.id.ll_tuwenitem_content);
		View caption = content.getChildAt(0).findViewById(R.id.tv_albumdecripe);
		assertTrue(caption.getHeight() > 0);
		// The caption has a height and its bottom lies within the content area's height.
		assertTrue(content.getChildAt(0).getTop() + caption.getBottom() <= content.getHeight());
		int me = TestSupport.backend().user("newbie").getInt("uid");

		press(R.id.btn_ignore, "第0局");
		judge.findViewById(R.id.rl_shishi).performClick();
		Intent open = shadowOf(judge).getNextStartedActivity();
		assertEquals(ShiShiPaiMingActivity.class.getName(), open.getComponent().getClassName());
		// One card has been judged so far, and the ranking screen is given that count.
		assertEquals(1, open.getIntExtra("jiandingNum", 0));
		ShiShiPaiMingActivity ranking = Robolectric.buildActivity(ShiShiPaiMingActivity.class, open).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) ranking.findViewById(R.id.pullToRefreshListView);
		ListView list = ptr.getRefreshableView();
		// 12 items in all, header and footer views included; the top row is 第9局, whose 14 passes
		// put it above the other posts on this page.
		TestSupport.waitFor("ranking", () -> list.getAdapter() != null && list.getCount() == 12);
		assertEquals("第9局:14", row(list, 0));

		// the rest of the first page, then the next page's first card, passed
		for (int i = 0; i < 9; i++) {
			// Ignores 第0局 through 第8局, which leaves 第9局 as the last card of the first page.
			press(R.id.btn_ignore, i < 8 ? "第" + (i + 1) + "局" : "第9局");
		}
		press(R.id.btn_through, "全服第一的阵容");
		JSONArray judged = album("第9局").getJSONArray("judged");
		assertEquals(me, judged.getInt(judged.length() - 1));
		// The pass appends this user to 第9局's judged list and adds one pass, 14 to 15. An ignore
		// is recorded in judged too, as 第0局 shows.
		assertEquals(15, album("第9局").getJSONArray("passes").length());
		assertEquals(me, album("第0局").getJSONArray("judged").getInt(0));

		HomePageFragmentTest.pull(ptr, false);
		TestSupport.waitFor("refresh", () -> list.getCount() == 13 && !ptr.isRefreshing());
		// Pulling down reloads the first page, which now shows the raised count; pulling up
		// appends the next page.
		assertEquals("第9局:15", row(list, 0));
		HomePageFragmentTest.pull(ptr, true);
		TestSupport.waitFor("more", () -> list.getCount() == 15 && !ptr.isRefreshing());
		assertEquals("赛季最高分:3", row(list, 11));
		assertEquals("全服第一的阵容:1", row(list, 12));
		// Expects "我的排名: 0" on the ranking screen.
		assertEquals("我的排名: 0", ((TextView) ranking.findViewById(R.id.tv_rank)).getText().toString());

		TestSupport.stopBackend();
		// With the backend stopped, both pulls must still finish.
		HomePageFragmentTest.pullAndWait(ptr, false);
		HomePageFragmentTest.pullAndWait(ptr, true);
	}

	@Test
	public void aPassActsOnlyOnTheCardItWasTappedOn() throws Exception {
		judge = Robolectric.buildActivity(DaShenJianDingActivity.class).setup().get();
		TestSupport.waitFor("first card", () -> "赛季最高分".equals(card()));
		// pass twice, then pass and ignore, each within the stamp's 500 ms
		judge.findViewById(R.id.btn_through).performClick();
		press(R.id.btn_through, "第0局");
		judge.findViewById(R.id.btn_through).performClick();
		press(R.id.btn_ignore, "第1局");
		// Two taps inside one 500 ms stamp must reach the backend as exactly one pass and one
		// ignore in total.
		TestSupport.waitFor("the judgements", () -> java.util.Collections.frequency(TestSupport.backend().calls, "passalbum") == 1
				&& java.util.Collections.frequency(TestSupport.backend().calls, "ignorealbum") == 1);
		// The first card gains one pass (3 to 4), 第0局 keeps its 5 and 第1局 is never judged.
		assertEquals(4, album("赛季最高分").getJSONArray("passes").length());
		assertEquals(5, album("第0局").getJSONArray("passes").length());
		assertEquals(0, album("第1局").getJSONArray("judged").length());
	}

	@Test
	public void switchingGameAndLeavingWorkWithoutTheGameList() {
		TestSupport.stopBackend();
		judge = Robolectric.buildActivity(DaShenJianDingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		judge.findViewById(R.id.tv_qiehuangame).performClick();
		// With no game list loaded, switching game, pressing back and pressing return must not
		// fail, and the screen ends up finishing.
		judge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		judge.findViewById(R.id.btn_return).performClick();
		assertTrue(judge.isFinishing());
	}

	@Test
	public void postsWithoutPicturesAreRankedAndJudged() throws Exception {
		// Removing the pictures from two posts must leave them in the ranking and among the cards.
		album("第9局").put("pics", new JSONArray());
		album("赛季最高分").put("pics", new JSONArray());
		ShiShiPaiMingActivity ranking = Robolectric.buildActivity(ShiShiPaiMingActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) ranking.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		TestSupport.waitFor("ranking", () -> list.getChildCount() > 1);
		assertEquals("第9局:14", row(list, 0));
		judge = Robolectric.buildActivity(DaShenJianDingActivity.class).setup().get();
		TestSupport.waitFor("first card", () -> "赛季最高分".equals(card()));
		judge.findViewById(R.id.ll_tuwenitem_content).performClick();
		// Tapping a card without pictures opens nothing.
		assertNull(shadowOf(judge).getNextStartedActivity());
	}

	@Test
	public void aGameWithoutPostsKeepsNoCardOfThePreviousGame() throws Exception {
		// Marks the second category with isdoing 1 before the screen loads the categories.
		TestSupport.backend().seed.getJSONArray("categories").getJSONObject(1).put("isdoing", 1);
		Preferences.getInstance().setAlreadyshowPopUp(true);
		judge = Robolectric.buildActivity(DaShenJianDingActivity.class).setup().get();
		TestSupport.waitFor("first card", () -> "赛季最高分".equals(card()));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Clicks again on every poll until the game picker popup exists, since the click has no
		// effect until the game list is loaded.
		TestSupport.waitFor("the game picker", () -> {
			judge.findViewById(R.id.tv_qiehuangame).performClick();
			return app.getLatestPopupWindow() != null;
		});
		((ViewGroup) app.getLatestPopupWindow().getContentView().findViewById(R.id.ll_container)).getChildAt(1).performClick();
		TestSupport.waitFor("the empty game", () -> judge.findViewById(R.id.tv_tishi).getVisibility() == View.VISIBLE);
		assertEquals(2, Constant.classid);
		assertEquals("", card());
		// After switching to a game with no posts, the tip shows, game 2 is chosen, no card is
		// left over and neither judging button is clickable.
		assertFalse(judge.findViewById(R.id.btn_through).isClickable() || judge.findViewById(R.id.btn_ignore).isClickable());
	}
}
