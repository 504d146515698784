/*
 * Keeps pairs of large and small image URLs with their local paths, a date string and a type,
 * keyed by imageBigUrl in the logged-out database from DbCreator. The statics share one pattern:
 * obtain the database on each call, bail out with null or no action if it is null, then save,
 * clear, delete, list or fetch. Saving looks up imageBigUrl and chooses update for an existing
 * record or insert for a new one.
 */
package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

public class SaveImageInfo {
	/**
	 * Only imageBigUrl is the key: saving an object whose imageBigUrl is already stored goes
	 * through update even if its small URL or paths differ.
	 */
	@Id(column = "imageBigUrl")
	private String imageBigUrl;
	private String imageBigPath;
	private String imageSmallUrl;
	private String imageSmallPath;
	private String Date;
	/** Kind of the record, the key of getAllByType. */
	private String type;

	public String getImageBigUrl() {
		return imageBigUrl;
	}

	public void setImageBigUrl(String imageBigUrl) {
		this.imageBigUrl = imageBigUrl;
	}

	public String getImageBigPath() {
		return imageBigPath;
	}

	public void setImageBigPath(String imageBigPath) {
		this.imageBigPath = imageBigPath;
	}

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
	 * saveImageInfo must not be null; its imageBigUrl is read directly after the database check,
	 * and the whole object is then written.
	 */
	public static void setSaveImageInfo(SaveImageInfo saveImageInfo) {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null)
			return;
		SaveImageInfo stored = db.findById(
				saveImageInfo.imageBigUrl, SaveImageInfo.class);
		if (stored != null) {
			db.update(saveImageInfo);
		} else {
			db.insert(saveImageInfo);
		}
	}

	/**
	 * 清空表
	 */
	public static void clean() {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null)
			return;
		db.clean(SaveImageInfo.class);
	}

	/**
	 * 删除table中的某条信息;
	 * @param imageBigUrl 需要删除的记录的主键
	 */
	public static void deleteSaveImageInfo(String imageBigUrl) {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return;
		}
		// Null keys are ignored here instead of reaching deleteById.
		if (imageBigUrl != null) {
			db.deleteById(SaveImageInfo.class, imageBigUrl);
		}
	}

	/**获取table所有信息**/
	public static List<SaveImageInfo> getAll() {
		List<SaveImageInfo> dbPhonelist = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return dbPhonelist;
		}
		dbPhonelist = db.findAll(SaveImageInfo.class);
		return dbPhonelist;
	}

	/**获取table中某一类型的信息**/
	public static List<SaveImageInfo> getAllByType(String type) {
		List<SaveImageInfo> dbPhonelist = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return dbPhonelist;
		}
		// 转义单引号，防止SQL注入
		dbPhonelist = db.findListByWhere(SaveImageInfo.class, "type = '" + String.valueOf(type).replace("'", "''") + "'");
		return dbPhonelist;
	}

	/**根据主键查找某条信息**/
	public static SaveImageInfo getSaveImageInfo(String imageBigUrl) {
		SaveImageInfo saveImageInfo = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return saveImageInfo;
		}
		saveImageInfo = db.findById(imageBigUrl, SaveImageInfo.class);
		return saveImageInfo;
	}
}
