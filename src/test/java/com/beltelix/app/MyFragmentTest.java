/*
 * Tests the "me" tab, HomeActivity's fourth fragment, against the test backend. One test fills the
 * four-slot avatar album one picture at a time through SelectMultiPicActivity, checking after each
 * upload which slots show, which one shows the plus image, and which screen each slot opens. The
 * other test checks the logged-out view, then the nickname, tag labels and game strip, which come
 * from Preferences after log-in. comeBack mimics a return from another screen: pause and resume
 * make the fragment refresh, and clearing the started queue lets started() see only the next
 * click's launch.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltelix.app.adapter.MultiPicsAdapterTest;
import com.beltelix.app.utils.DBManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

	/**
	 * Slot ids in display order: SLOTS[i] holds the i-th avatar picture.
	 */
	private static final int[] SLOTS = { R.id.touxiang_iv1, R.id.touxiang_iv2, R.id.touxiang_iv3, R.id.touxiang_iv4 };
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private View me() {
		// Looked up on every call, so no caller keeps an earlier view of the tab.
		return home.fragments.get(3).getView();
	}

	private void openMeTab() {
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		home.findViewById(R.id.tab_rb_d).performClick();
		// The fragment is shown after the tab click, so the test waits until it is resumed before
		// reading its views.
		TestSupport.waitFor("me tab", () -> home.fragments.get(3).isResumed());
	}

	/** As when another screen closes. */
	private void comeBack() {
		controller.pause().resume();
		shadowOf(home).clearNextStartedActivities();
	}

	private String started(View v) {
		// Returns the short class name, with its leading dot, of the activity this click launched;
		// a click that starts nothing fails with a NullPointerException.
		v.performClick();
		return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
	}

	private void assertSlots(int pictures) {
		// For n pictures, slots 0..n-1 are visible and open the big view, slot n is visible with
		// the plus image and opens the picker, and later slots are gone. With n = 1, slot 0 is a
		// picture, slot 1 is the plus, and slots 2 and 3 are hidden. With n = 4, no slot equals n,
		// so no plus is shown.
		for (int i = 0; i < 4; i++) {
			ImageView slot = (ImageView) me().findViewById(SLOTS[i]);
			assertEquals(pictures + " pictures, slot " + i, i <= pictures ? View.VISIBLE : View.GONE, slot.getVisibility());
			if (i < pictures) {
				assertEquals(".ShowBigTouXiangTuCeActivity", started(slot));
			} else if (i == pictures) {
				assertEquals(R.drawable.jiahao, shadowOf(slot.getDrawable()).getCreatedFromResId());
				assertEquals(".SelectMultiPicActivity", started(slot));
			}
		}
		// The empty-album hint shows only while there are no pictures.
		assertEquals(pictures == 0 ? View.VISIBLE : View.GONE, me().findViewById(R.id.rl_touxiang_tishi).getVisibility());
	}

	@Test
	public void avatarAlbumFillsItsFourSlotsThroughThePicker() throws Exception {
		// The picker reads pictures from the provider registered under "media", and four 64x48
		// JPEGs named p1 to p4 are written to the cache directory for it.
		Robolectric.setupContentProvider(MultiPicsAdapterTest.Media.class, "media");
		for (int i = 1; i <= 4; i++) {
			Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg"))) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		TestSupport.loginAs("newbie");
		openMeTab();
		assertEquals(View.VISIBLE, me().findViewById(R.id.rl_login).getVisibility());
		// A click listener on the first slot means the album load has finished.
		TestSupport.waitFor("empty album", () -> me().findViewById(R.id.touxiang_iv1).hasOnClickListeners());
		for (int n = 0; n < 4; n++) {
			assertSlots(n);
			me().findViewById(SLOTS[n]).performClick();
			Intent open = shadowOf(home).getNextStartedActivity();
			assertEquals(n, open.getIntExtra("touxiangAlblum_Tuce_Num", -1));
			// Building the picker from the slot's own intent carries the slot-index extra into it.
			SelectMultiPicActivity picker = Robolectric.buildActivity(SelectMultiPicActivity.class, open).setup().get();
			GridView grid = (GridView) picker.findViewById(R.id.gridview_multi_pic);
			TestSupport.waitFor("pictures", () -> grid.getChildCount() == 5);
			// Cell n+1 is ticked, so each round uploads a different picture and cell 0 is never
			// ticked.
			grid.getChildAt(n + 1).performClick();
			picker.findViewById(R.id.btn_confirm).performClick();
			TestSupport.waitFor("upload", picker::isFinishing);
			comeBack();
			// The copy is needed because a lambda may capture only an effectively final value.
			int count = n + 1;
			TestSupport.waitFor(count + " pictures", () -> MyFragment.getData().size() == count);
		}
		assertSlots(4);
		// the header shows the avatar that the backend gives, without a new log-in
		ImageView header = (ImageView) me().findViewById(R.id.iv_avatar);
		// Polls until the header drawable is no longer the default avatar resource.
		TestSupport.waitFor("the avatar", () -> shadowOf(header.getDrawable()).getCreatedFromResId() != R.drawable.morentouxiang);
		assertTrue(Preferences.getInstance().getUserPhoto().startsWith("http://api.example/data/avatar/"));
	}

	private void assertTags(String stored, String one, String two, String three) {
		// Stores a tag string, returns to the tab, and compares the three labels, with a hidden
		// label read as null. For example, "大神#晚上在线" fills the first and third labels and hides
		// the second.
		Preferences.getInstance().setUserTag(stored);
		comeBack();
		String[] want = { one, two, three };
		int[] ids = { R.id.tg_tag1, R.id.tg_tag2, R.id.tg_tag3 };
		for (int i = 0; i < 3; i++) {
			TextView tag = (TextView) me().findViewById(ids[i]);
			assertEquals(stored + " #" + i, want[i], tag.getVisibility() == View.VISIBLE ? tag.getText().toString() : null);
		}
	}

	@Test
	public void loggedOutThenInWithTagsAndGamesFromPreferences() {
		// the launcher stores the game categories
		Robolectric.buildActivity(ThirdpartyActivity.class).setup();
		// Waits until the launcher screen has written four game categories to the local database.
		TestSupport.waitFor("game categories", () -> new DBManager(RuntimeEnvironment.getApplication()).query().size() == 4);
		openMeTab();
		assertEquals(View.GONE, me().findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.GONE, me().findViewById(R.id.layoutGame).getVisibility());
		assertEquals("昵称未设置", ((TextView) me().findViewById(R.id.nick_name)).getText().toString());
		// While logged out, the unlogged area opens LoginActivity.
		assertEquals(".LoginActivity", started(me().findViewById(R.id.ll_unlogin)));
		TestSupport.loginAs("xiaoyu");
		comeBack();
		assertEquals(View.GONE, me().findViewById(R.id.ll_unlogin).getVisibility());
		assertEquals("小雨", ((TextView) me().findViewById(R.id.nick_name)).getText().toString());
		assertTags("大神#晚上在线", "大神", null, "晚上在线");
		assertTags("大神#长期稳定", "大神", "长期稳定", null);
		assertTags("满级助跑", "满级助跑", null, null);
		// a leading '#' leaves the labels as they were
		assertTags("#大神#长期稳定", "满级助跑", null, null);

		// The stored string lists two ids between commas, and the strip shows two children for
		// them.
		Preferences.getInstance().setUserEvent(",1,4,");
		comeBack();
		ViewGroup strip = (ViewGroup) me().findViewById(R.id.custom_layout_view);
		assertEquals(2, strip.getChildCount());
		// cid 1 is no match inside ",11,": the strip stays
		Preferences.getInstance().setUserEvent(",11,");
		comeBack();
		assertEquals(2, strip.getChildCount());
	}
}
