package com.beltelix.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Picture helpers and the pictures chosen for the post being published.
 */
public class ImageUtil {

	/** Paths of the pictures chosen for the post being published, in order. */
	public static ArrayList<String> BmpAddressList = new ArrayList<String>();

	/** Forgets the chosen pictures once a post is sent. */
	public static void resetImageUtil() {
		BmpAddressList.clear();
	}

	/**
	 * A new width x height bitmap of the source with its corners rounded by radius (half the width
	 * of a square gives a circle); outside the corners it is transparent. centerCrop keeps the
	 * source's proportions and cuts its middle to the new shape; otherwise it is stretched. The
	 * source is left as it is (the image loader may still hold it).
	 */
	public static Bitmap round(Bitmap bitmap, int width, int height, float radius, boolean centerCrop) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(dst), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, centerCrop ? cropRect(bitmap, width, height) : null, dst, paint);
		return output;
	}

	/** The middle part of the source with the proportions of width x height. */
	private static Rect cropRect(Bitmap bitmap, int width, int height) {
		int srcW = bitmap.getWidth();
		int srcH = bitmap.getHeight();
		if ((long) srcW * height > (long) srcH * width) {
			int w = (int) ((long) srcH * width / height);
			return new Rect((srcW - w) / 2, 0, (srcW - w) / 2 + w, srcH);
		}
		int h = (int) ((long) srcW * height / width);
		return new Rect(0, (srcH - h) / 2, srcW, (srcH - h) / 2 + h);
	}
}
