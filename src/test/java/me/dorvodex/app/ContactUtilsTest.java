/*
 * Checks ContactUtils lookups against a small in-memory ContentProvider registered under the
 * "com.android.contacts" authority. The provider answers every query from one two-row table and
 * passes the projection, selection, arguments and sort straight to SQLite. ContactUtils' column
 * names must therefore match display_name, data1 and sort_key. The lookups cover the count, the
 * name and sort key for an exact number, a miss, and a number stored with dashes.
 */
package me.dorvodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactUtilsTest {

	/** The phone's contacts provider in its smallest form: one table of phone rows. */
	public static class Contacts extends ContentProvider {
		/**
		 * Opened in onCreate and shared by every query for the provider's lifetime.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so each registered provider starts with the
			// same two rows.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE phones(display_name TEXT, data1 TEXT, sort_key TEXT)");
			db.execSQL("INSERT INTO phones VALUES('Li', '13812345678', 'L'), ('Wang', '010-8765-4321', 'W')");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The uri is ignored, so whichever contacts uri the code under test uses reads this
			// one table.
			return db.query("phones", projection, selection, args, null, null, sort);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void nameAndCountByNumber() {
		// This authority is the one ContactsContract uris use, so those queries reach the provider
		// above.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		assertEquals(2, ContactUtils.getContactsCount(RuntimeEnvironment.getApplication()));
		assertEquals("Li", ContactUtils.getNameByNumber("13812345678"));
		// No row holds this number, so the lookup must yield null.
		assertNull(ContactUtils.getNameByNumber("13900000000"));
		// a stored number with separators is found by the second, spread-out LIKE
		assertEquals("Wang", ContactUtils.getNameByPhone(RuntimeEnvironment.getApplication(), "01087654321"));
		assertEquals("L", ContactUtils.getSortKeyByNumber("13812345678"));
	}
}
