/*
 * Records a phone number with its type, area and a date string, keyed by phoneNumber, in the
 * logged-out database from DbCreator. Each static re-fetches that database and returns early,
 * yielding null for queries, when it is null. setMarkNumber upserts by probing findById first; the
 * rest clean, delete one key, list all, filter by type, or look up one number.
 */
package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

public class MarkNumber {
	@Id(column = "phoneNumber")
	private String phoneNumber;
	private String type;
	private String area;
	/**
	 * Date is a string field, not a java.util.Date; its getter and setter move it unchanged.
	 */
	private String Date;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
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

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * 插入或更新table信息，确保phoneNumber不能为空
	 * @param markNumber
	 */
	public static void setMarkNumber(MarkNumber markNumber) {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null)
			return;

		// A null markNumber fails here with a NullPointerException; a stored number is replaced by
		// update, a new one added by insert.
		MarkNumber stored = db.findById(
				markNumber.phoneNumber, MarkNumber.class);
		if (stored != null) {
			db.update(markNumber);
		} else {
			db.insert(markNumber);
		}
	}

	/**
	 * 清空表
	 */
	public static void clean() {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null)
			return;
		db.clean(MarkNumber.class);
	}

	/**
	 * 删除table中的某条信息;
	 * @param phoneNumber 需要删除的记录的主键
	 */
	public static void deleteMarkNumber(String phoneNumber) {
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return;
		}
		if (phoneNumber != null) {
			db.deleteById(MarkNumber.class, phoneNumber);
		}
	}

	/**获取table所有信息**/
	public static List<MarkNumber> getAll() {
		List<MarkNumber> dbPhonelist = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return dbPhonelist;
		}
		dbPhonelist = db.findAll(MarkNumber.class);
		return dbPhonelist;
	}

	/**获取table中某一类型的信息**/
	public static List<MarkNumber> getAllByType(String type) {
		List<MarkNumber> dbPhonelist = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return dbPhonelist;
		}
		// 转义单引号，防止SQL注入
		dbPhonelist = db.findListByWhere(MarkNumber.class, "type = '" + String.valueOf(type).replace("'", "''") + "'");
		return dbPhonelist;
	}

	/**根据主键查找某条信息**/
	public static MarkNumber getMarkNumber(String phoneNumber) {
		MarkNumber markNumber = null;
		OODatabase db = DbCreator.getLogOutDb();
		if (db == null) {
			return markNumber;
		}
		markNumber = db.findById(phoneNumber, MarkNumber.class);
		return markNumber;
	}
}
