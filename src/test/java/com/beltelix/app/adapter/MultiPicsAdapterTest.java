/*
 * Drives the multi-picture picker against a fake media provider registered under the authority
 * "media". The grid shows a camera cell first, followed by the provider's four pictures. One test
 * opens the picker for the avatar album with two slots free and checks that ticking stops at two
 * and that unticking frees a slot. The other test starts the camera, recreates the screen from
 * saved state, and delivers the camera result before the new screen finishes starting. It then
 * expects the shot at item 1.
 */
package com.beltelix.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltelix.app.R;
import com.beltelix.app.SelectMultiPicActivity;
import com.beltelix.app.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiPicsAdapterTest {

	/** The device's pictures: four files, newest first. */
	public static class Media extends ContentProvider {
		/**
		 * Ignores the uri, selection and sort order and returns four rows of id and path under the
		 * requested projection, so that projection must name two columns; the paths point into the
		 * cache directory and the files are not written here.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 1; i <= 4; i++) {
				c.addRow(new Object[] {i, new File(getContext().getCacheDir(), "p" + i + ".jpg").getPath()});
			}
			return c;
		}

		public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); } // the camera's file scan
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Reads which drawable resource the cell's check image was created from, which tells a ticked
	 * cell from an unticked one.
	 */
	private static int tick(GridView grid, int position) {
		ImageView check = (ImageView) grid.getChildAt(position).findViewById(R.id.img_check);
		return shadowOf(check.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theAvatarAlbumPickerStopsAtTheFreeSlots() {
		Robolectric.setupContentProvider(Media.class, "media");
		// two of the album's four slots are taken, as MyFragment sends it
		Intent intent = new Intent().putExtra("TOUXIANGALBLUMACTIVITY_FLAG", true).putExtra("touxiangAlblum_Tuce_Num", 2);
		SelectMultiPicActivity activity = Robolectric.buildActivity(SelectMultiPicActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview_multi_pic);
		// Five children: the camera cell plus the provider's four pictures.
		TestSupport.waitFor("pictures", () -> grid.getChildCount() == 5);
		TextView title = (TextView) activity.findViewById(R.id.txt_view_title);
		String name = activity.getString(R.string.str_select_pics);

		grid.getChildAt(1).performClick();
		grid.getChildAt(2).performClick();
		assertEquals(name + "(2/2)", title.getText().toString());

		grid.getChildAt(3).performClick();
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		// The refused third tick leaves that cell unticked and the title count at 2 of 2.
		assertEquals(R.drawable.ic_feed_image_unselect, tick(grid, 3));
		assertEquals(name + "(2/2)", title.getText().toString());

		// unticking frees a slot again
		grid.getChildAt(1).performClick();
		// After cell 1 is unticked the count is 1 of 2, so this tick is accepted and the count is
		// back at 2 of 2.
		grid.getChildAt(3).performClick();
		assertEquals(R.drawable.ic_feed_image_selected, tick(grid, 3));
		assertEquals(R.drawable.ic_feed_image_unselect, tick(grid, 1));
		assertEquals(name + "(2/2)", title.getText().toString());
	}

	@Test
	public void aShotReachesTheScreenRecreatedWhileTheCameraWasOpen() {
		Robolectric.setupContentProvider(Media.class, "media");
		ActivityController<SelectMultiPicActivity> first = Robolectric.buildActivity(SelectMultiPicActivity.class).setup();
		GridView grid = (GridView) first.get().findViewById(R.id.gridview_multi_pic);
		TestSupport.waitFor("pictures", () -> grid.getChildCount() == 5);
		// Position 0 opens the camera through startActivityForResult instead of selecting a
		// picture.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(first.get()).getNextStartedActivityForResult().intent.getAction());
		Bundle state = new Bundle();
		// Saves the instance state before destroying, as the system does when it reclaims a screen
		// while another app is in front.
		first.pause().stop().saveInstanceState(state).destroy();

		// the shot arrives before the new screen's scan has ended
		ActivityController<SelectMultiPicActivity> second = Robolectric.buildActivity(SelectMultiPicActivity.class).create(state).start();
		// Request code 1 and RESULT_OK with a null data intent, delivered after start but before
		// postCreate and resume.
		shadowOf(second.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
		second.postCreate(state).resume().visible();
		GridView grid2 = (GridView) second.get().findViewById(R.id.gridview_multi_pic);
		// Six children: the camera cell, the new shot and the four provider pictures, with the
		// shot right after the camera cell.
		TestSupport.waitFor("pictures", () -> grid2.getChildCount() == 6);
		assertTrue(((String) grid2.getAdapter().getItem(1)).matches(".*/camera_[0-9]+\\.JPEG"));
	}
}
