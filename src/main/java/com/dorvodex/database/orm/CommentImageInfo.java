/*
 * Persists comment text and a date string against an image path, the imageBigPath key, in the
 * logged-out database DbCreator supplies. Every static obtains that database fresh and gives up,
 * returning null or nothing, if it is null. Writes go through setCommentImageInfo, which looks the
 * key up and updates or inserts; reads list all rows, rows of one type, or one row by key; clean
 * empties the store and deleteCommentImageInfo removes a single key.
 */
package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

public class CommentImageInfo {
	@Id(column = "imageBigPath")
	private String imageBigPath;
	private String commentContent;
	private String Date;
	/** Kind of the record, the key of getAllByType. */
	private String type;

	public String getImageBigPath() {
		return imageBigPath;
	}

	public void setImageBigPath(String imageBigPath) {
		this.imageBigPath = imageBigPath;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Throws a NullPointerException for a null argument once the database is obtained. If a record
	 * with the same imageBigPath exists it is overwritten by update, otherwise inserted.
	 */
	public static void setCommentImageInfo(CommentImageInfo commentImageInfo) {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null)
			return;
		CommentImageInfo stored = db.findById(
				commentImageInfo.imageBigPath, CommentImageInfo.class);
		if (stored != null) {
			db.update(commentImageInfo);
		} else {
			db.insert(commentImageInfo);
		}
	}

	/**
	 * 清空表
	 */
	public static void clean() {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null)
			return;
		db.clean(CommentImageInfo.class);
	}

	/**
	 * 删除table中的某条信息;
	 * @param imageBigPath 需要删除的记录的主键
	 */
	public static void deleteCommentImageInfo(String imageBigPath) {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return;
		}
		if (imageBigPath != null) {
			db.deleteById(CommentImageInfo.class, imageBigPath);
		}
	}

	/**获取table所有信息**/
	public static List<CommentImageInfo> getAll() {
		List<CommentImageInfo> dbPhonelist = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return dbPhonelist;
		}
		dbPhonelist = db.findAll(CommentImageInfo.class);
		return dbPhonelist;
	}

	/**获取table中某一类型的信息**/
	public static List<CommentImageInfo> getAllByType(String type) {
		List<CommentImageInfo> dbPhonelist = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return dbPhonelist;
		}
		// 转义单引号，防止SQL注入
		dbPhonelist = db.findListByWhere(CommentImageInfo.class, "type = '" + String.valueOf(type).replace("'", "''") + "'");
		return dbPhonelist;
	}

	/**根据主键查找某条信息**/
	public static CommentImageInfo getCommentImageInfo(String imageBigPath) {
		CommentImageInfo commentImageInfo = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return commentImageInfo;
		}
		// No null check on the key here, unlike deleteCommentImageInfo; the key goes to findById
		// as given.
		commentImageInfo = db.findById(imageBigPath, CommentImageInfo.class);
		return commentImageInfo;
	}
}
