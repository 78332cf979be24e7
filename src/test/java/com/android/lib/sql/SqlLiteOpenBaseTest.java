/*
 * Runs SqlLiteOpenBase on Robolectric's application context. open builds one and registers a
 * listener that logs each lifecycle callback into events and declares a single item table, then
 * calls Open. The tests check which callbacks fire on a first versus a later open, the return
 * values of the record helpers, and that databases are kept apart by file name.
 */
package com.android.lib.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlLiteOpenBaseTest {
	private final List<String> events = new ArrayList<String>();

	private SqlLiteOpenBase open() {
		return open("shop.db");
	}

	private SqlLiteOpenBase open(String name) {
		// The version is fixed at 1, so the update callback is never expected.
		SqlLiteOpenBase base = new SqlLiteOpenBase(RuntimeEnvironment.getApplication(), name, 1);
		base.setSqlLiteOpenEvent(new SqlLiteOpenBase.SqlLieOpenEvent() {
			public void onComplate() {
				events.add("complete");
			}

			public ArrayList<SqlCreateTable> CreateDB() {
				events.add("create");
				SqlCreateTable item = new SqlCreateTable("item");
				// id gets the extra true flag; the inserts below leave id out and still get ids 1,
				// 2 and 3.
				item.addField("id", SqlLiteOpenBase.INTEGER, true);
				item.addField("name", SqlLiteOpenBase.TEXT);
				item.addField("qty", SqlLiteOpenBase.INTEGER);
				ArrayList<SqlCreateTable> tables = new ArrayList<SqlCreateTable>();
				tables.add(item);
				return tables;
			}

			public void OpenDB() {
				events.add("open");
			}

			public void update(SQLiteDatabase db, int oldVersion, int newVersion) {
				events.add("update");
			}
		});
		base.Open();
		return base;
	}

	/**
	 * Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException. Every
	 * value is stored as a String, so expected rows hold "3" rather than 3.
	 */
	private static ContentValues values(Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2)
			v.put((String) kv[i], String.valueOf(kv[i + 1]));
		return v;
	}

	/** Open creates the tables, the record calls work on them, a second Open finds the database. */
	@Test
	public void createsWorksOnAndReopensTheDatabase() {
		SqlLiteOpenBase db = open();
		// A first open creates the tables and completes without calling OpenDB.
		assertEquals(List.of("create", "complete"), events);
		assertArrayEquals(new String[] { "id", "name", "qty" }, db.getField("item"));

		assertEquals(1, db.Insert("item", values("name", "apple", "qty", 3)));
		assertEquals(2, db.Insert("item", values("name", "pear", "qty", 5)));
		assertEquals(3, db.Insert("item", values("name", "peach", "qty", 1)));
		assertEquals(3, db.getLastID("item"));
		// Update takes the new values, then the values that select the rows, and returns how many
		// rows changed.
		assertEquals(1, db.Update("item", values("qty", 7), values("name", "pear")));
		assertEquals(1, db.Delete("item", values("name", "apple")));

		List<ContentValues> all = db.getRecord("item", "ORDER BY id");
		assertEquals(2, all.size());
		assertEquals(values("id", 2, "name", "pear", "qty", 7), all.get(0));
		// The test expects "pea_h" to match only peach, so the underscore matches one character
		// and four-letter pear is left out.
		List<ContentValues> some = db.getRecord("item", values("name", "pea_h"), "");
		assertEquals(1, some.size());
		assertEquals("3", some.get(0).getAsString("id"));
		// Computed columns come back under their alias, here "twice" = 7 × 2 = 14.
		assertEquals(values("name", "pear", "twice", 14),
				db.Query("SELECT name, qty * 2 AS twice FROM item WHERE id = 2").get(0));

		events.clear();
		SqlLiteOpenBase again = open();
		// Opening an existing file runs only OpenDB; no tables are created again.
		assertEquals(List.of("open"), events);
		assertEquals(2, again.getRecord("item", "").size());
		// The last id is still 3 after apple, id 1, was deleted, since rows 2 and 3 remain.
		assertEquals(3, again.getLastID("item"));
	}

	/** Reopening two databases in turn reaches each one's own records. */
	@Test
	public void reopensEachDatabaseByItsName() {
		open("a.db").Insert("item", values("name", "apple"));
		SqlLiteOpenBase b = open("b.db");
		b.Insert("item", values("name", "pear"));
		b.Insert("item", values("name", "plum"));
		// Reopening a.db after b.db still finds its single row, so each name keeps its own file.
		assertEquals(1, open("a.db").getRecord("item", "").size());
		assertEquals(2, open("b.db").getRecord("item", "").size());
	}
}
