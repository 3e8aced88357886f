/*
 * Tests photo posts end to end against the test backend, using native graphics so that real JPEGs
 * can be encoded. pick writes four pictures and drives SelectMultiPicActivity, next builds
 * whichever activity a screen launched, and albumNamed reads posts from the backend under its
 * lock. Together they carry a post from the picker through PublishPrintDetailActivity to the
 * backend, and the tests read it back in the topic, list, big-picture, ranking and avatar-album
 * screens. Static state such as ShaiShaiTopicActivity.sid, Constant.classid and
 * MyFragment.getData() is set or cleared before the screen that reads it is built.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelix.app.adapter.MultiPicsAdapterTest;
import com.beltelix.app.bean.AlbumDetail;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Photo posts: publishing into a topic or the ranking, liking, deleting, the avatar album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShaiPostsTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	/** Builds the next activity that from started, of the given class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent;
		// Takes started intents off the queue, skipping other classes, until one matches. When the
		// queue runs out, getNextStartedActivity returns null and the loop fails with a
		// NullPointerException.
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static int rows(ListView list) {
		// Counts data rows without header and footer views, including rows not laid out, and gives
		// 0 before an adapter is set.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The device's pictures (MultiPicsAdapterTest.Media): real JPEGs; ticks the first n and confirms. */
	private static void pick(Activity from, int n) throws Exception {
		// The picker lists pictures from the provider registered under "media"; the same four
		// files are rewritten on every call.
		Robolectric.setupContentProvider(MultiPicsAdapterTest.Media.class, "media");
		for (int i = 1; i <= 4; i++) {
			Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			// Each index gets a different fill, so the four files differ.
			b.eraseColor(0xFF3F7FD8 + i * 0x300000);
			try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg"))) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		// The picker is taken from what from has started, so the caller must click its publish
		// button first.
		SelectMultiPicActivity picker = next(from, SelectMultiPicActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gridview_multi_pic);
		TestSupport.waitFor("pictures", () -> grid.getChildCount() == 5);
		for (int i = 1; i <= n; i++) {
			// Cells 1 to n are ticked; cell 0 is skipped.
			grid.getChildAt(i).performClick();
		}
		picker.findViewById(R.id.btn_confirm).performClick();
	}

	private static JSONObject albumNamed(String name) throws Exception {
		// A linear search under the backend's lock that returns the first album with that name, or
		// null when none matches; deleteOwnPost relies on the null.
		synchronized (TestSupport.backend()) {
			for (JSONObject a : TestSupport.backend().albums.values()) {
				if (a.getString("albumname").equals(name)) {
					return a;
				}
			}
		}
		return null;
	}

	private static ShaiListActivity shaiList(int uid) {
		// The list is chosen by the uid, passed as a string in the albumid extra.
		Intent intent = new Intent().putExtra("albumid", String.valueOf(uid));
		ShaiListActivity shai = Robolectric.buildActivity(ShaiListActivity.class, intent).setup().get();
		ListView list = (ListView) shai.findViewById(R.id.listview_shai);
		// Returns once either a row or the empty-list message is shown.
		TestSupport.waitFor("the posts", () -> list.getChildCount() > 0 || shai.findViewById(R.id.txt_no_shai).isShown());
		return shai;
	}

	private static View row(ShaiListActivity shai, int id) {
		// The first laid-out row of the list.
		return ((ListView) shai.findViewById(R.id.listview_shai)).getChildAt(0).findViewById(id);
	}

	@Test
	public void publishTwoPicturesIntoATopic() throws Exception {
		int me = TestSupport.loginAs("newbie").getUid();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.tab_rb_d).performClick();
		TestSupport.waitFor("the me tab", () -> home.get().fragments.get(3).isResumed());
		View meTab = home.get().fragments.get(3).getView();
		// The empty-state hint is checked here so the test can see it gone after the post.
		TestSupport.waitFor("the empty-state hint", () -> meTab.findViewById(R.id.iv_addtp).getVisibility() == View.VISIBLE);
		// Set before the topic screen is built, because the screen reads the static topic id.
		ShaiShaiTopicActivity.sid = 2;
		Intent intent = new Intent().putExtra("titile", "我的游戏角落");
		ShaiShaiTopicActivity topic = Robolectric.buildActivity(ShaiShaiTopicActivity.class, intent).setup().get();
		assertEquals("#我的游戏角落#", ((TextView) topic.findViewById(R.id.title_name)).getText().toString());
		ListView posts = ((PullToRefreshListView) topic.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// The seed holds one post in topic 2.
		TestSupport.waitFor("the topic's post", () -> rows(posts) == 1);

		topic.findViewById(R.id.btn_publish).performClick();
		pick(topic, 2);
		PublishPrintDetailActivity publish = next(topic, PublishPrintDetailActivity.class);
		((EditText) publish.findViewById(R.id.edit_infor)).setText("我的新装备");
		publish.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor("the upload", publish::isFinishing);
		// The backend stores the post under topic 2, with classid 0.
		assertEquals(2, albumNamed("我的新装备").getInt("sid"));
		assertEquals("a topic post stays out of the ranking", 0, albumNamed("我的新装备").getInt("classid"));

		TestSupport.waitFor("the new post in the topic", () -> rows(posts) == 2);
		// The newest post is the first row after the header views.
		AlbumDetail post = (AlbumDetail) posts.getAdapter().getItem(posts.getHeaderViewsCount());
		assertEquals("我的新装备", post.getAlbumName());
		assertEquals(2, post.getPicNum());

		ShaiListActivity mine = shaiList(me);
		assertEquals("我的晒晒", ((TextView) mine.findViewById(R.id.title_name)).getText().toString());
		assertEquals("#我的游戏角落#我的新装备", ((TextView) row(mine, R.id.txt_topic)).getText().toString());
		// One picture view for each of the two pictures picked.
		assertEquals(2, ((ViewGroup) row(mine, R.id.custom_layout_view)).getChildCount());

		// back on the me tab: the post's pictures, and no empty-state hint
		home.pause().resume();
		TestSupport.waitFor("my posts", () -> "我的晒晒(2)".equals(((TextView) meTab.findViewById(R.id.shai_number)).getText().toString()));
		assertEquals(View.GONE, meTab.findViewById(R.id.iv_addtp).getVisibility());
	}

	@Test
	public void aRecreatedTopicScreenShowsItsPosts() {
		TestSupport.loginAs("newbie");
		ShaiShaiTopicActivity.sid = 2;
		Intent intent = new Intent().putExtra("titile", "我的游戏角落");
		ActivityController<ShaiShaiTopicActivity> topic = Robolectric.buildActivity(ShaiShaiTopicActivity.class, intent).setup();
		// The rebuilt screen has to load the topic again, with sid still at 2.
		topic.recreate();
		ListView posts = ((PullToRefreshListView) topic.get().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		TestSupport.waitFor("the topic's post", () -> rows(posts) == 1 && posts.getChildCount() > 1);
		TextView title = (TextView) posts.getChildAt(posts.getHeaderViewsCount()).findViewById(R.id.txt_topic);
		assertTrue(title.getText().toString().startsWith("#我的游戏角落#"));
	}

	@Test
	public void topicPullsEndWhenTheyFailAndAPullOnAnEmptyListLoads() throws Exception {
		// The backend is stopped before the screen is built, so the first load fails.
		TestSupport.stopBackend(); // the first page fails
		ShaiShaiTopicActivity.sid = 2;
		Intent intent = new Intent().putExtra("titile", "我的游戏角落");
		ShaiShaiTopicActivity topic = Robolectric.buildActivity(ShaiShaiTopicActivity.class, intent).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) topic.findViewById(R.id.pullToRefreshListView);
		// The sleep lets the failed request return, and idle runs its callback on the main looper
		// before the backend restarts.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.startBackend();
		HomePageFragmentTest.pull(ptr, false);
		// With the backend back, a pull loads the one post and ends the refresh.
		TestSupport.waitFor("the first page", () -> rows(ptr.getRefreshableView()) == 1 && !ptr.isRefreshing());
		TestSupport.stopBackend();
		// With the backend stopped again, each pullAndWait, with either flag value, has to return,
		// which means the failed pull ended.
		HomePageFragmentTest.pullAndWait(ptr, false);
		HomePageFragmentTest.pullAndWait(ptr, true);
	}

	@Test
	public void likeFromTheBigPictureCountsInTheList() throws Exception {
		TestSupport.loginAs("newbie");
		ShaiListActivity shai = shaiList(TestSupport.backend().user("xiaoyu").getInt("uid"));
		// newbie is looking at xiaoyu's post, so there is no delete option.
		assertEquals(View.GONE, row(shai, R.id.layout_delete).getVisibility());
		((ViewGroup) row(shai, R.id.custom_layout_view)).getChildAt(1).performClick();

		ShowBigPicActivity big = next(shai, ShowBigPicActivity.class);
		// The second picture was tapped, so the title reads 2/2.
		assertEquals("2/2", ((TextView) big.findViewById(R.id.title_name)).getText().toString());
		big.findViewById(R.id.layout_praise).performClick();
		ListView likers = (ListView) big.findViewById(R.id.listview_praise);
		// One like shows on the big screen, in the backend's clicks and in the list row the test
		// opened from.
		TestSupport.waitFor("the liker", () -> likers.getCount() == 1);
		assertEquals("1", ((TextView) big.findViewById(R.id.txt_praise)).getText().toString());
		assertEquals(1, albumNamed("今天终于五连胜").getJSONArray("clicks").length());
		assertEquals("1", ((TextView) row(shai, R.id.txt_praise)).getText().toString());

		// a second like is refused here, and by the stand-in when the screen did not know
		big.findViewById(R.id.layout_praise).performClick();
		assertEquals(big.getString(R.string.str_txt_praised_tip), ShadowToast.getTextOfLatestToast());
		// A fresh screen for the same album does not know about the earlier like, so the request
		// reaches the backend, which refuses it, and the count text stays empty.
		Intent stale = new Intent().putExtra("albumid", albumNamed("今天终于五连胜").getString("albumid"));
		ShowBigPicActivity again = Robolectric.buildActivity(ShowBigPicActivity.class, stale).setup().get();
		again.findViewById(R.id.layout_praise).performClick();
		TestSupport.waitFor("the refusal", () -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((TextView) again.findViewById(R.id.txt_praise)).getText().toString());
	}

	@Test
	public void aLikeCountsOnTheRowThatWasTapped() throws Exception {
		TestSupport.loginAs("newbie");
		JSONObject first = albumNamed("今天终于五连胜");
		synchronized (TestSupport.backend()) {
			// A copy of the post as album 99, one second newer in dateline and updatetime, so it
			// sorts first.
			TestSupport.backend().albums.put(99, new JSONObject(first.toString()).put("albumid", 99).put("albumname", "再来一局")
					.put("dateline", first.getInt("dateline") + 1).put("updatetime", first.getInt("updatetime") + 1));
		}
		ShaiListActivity shai = shaiList(first.getInt("uid"));
		ListView list = (ListView) shai.findViewById(R.id.listview_shai);
		TestSupport.waitFor("two posts", () -> list.getChildCount() == 2);
		assertTrue("newest on top", ((TextView) list.getChildAt(0).findViewById(R.id.txt_topic)).getText().toString().endsWith("再来一局"));
		// The older row's like count is saved to show that the like does not land there.
		String before = ((TextView) list.getChildAt(1).findViewById(R.id.txt_praise)).getText().toString();
		((ViewGroup) list.getChildAt(0).findViewById(R.id.custom_layout_view)).getChildAt(0).performClick();
		next(shai, ShowBigPicActivity.class).findViewById(R.id.layout_praise).performClick();
		// The like lands only on row 0, the row that was tapped.
		TestSupport.waitFor("the like on the tapped post", () -> "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.txt_praise)).getText().toString()));
		assertEquals(before, ((TextView) list.getChildAt(1).findViewById(R.id.txt_praise)).getText().toString());
	}

	@Test
	public void deleteOwnPost() throws Exception {
		// xiaoyu deletes her own post; the list empties, and albumNamed returns null once the
		// backend has removed it.
		ShaiListActivity shai = shaiList(TestSupport.loginAs("xiaoyu").getUid());
		row(shai, R.id.layout_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the empty list", () -> shai.findViewById(R.id.txt_no_shai).isShown());
		assertEquals(null, albumNamed("今天终于五连胜"));
	}

	@Test
	public void theListScrollsWhileItReloadsAfterADelete() throws Exception {
		TestSupport.loginAs("xiaoyu");
		JSONObject post = albumNamed("今天终于五连胜");
		synchronized (TestSupport.backend()) { // six more posts, without pictures (the deleted one's are removed)
			for (int i = 1; i <= 6; i++) {
				// Albums 91 to 96 are copies with no pictures, making seven posts in all.
				TestSupport.backend().albums.put(90 + i, new JSONObject(post.toString()).put("albumid", 90 + i).put("pics", new JSONArray()));
			}
		}
		ShaiListActivity shai = shaiList(post.getInt("uid"));
		row(shai, R.id.layout_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Main-looper tasks are run one at a time until the backend records the delete request.
		while (!TestSupport.backend().calls.contains("deletealbum")) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(10);
		}
		// a drag over the list while the stand-in holds the reload back
		ListView list = (ListView) shai.findViewById(R.id.listview_shai);
		synchronized (TestSupport.backend()) {
			// The adapter still holds seven posts, and album 96 is already gone from the backend.
			assertTrue(list.getAdapter().getCount() == 7 && !TestSupport.backend().albums.containsKey(96));
			TestSupport.waitFor("the reload", () -> list.getAdapter().getCount() == 0);
			// After the adapter empties, the drag starts at y = 400 and moves 30 pixels up per
			// step over ten moves, to y = 100, then lifts at t + 120, all while the lock is held.
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
			for (int i = 1; i <= 10; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 400 - 30 * i, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 100, 0));
		}
		// After the lock is released, the reload returns the six remaining posts.
		TestSupport.waitFor("the other posts", () -> list.getCount() == 6);
	}

	@Test
	public void rankingEntryReachesTheSuccessScreen() throws Exception {
		TestSupport.loginAs("newbie");
		// Set before the ranking screen is built, which reads the static classid.
		Constant.classid = 0; // the judging screen had no card to tell the game

		ShiShiPaiMingActivity ranking = Robolectric.buildActivity(ShiShiPaiMingActivity.class).setup().get();
		ranking.findViewById(R.id.btn_chongbang).performClick();
		pick(ranking, 1);
		PublishPrintDetailActivity publish = next(ranking, PublishPrintDetailActivity.class);
		publish.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor("the upload", publish::isFinishing);
		// A ranking entry is stored with classid 1, unlike a topic post.
		assertEquals(1, albumNamed("冲榜喽，小伙伴们给通过下呗").getInt("classid"));

		// The success screen is started by the publish screen, not by the ranking screen.
		FaBuSuceessActivity done = next(publish, FaBuSuceessActivity.class);
		assertEquals("发布成功！", ((TextView) done.findViewById(R.id.tv_success)).getText().toString());
		done.findViewById(R.id.btn_ok).performClick();
		assertTrue(done.isFinishing());

		// the week's ranking of the game: most passes first, the new entry last
		ranking.findViewById(R.id.tv_qiehuangame).performClick();
		SuperRankActivity week = next(ranking, SuperRankActivity.class);
		ListView list = (ListView) week.findViewById(R.id.listview_super_rank);
		// Three entries are ranked; the new one comes third.
		TestSupport.waitFor("the week's ranking", () -> list.getChildCount() == 3);
		assertEquals("大山", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("甜甜", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("3", ((TextView) list.getChildAt(2).findViewById(R.id.tv_rank_index)).getText().toString());
		// A freshly built ranking screen shows the user at rank 3.
		ShiShiPaiMingActivity again = Robolectric.buildActivity(ShiShiPaiMingActivity.class).setup().get();
		TestSupport.waitFor("my rank", () -> "我的排名: 3".equals(((TextView) again.findViewById(R.id.tv_rank)).getText().toString()));
	}

	@Test
	public void avatarAlbumPictureViewedLargeThenDeleted() throws Exception {
		int me = TestSupport.loginAs("xiaoyu").getUid();
		// The static album data is cleared, so the size wait below reflects this load and not a
		// previous test.
		MyFragment.getData().clear();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_rb_d).performClick();
		// xiaoyu's seed has one avatar picture.
		TestSupport.waitFor("the avatar album", () -> MyFragment.getData().size() == 1);
		View slot = home.fragments.get(3).getView().findViewById(R.id.touxiang_iv1);

		slot.performClick();
		ShowBigTouXiangTuCeActivity big = next(home, ShowBigTouXiangTuCeActivity.class);
		assertEquals("1/1", ((TextView) big.findViewById(R.id.title_name)).getText().toString());

		slot.performLongClick();
		// Peeking leaves the intent on the queue for next() to take; it is kept to hand the result
		// back below.
		Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
		TouXiangTuCeDeleteActivity delete = next(home, TouXiangTuCeDeleteActivity.class);
		delete.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the deletion", delete::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
		// The delete screen's result is delivered to home by hand, which makes the album reload.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
		TestSupport.waitFor("the emptied album", () -> MyFragment.getData().isEmpty());
		synchronized (TestSupport.backend()) {
			// No picture is left with this user's uid and albumid 0, the album id the avatar
			// album's pictures carry.
			for (JSONObject pic : TestSupport.backend().pics.values()) {
				assertTrue(pic.getInt("uid") != me || pic.getInt("albumid") != 0);
			}
		}
	}
}
