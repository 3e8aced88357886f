/*
 * Checks that the entry activity still opens HomeActivity when no backend answers: starting and
 * then stopping the backend leaves the JVM proxy aimed at a closed port, so every request the
 * entry makes fails.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdpartyActivityTest {

	@Test
	public void opensHomeAlsoWithoutTheBackend() {
		TestSupport.startBackend();
		TestSupport.stopBackend(); // the proxy now points at a closed port
		ThirdpartyActivity entry = Robolectric.buildActivity(ThirdpartyActivity.class).setup().get();
		TestSupport.waitFor("the home screen", () -> shadowOf(entry).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}
}
