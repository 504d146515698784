/*
 * Opens DataBaseHelper's writable database on Robolectric's application and checks its
 * shiningshowinfo table. An insert naming only res_id and category_name still gets id 1, so id is
 * filled in by the table itself, and the table has ten columns in all.
 */
package com.dorvodex.oodb;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

	@Test
	public void createsItsTable() {
		SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("INSERT INTO shiningshowinfo(res_id, category_name) VALUES(?, ?)", new Object[] { "r1", "c" });
		Cursor c = db.rawQuery("SELECT id, res_id FROM shiningshowinfo", null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		assertEquals("r1", c.getString(1));
		c.close();
		assertEquals(10, db.rawQuery("SELECT * FROM shiningshowinfo", null).getColumnCount());
		db.close();
	}
}
