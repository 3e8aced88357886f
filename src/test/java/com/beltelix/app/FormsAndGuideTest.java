/*
 * Checks how three screens handle input, against the test backend. It covers RegisterActivity's
 * validation toasts and the password it stores, PublishPrintDetailActivity's refusal of an empty
 * selection and its default caption, and GuideActivity's page dots as the pager moves in either
 * direction. Only the publish test logs in first.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** RegisterActivity's checks, PublishPrintDetailActivity's caption and refusal, GuideActivity's indicator. */
@RunWith(RobolectricTestRunner.class)
public class FormsAndGuideTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	@Test
	public void registerChecksRefuseWithTheirToastAndSendNothing() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row holds a nickname, a password, the repeated password and the expected toast.
		// Rows two to four show that the checks trim first: three spaces count as empty, " 12345 "
		// is five characters and too short, and the 21-character password is too long. The last
		// row differs only in its repeat.
		String[][] forms = {
				{ "", "secret1", "secret1", reg.getString(R.string.user_no_null) },
				{ "newbie", "   ", "", reg.getString(R.string.user_no_null) },
				{ "newbie", " 12345 ", " 12345 ", reg.getString(R.string.pwd_has_limik) },
				{ "newbie", "x23456789012345678901", "x23456789012345678901", reg.getString(R.string.pwd_has_limik) },
				{ "newbie", "secret1", "secret2", reg.getString(R.string.pwd_no_right) } };
		for (String[] f : forms) {
			((EditText) reg.findViewById(R.id.nickname_et)).setText(f[0]);
			((EditText) reg.findViewById(R.id.et_password)).setText(f[1]);
			((EditText) reg.findViewById(R.id.et_repassword)).setText(f[2]);
			// Clearing the toasts makes the latest one this click's rather than the previous
			// row's.
			ShadowToast.reset();
			reg.findViewById(R.id.btn_reg).performClick();
			// The password is the failure message, so a failing row is easy to find.
			assertEquals(f[1], f[3], ShadowToast.getTextOfLatestToast());
		}
		// 20 characters after trimming pass the checks and are sent
		String twenty = "12345678901234567890";
		((EditText) reg.findViewById(R.id.et_password)).setText(" " + twenty + " ");
		((EditText) reg.findViewById(R.id.et_repassword)).setText(twenty);
		// The padded password matches the unpadded repeat once both are trimmed, and the nickname
		// is still the one set by the last row; none of the refused forms has reached the backend
		// yet.
		assertFalse(TestSupport.backend().calls.contains("appregister"));
		reg.findViewById(R.id.btn_reg).performClick();
		TestSupport.waitFor("registration", () -> shadowOf(reg).peekNextStartedActivity() != null);
		// The backend holds the trimmed 20 characters, not the padded text.
		assertEquals(twenty, TestSupport.backend().user("newbie").optString("password"));
	}

	private static Activity open(ArrayList<String> pics) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PublishPrintDetailActivity.class).putStringArrayListExtra("result_pic_list", pics);
		return Robolectric.buildActivity(PublishPrintDetailActivity.class, i).setup().get();
	}

	@Test
	public void publishRefusesAnEmptySelectionAndGivesABlankCaptionTheDefault() throws Exception {
		TestSupport.loginAs("newbie");
		Activity empty = open(new ArrayList<String>());
		empty.findViewById(R.id.btn_send).performClick();
		assertEquals(empty.getString(R.string.str_unselect_pic), ShadowToast.getTextOfLatestToast());
		assertFalse(TestSupport.backend().calls.contains("uploadalbum"));

		// A real 32 by 32 JPEG is written so that the one path passed to the screen points at a
		// readable image.
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(pic.getPath());
		// The expected album is found below by this sid.
		ShaiShaiTopicActivity.sid = 3;
		Activity publish = open(pics);
		((EditText) publish.findViewById(R.id.edit_infor)).setText("   ");
		publish.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor("upload", publish::isFinishing);
		JSONObject album = null;
		// The last album with sid 3 and exactly one picture wins; if none matches, album stays
		// null and the assertion below fails with a NullPointerException.
		for (JSONObject a : TestSupport.backend().albums.values()) {
			album = a.getInt("sid") == 3 && a.getJSONArray("pics").length() == 1 ? a : album;
		}
		assertEquals(publish.getString(R.string.str_publish_tip), album.getString("albumname"));
	}

	private static void assertFocused(ViewGroup dots, int focused) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Each dot is compared by the drawable resource its background was created from.
			int want = i == focused ? R.drawable.img_indicator_focused : R.drawable.img_indicator_unfocused;
			assertEquals("dot " + i, want, shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void guideIndicatorFollowsThePageRoundTheLoop() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
		assertEquals(4, dots.getChildCount());
		assertFocused(dots, 0);
		// one page at a time, as a swipe moves it
		for (int i = 1; i <= 5; i++) {
			// Step i lands on dot i % 4, giving dots 1, 2, 3, 0, 1: the indicator wraps after the
			// fourth page.
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			assertFocused(dots, i % 4);
		}
		// Going back from dot 1 reaches dot 0, and one more step back wraps to dot 3.
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		assertFocused(dots, 3);
	}
}
