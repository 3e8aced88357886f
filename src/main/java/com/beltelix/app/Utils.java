package com.beltelix.app;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * App-wide helpers: the SD card path, file sizes and the short time labels of the lists.
 */
public class Utils {

	/** The external storage root, ending with a separator. */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/** Size in bytes of the file, 0 when there is none. */
	public static long getFileSize(String path) {
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}

	/**
	 * A time (in seconds) as the lists show it, relative to now: under a minute (or in the future)
	 * "刚刚", under an hour "N分钟前", under a day "N小时前", under 30 days "N天前", else the date
	 * "yyyy-MM-dd".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getShortTime(int dateline) {
		long seconds = System.currentTimeMillis() / 1000 - dateline;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 60 * 60) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 60 * 60) {
			return seconds / (60 * 60) + "小时前";
		} else if (seconds < 30 * 24 * 60 * 60) {
			return seconds / (24 * 60 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(dateline * 1000L));
	}

	/**
	 * A time (in seconds) of a notice, by calendar day: today "今天 HH:mm", the day before
	 * "昨天 HH:mm", earlier this year "MM-dd HH:mm", else "yyyy-MM-dd".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getPersonInfoShortTime(long dateline) {
		Date date = new Date(dateline * 1000L);
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		if (sameDay(then, today)) {
			return "今天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(then, today)) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
