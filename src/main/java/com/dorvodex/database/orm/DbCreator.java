/*
 * Hands out the two databases the record classes use: a logged-out one named "log_out_db" via
 * App.getContext(), and a logged-in one from OODatabase.getDatabaseByPhone.
 */
package com.dorvodex.database.orm;

import com.dorvodex.oodb.OODatabase;

import me.dorvodex.app.App;

public class DbCreator {
	final static String LOG_OUT_DB = "log_out_db";

	/**
	 * 获取数据库(未登陆账号状态下)
	 */
	synchronized public static OODatabase getLogOutDb() {
		OODatabase db = OODatabase.create(App.getContext(), LOG_OUT_DB);
		return db;
	}

	/**
	 * 获取数据库(已登陆账号状态下)
	 */
	synchronized public static OODatabase getLogInDb() {
		OODatabase db = OODatabase.getDatabaseByPhone();
		return db;
	}
}
