/*
 * Opens the SQLite database dorvodex.db at version 1 and creates the shiningshowinfo table when
 * the database file is first made. onUpgrade adds a column named other and runs only after
 * DATABASE_VERSION is raised above a stored version.
 */
package com.dorvodex.oodb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dorvodex.db";
	private static final int DATABASE_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps this statement from failing if the table is already present.
		db.execSQL("CREATE TABLE IF NOT EXISTS shiningshowinfo(id INTEGER PRIMARY KEY AUTOINCREMENT, res_id VARCHAR, hifi_url VARCHAR, poster_url VARCHAR,thumb_url VARCHAR,greeting VARCHAR,media_type VARCHAR,res_name VARCHAR,category_name VARCHAR,category_id VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE shiningshowinfo ADD COLUMN other STRING");
	}
}
