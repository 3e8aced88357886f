package com.beltelix.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {

	/** 200x100: blue left quarter, red middle half, green right quarter. */
	private static Bitmap stripes() {
		Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				b.setPixel(x, y, x < 50 ? Color.BLUE : x < 150 ? Color.RED : Color.GREEN);
			}
		}
		return b;
	}

	@Test
	public void roundCutsCornersAndKeepsTheSource() {
		Bitmap src = stripes();
		Bitmap circle = ImageUtil.round(src, 100, 100, 50, true);
		assertEquals(100, circle.getWidth());
		assertEquals(100, circle.getHeight());
		assertEquals(0, Color.alpha(circle.getPixel(2, 2)));
		assertEquals(0, Color.alpha(circle.getPixel(97, 97)));
		// centre-cropped: the middle of the source fills the square
		assertEquals(Color.RED, circle.getPixel(50, 50));
		assertEquals(Color.RED, circle.getPixel(3, 50));
		assertFalse(src.isRecycled());

		// stretched: the whole source is squeezed in, so its blue and green edges show
		Bitmap stretched = ImageUtil.round(src, 100, 100, 0, false);
		assertEquals(Color.BLUE, stretched.getPixel(3, 50));
		assertEquals(Color.GREEN, stretched.getPixel(96, 50));
		assertEquals(Color.BLUE, stretched.getPixel(0, 0));
	}
}
