/*
 * Checks that the update check offers the version the test backend reports in an alert dialog, and
 * that the dialog's positive button starts an ACTION_VIEW intent for the download link. The check
 * answers asynchronously, so the test waits for the dialog to appear before asserting on it.
 */
package com.beltelix.app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.beltelix.app.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppIfUpdateTest {

	@After
	public void tearDown() {
		// JUnit runs this after every test, including failed ones, so a started backend is not
		// left running into later tests.
		TestSupport.stopBackend();
	}

	@Test
	public void newerVersionIsOfferedAndItsButtonOpensTheUrl() throws Exception {
		// Sets the version record the backend serves; the expected dialog title below ends with
		// this version name.
		TestSupport.startBackend().version.put("versioncode", 2).put("versionname", "2.0");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AppIfUpdate(activity).appIfUpdatebyURL();
		// The dialog appears asynchronously, so the test waits until Robolectric has recorded one
		// before reading it.
		TestSupport.waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://api.example/download/beltelix.apk", intent.getDataString());
	}
}
