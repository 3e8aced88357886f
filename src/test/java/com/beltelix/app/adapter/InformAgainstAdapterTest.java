/*
 * Opens the report screen for a user id with xiaoyu logged in against a fresh backend, then taps
 * the third of its six reason rows. A report on the existing player laoma must be stored with the
 * reporter's uid, the reported uid, the id type "uid" and the reason text, and the screen must
 * close after a success toast. A report on uid 999999 must leave the screen open and store
 * nothing.
 */
package com.beltelix.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.beltelix.app.InformAgainstActivity;
import com.beltelix.app.R;
import com.beltelix.app.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InformAgainstAdapterTest {
	private int me;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		me = TestSupport.loginAs("xiaoyu").getUid();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private InformAgainstActivity open(int uid) {
		Intent intent = new Intent().putExtra("uid", uid);
		InformAgainstActivity activity = Robolectric.buildActivity(InformAgainstActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_container);
		// All six reasons must be laid out as child views, since the click below goes straight to
		// child index 2.
		assertEquals(6, list.getChildCount());
		list.getChildAt(2).performClick();
		return activity;
	}

	@Test
	public void tappingAReasonReportsTheUserAndCloses() throws Exception {
		int laoma = TestSupport.backend().user("laoma").getInt("uid");
		InformAgainstActivity activity = open(laoma);
		// Finishing the activity marks that the backend accepted the report.
		TestSupport.waitFor("report", activity::isFinishing);

		JSONObject report = TestSupport.backend().reports.get(0);
		assertEquals(me, report.getInt("uid"));
		assertEquals(laoma, report.getInt("reportuid"));
		assertEquals("uid", report.getString("idtype"));
		assertEquals("骚扰我", report.getString("reason"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("举报成功"));
	}

	@Test
	public void aRefusedReportKeepsTheScreenOpen() {
		InformAgainstActivity activity = open(999999);
		// Any toast marks that the answer arrived, after which the screen must still be open.
		TestSupport.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(activity.isFinishing());
		assertTrue(TestSupport.backend().reports.isEmpty());
	}
}
