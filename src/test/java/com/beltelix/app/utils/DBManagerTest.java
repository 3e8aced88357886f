/*
 * Checks that DBManager stores event categories parsed from a server-shaped reply, reads them back
 * in insertion order with their fields, finds one by id, and drops the old list when a new one is
 * added.
 */
package com.beltelix.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beltelix.app.bean.EventCat;
import com.beltelix.app.bean.EventCatStatus;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	/**
	 * Wraps a category array in a reply with errno 0 and lets EventCatStatus.parse build the
	 * EventCat objects, so DBManager gets the same objects a real reply would give.
	 */
	private static List<EventCat> cats(String json) {
		EventCatStatus status = new EventCatStatus();
		status.parse("{\"errno\":0,\"eventcat\":" + json + "}");
		return status.getDoings();
	}

	@Test
	public void insertThenQueryKeepsTheServersCategories() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.add(cats("[{\"classid\":7,\"classname\":\"甲\",\"pic\":\"a.png\",\"isdoing\":1,\"eventpkg\":\"p.a\"},"
				+ "{\"classid\":3,\"classname\":\"乙\",\"pic\":\"b.png\"}]"));

		// A second DBManager on the same context reads the rows, which shows they outlive the
		// instance that wrote them.
		List<EventCat> all = new DBManager(RuntimeEnvironment.getApplication()).query();
		assertEquals(2, all.size());
		// Rows come back in the inserted order (7, then 3), not sorted by class id.
		assertEquals(7, all.get(0).getCid());
		assertEquals("甲", all.get(0).getcName());
		// The stored bare name "a.png" comes back prefixed with the home URL.
		assertEquals("http://app.example/home/a.png", all.get(0).getcPic());
		assertEquals(1, all.get(0).getIsdoing());
		assertEquals("p.a", all.get(0).getEventpkg());
		assertEquals(3, all.get(1).getCid());
		assertEquals("乙", db.queryIndex("3").getcName());
		// An unknown id gives null rather than an empty category.
		assertNull(db.queryIndex("99"));

		// a later list replaces the stored one
		db.add(cats("[{\"classid\":5,\"classname\":\"丙\"}]"));
		assertEquals(1, db.query().size());
		// Id 7 from the earlier list is gone, so the lists are not merged.
		assertNull(db.queryIndex("7"));
	}
}
