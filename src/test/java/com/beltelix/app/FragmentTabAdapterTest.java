/*
 * Checks that HomeActivity's tab buttons switch its fragments. Exactly one fragment is visible and
 * placed inside tab_content, while the others are hidden or not yet added. The scroll-to-top strip
 * follows the chosen tab. The backend runs and an account is logged in around each test.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabAdapterTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.loginAs("xiaoyu");
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	/** Only the fragment of the given class is shown, inside tab_content. */
	private static void assertShown(HomeActivity home, Class<?> shown) {
		View content = home.findViewById(R.id.tab_content);
		for (Fragment f : home.fragments) {
			// A fragment counts as visible only when it is added and not hidden, so a tab never
			// opened counts as not shown.
			boolean visible = f.isAdded() && !f.isHidden();
			assertEquals(f.getClass().getSimpleName(), f.getClass() == shown, visible);
			if (visible) {
				assertTrue(f.getView().getParent() == content);
			}
		}
	}

	@Test
	public void checkingATabShowsItsFragmentAndHidesTheOthers() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor("home tab", () -> home.fragments.get(0).isResumed());
		assertShown(home, HomePageFragment.class);
		// The fourth tab's fragment is added only when that tab is first checked.
		assertFalse(home.fragments.get(3).isAdded());

		home.findViewById(R.id.tab_rb_d).performClick();
		TestSupport.waitFor("me tab", () -> home.fragments.get(3).isResumed());
		assertShown(home, MyFragment.class);
		// HomeActivity is told the index: the scroll-to-top strip belongs to the home tab only
		assertEquals(View.GONE, home.findViewById(R.id.v_toTop).getVisibility());

		home.findViewById(R.id.tab_rb_c).performClick();
		TestSupport.waitFor("messages tab", () -> home.fragments.get(2).isVisible());
		assertShown(home, ChatAllHistoryFragment.class);

		home.findViewById(R.id.tab_rb_a).performClick();
		// Going back to the first tab shows its existing fragment again and brings the strip back.
		TestSupport.waitFor("home tab again", () -> home.fragments.get(0).isVisible());
		assertShown(home, HomePageFragment.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.v_toTop).getVisibility());
	}
}
