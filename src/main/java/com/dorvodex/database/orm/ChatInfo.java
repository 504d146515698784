/*
 * Stores image entries keyed by imageSmallUrl in the database from DbCreator.getLogOutDb, opened
 * again on every static call. Saving checks for an existing key and then updates or inserts; the
 * other statics clear, delete by key, list all, filter by type, or fetch one. Each method stops,
 * returning null or nothing, when the database is unavailable.
 */
package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

public class ChatInfo {
	@Id(column = "imageSmallUrl")
	private String imageSmallUrl;
	private String imageSmallPath;
	/** Kind of the record, the key of getAllByType. */
	private String type;

	public String getImageSmallUrl() {
		return imageSmallUrl;
	}

	public void setImageSmallUrl(String imageSmallUrl) {
		this.imageSmallUrl = imageSmallUrl;
	}

	public String getImageSmallPath() {
		return imageSmallPath;
	}

	public void setImageSmallPath(String imageSmallPath) {
		this.imageSmallPath = imageSmallPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * chatInfo must be non-null, since its key is read after the db check. The lookup result only
	 * chooses update over insert; the whole passed object is written either way.
	 */
	public static void setChatInfo(ChatInfo chatInfo) {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null)
			return;
		ChatInfo stored = db.findById(chatInfo.imageSmallUrl,
				ChatInfo.class);
		if (stored != null) {
			db.update(chatInfo);
		} else {
			db.insert(chatInfo);
		}
	}

	/**
	 * 清空表
	 */
	public static void clean() {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null)
			return;
		db.clean(ChatInfo.class);
	}

	/**
	 * 删除table中的某条信息;
	 * @param imageSmallUrl 需要删除的记录的主键
	 */
	public static void deleteChatInfo(String imageSmallUrl) {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return;
		}
		if (imageSmallUrl != null) {
			db.deleteById(ChatInfo.class, imageSmallUrl);
		}
	}

	/**获取table所有信息**/
	public static List<ChatInfo> getAll() {
		List<ChatInfo> dbPhonelist = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return dbPhonelist;
		}
		dbPhonelist = db.findAll(ChatInfo.class);
		return dbPhonelist;
	}

	/**获取table中某一类型的信息**/
	public static List<ChatInfo> getAllByType(String type) {
		List<ChatInfo> dbPhonelist = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return dbPhonelist;
		}
		// 转义单引号，防止SQL注入
		dbPhonelist = db.findListByWhere(ChatInfo.class, "type = '" + String.valueOf(type).replace("'", "''") + "'");
		return dbPhonelist;
	}

	/**根据主键查找某条信息**/
	public static ChatInfo getChatInfo(String imageSmallUrl) {
		ChatInfo chatInfo = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return chatInfo;
		}
		chatInfo = db.findById(imageSmallUrl, ChatInfo.class);
		return chatInfo;
	}
}
