/*
 * Stores the game categories in one SQLite table and reads them back as EventCat beans. add swaps
 * the whole table for a new list, query returns every row in insertion order, and queryIndex looks
 * up one row by its classid; both reads build their beans with read. Each public method closes the
 * helper when it finishes, so every call opens the database again and no open database is shared
 * between calls.
 */
package com.beltelix.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltelix.app.bean.EventCat;

import java.util.ArrayList;
import java.util.List;

/**
 * The game categories (eventCatList) in a local SQLite table, in the server's order.
 */
public class DBManager {

	private static final String DB_NAME = "beltelix.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "eventcat";

	private final DBHelper mHelper;

	public DBManager(Context context) {
		mHelper = new DBHelper(context.getApplicationContext());
	}

	/** Replaces the stored categories with these. */
	public void add(List<EventCat> cats) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// The delete and all inserts commit together: if an insert throws, endTransaction runs
		// without setTransactionSuccessful and rolls back, so the previous categories stay.
		db.beginTransaction();
		try {
			// Emptying the table first means it holds only this list, even when an id was in the
			// earlier list.
			db.delete(TABLE, null, null);
			for (EventCat cat : cats) {
				ContentValues values = new ContentValues();
				values.put("classid", cat.getCid());
				values.put("classname", cat.getcName());
				values.put("pic", cat.getcPic());
				values.put("template", cat.getcTemplate());
				values.put("eventpkg", cat.getEventpkg());
				values.put("isdoing", cat.getIsdoing());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Closing here means a caller can't keep using a database from this helper after add
			// returns.
			mHelper.close();
		}
	}

	/** All stored categories, in the order they were added. */
	public List<EventCat> query() {
		List<EventCat> cats = new ArrayList<EventCat>();
		// _id is AUTOINCREMENT and grows with each insert, so sorting by it gives the order in
		// which add inserted the rows.
		Cursor c = mHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				cats.add(read(c));
			}
		} finally {
			c.close();
			mHelper.close();
		}
		return cats;
	}

	/** The category with this id, or null. */
	public EventCat queryIndex(String cid) {
		// classid has INTEGER affinity, so SQLite compares the text argument as a number and "3"
		// matches the stored 3.
		Cursor c = mHelper.getReadableDatabase().query(TABLE, null, "classid = ?", new String[] { cid },
				null, null, null);
		try {
			// With duplicate classids, only the first row found is returned.
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
			mHelper.close();
		}
	}

	private static EventCat read(Cursor c) {
		EventCat cat = new EventCat();
		// getColumnIndexOrThrow throws when a column is missing, instead of reading another
		// column.
		cat.setCid(c.getInt(c.getColumnIndexOrThrow("classid")));
		cat.setcName(c.getString(c.getColumnIndexOrThrow("classname")));
		cat.setcPic(c.getString(c.getColumnIndexOrThrow("pic")));
		cat.setcTemplate(c.getString(c.getColumnIndexOrThrow("template")));
		cat.setEventpkg(c.getString(c.getColumnIndexOrThrow("eventpkg")));
		cat.setIsdoing(c.getInt(c.getColumnIndexOrThrow("isdoing")));
		return cat;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, classid INTEGER,"
					+ " classname TEXT, pic TEXT, template TEXT, eventpkg TEXT, isdoing INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade throws away the stored categories; the table stays empty until the next
			// add.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
