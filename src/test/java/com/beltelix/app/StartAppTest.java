/*
 * Drives the app from its entry activity to the home screen against a local backend, which is
 * started before the test and stopped after it. The test follows the intent the entry starts and
 * builds HomeActivity from it. It then idles the main looper until the players list has rows and
 * the game categories are stored in the local database. Finally it draws the window's decor view
 * into a bitmap and writes it as a PNG under target/.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.beltelix.app.utils.DBManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B test -Dtest=StartAppTest): the backend stand-in, the launcher followed
 * to HomeActivity, and the home screen's picture in target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Before
	public void setUp() {
		// Also sets the JVM's http.proxyHost and http.proxyPort to the backend, so the app's HTTP
		// requests reach it.
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	@Test
	public void startReachesHomeWithPlayers() throws Exception {
		ThirdpartyActivity entry = Robolectric.buildActivity(ThirdpartyActivity.class).setup().get();
		// The entry starts HomeActivity only after its work on the looper, so this peeks without
		// consuming; the next line then takes the intent off the queue.
		TestSupport.waitFor("the entry to open the home screen", () -> shadowOf(entry).peekNextStartedActivity() != null);
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertTrue("the entry is closed", entry.isFinishing());
		ListView players = ((PullToRefreshListView) home.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// getCount includes header and footer views, so only a count above their sum shows that
		// player rows arrived.
		TestSupport.waitFor("the players list", () -> players.getAdapter() != null
				&& players.getAdapter().getCount() > players.getHeaderViewsCount() + players.getFooterViewsCount());
		assertFalse("the game categories are stored", new DBManager(home).query().isEmpty());
		Thread.sleep(500); // lets Universal Image Loader fetch the avatars
		// Runs the main-looper tasks posted during the sleep, so loaded avatars are set on their
		// views before drawing.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = home.getWindow().getDecorView();
		// The bitmap takes the size of the laid-out decor view; NATIVE graphics mode makes draw
		// produce real pixels for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("home screen: target/home.png");
	}
}
