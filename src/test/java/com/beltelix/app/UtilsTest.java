/*
 * Tests the two time formatters of Utils with Unix timestamps in seconds derived from the current
 * clock and calendar.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * Unix seconds the given count before now; a negative count gives a future time, e.g.
	 * ago(-300) is five minutes ahead.
	 */
	private static int ago(int seconds) {
		return (int) (System.currentTimeMillis() / 1000) - seconds;
	}

	@Test
	public void shortTimeCountsBackFromNow() {
		assertEquals("刚刚", Utils.getShortTime(ago(10)));
		// A future time must read the same as one a few seconds old.
		assertEquals("刚刚", Utils.getShortTime(ago(-300)));
		// The extra 20 or 100 seconds keep each value inside its bucket, so 320 seconds still
		// counts as 5 minutes even if a second passes during the test.
		assertEquals("5分钟前", Utils.getShortTime(ago(5 * 60 + 20)));
		assertEquals("3小时前", Utils.getShortTime(ago(3 * 3600 + 100)));
		assertEquals("2天前", Utils.getShortTime(ago(2 * 86400 + 100)));
		int old = ago(40 * 86400);
		// The expected date is formatted in the JVM's default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old * 1000L)), Utils.getShortTime(old));
	}

	@Test
	public void personInfoTimeGoesByCalendarDay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 5);
		// Five past midnight is the earliest minute that is surely today, and the next step back
		// one day keeps the minute at 05.
		assertEquals("今天 00:05", Utils.getPersonInfoShortTime(c.getTimeInMillis() / 1000));
		c.add(Calendar.DAY_OF_YEAR, -1);
		c.set(Calendar.HOUR_OF_DAY, 23);
		assertEquals("昨天 23:05", Utils.getPersonInfoShortTime(c.getTimeInMillis() / 1000));
		Calendar thisYear = Calendar.getInstance();
		// On the first two days of the year, January 1st is today or yesterday, so the month-day
		// form is only checked later in the year.
		if (thisYear.get(Calendar.DAY_OF_YEAR) > 2) {
			thisYear.set(Calendar.DAY_OF_YEAR, 1);
			thisYear.set(Calendar.HOUR_OF_DAY, 8);
			thisYear.set(Calendar.MINUTE, 30);
			assertEquals("01-01 08:30", Utils.getPersonInfoShortTime(thisYear.getTimeInMillis() / 1000));
		}
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		lastYear.set(Calendar.MONTH, Calendar.MARCH);
		lastYear.set(Calendar.DAY_OF_MONTH, 9);
		assertEquals(lastYear.get(Calendar.YEAR) + "-03-09", Utils.getPersonInfoShortTime(lastYear.getTimeInMillis() / 1000));
	}
}
