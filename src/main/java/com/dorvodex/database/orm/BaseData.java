/*
 * Keeps one user record in the database named "baseData", read and written through OODatabase,
 * which each static method opens anew from the application context. Every setUser* method runs the
 * same read-modify-write: fetch all rows, take the first, change one field, then update it, or
 * insert a fresh object when no row was found. Because all these statics are synchronized on the
 * class, one method's read and write do not interleave with another's in the same process.
 * Instance getters and setters only touch memory; only the static methods persist anything.
 */
package com.dorvodex.database.orm;

import android.content.Context;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

/**
 * Rows beyond the first are never read or changed by these methods; getBaseData and every setter
 * use list.get(0) only.
 */
public class BaseData {

	@Id(column = "_id")
	private int id = 10;
	private String msisdn;// 用户账号
	private String password;// 用户密码
	private int status;// 用户在线状态
	private String accessAddress;// 登入的服务器地址
	/**
	 * These ints through myDiyAvailability are plain numbers with no meaning given here; a fresh
	 * insert leaves every one that is not being set at 0.
	 */
	private int mySettings;
	private int buddySettings;
	private int myGifts;
	private int myPay;
	private int myDiy;
	private int myFavorites;
	private int myDiyAvailability;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAccessAddress() {
		return accessAddress;
	}

	public void setAccessAddress(String accessAddress) {
		this.accessAddress = accessAddress;
	}

	public int getMySettings() {
		return mySettings;
	}

	public void setMySettings(int mySettings) {
		this.mySettings = mySettings;
	}

	public int getBuddySettings() {
		return buddySettings;
	}

	public void setBuddySettings(int buddySettings) {
		this.buddySettings = buddySettings;
	}

	public int getMyGifts() {
		return myGifts;
	}

	public void setMyGifts(int myGifts) {
		this.myGifts = myGifts;
	}

	public int getMyPay() {
		return myPay;
	}

	/**
	 * The parameter name differs from the field, but the value goes straight into myPay;
	 * setUserMyPaids below persists it.
	 */
	public void setMyPay(int myPaids) {
		this.myPay = myPaids;
	}

	public int getMyDiy() {
		return myDiy;
	}

	public void setMyDiy(int myDiy) {
		this.myDiy = myDiy;
	}

	public int getMyFavorites() {
		return myFavorites;
	}

	public void setMyFavorites(int myFavorites) {
		this.myFavorites = myFavorites;
	}

	public int getMyDiyAvailability() {
		return myDiyAvailability;
	}

	public void setMyDiyAvailability(int myDiyAvailability) {
		this.myDiyAvailability = myDiyAvailability;
	}

	/**
	 * Returns the first row findAll yields, or null when create returns null, findAll returns
	 * null, or the store is empty; with two rows stored, the second is ignored.
	 */
	public synchronized static BaseData getBaseData(Context mContext) {
		BaseData baseData = null;
		// The application context is passed rather than mContext itself, and every method here
		// passes the same name "baseData".
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		return baseData;
	}

	/**
	 * Worked case: with an empty store, setUserMsisdn(ctx, "a") inserts a new object holding
	 * msisdn "a", id 10, status 0 and null password; called again with "b", it reads that row
	 * back, changes msisdn only, and updates it.
	 */
	public synchronized static void setUserMsisdn(Context mContext,
			String msisdn) {
		BaseData baseData = null;
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		// If create returned null, baseData stays null and nothing is stored; the same holds for
		// every setter.
		if (baseData != null) {
			baseData.setMsisdn(msisdn);
			db.update(baseData);
		} else if (db != null) {
			// The new object holds only the msisdn; every other field keeps its Java default or,
			// for id, the 10 set at declaration.
			baseData = new BaseData();
			baseData.setMsisdn(msisdn);
			db.insert(baseData);
		}
	}

	public synchronized static void setUserAccessAddress(Context mContext,
			String accessAddress) {
		BaseData baseData = null;
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		if (baseData != null) {
			baseData.setAccessAddress(accessAddress);
			db.update(baseData);
		} else if (db != null) {
			baseData = new BaseData();
			baseData.setAccessAddress(accessAddress);
			db.insert(baseData);
		}
	}

	/**
	 * Unlike its siblings, the whole body sits in a try block: any exception, including one from a
	 * null mContext or one raised by create, findAll, update or insert, is printed and swallowed,
	 * so the caller never sees a failure.
	 */
	public synchronized static void setUserStatus(Context mContext, int status) {
		BaseData baseData = null;
		try {
			OODatabase db = OODatabase.create(mContext.getApplicationContext(),
					"baseData");
			if (db != null) {
				List<BaseData> list = db.findAll(BaseData.class);
				if (list != null && list.size() > 0) {
					baseData = list.get(0);
				}
			}
			if (baseData != null) {
				baseData.setStatus(status);
				db.update(baseData);
			} else {
				baseData = new BaseData();
				baseData.setStatus(status);
				db.insert(baseData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static void setUserMySettings(Context mContext,
			int mySettings) {
		BaseData baseData = null;
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		if (baseData != null) {
			baseData.setMySettings(mySettings);
			db.update(baseData);
		} else if (db != null) {
			baseData = new BaseData();
			baseData.setMySettings(mySettings);
			db.insert(baseData);
		}
	}

	public synchronized static void setUserBuddySettings(Context mContext,
			int buddySettings) {
		BaseData baseData = null;
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		if (baseData != null) {
			baseData.setBuddySettings(buddySettings);
			db.update(baseData);
		} else if (db != null) {
			baseData = new BaseData();
			baseData.setBuddySettings(buddySettings);
			db.insert(baseData);
		}
	}

	public synchronized static void setUserMyGifts(Context mContext,
			int myGifts) {
		BaseData baseData = null;
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		if (baseData != null) {
			baseData.setMyGifts(myGifts);
			db.update(baseData);
		} else if (db != null) {
			baseData = new BaseData();
			baseData.setMyGifts(myGifts);
			db.insert(baseData);
		}
	}

	/**
	 * Named for "paids" but stores through setMyPay, so the value appears in getMyPay.
	 */
	public synchronized static void setUserMyPaids(Context mContext,
			int myPaids) {
		BaseData baseData = null;
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		if (baseData != null) {
			baseData.setMyPay(myPaids);
			db.update(baseData);
		} else if (db != null) {
			baseData = new BaseData();
			baseData.setMyPay(myPaids);
			db.insert(baseData);
		}
	}

	public synchronized static void setUserMyDiy(Context mContext, int myDiy) {
		BaseData baseData = null;
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		if (baseData != null) {
			baseData.setMyDiy(myDiy);
			db.update(baseData);
		} else if (db != null) {
			baseData = new BaseData();
			baseData.setMyDiy(myDiy);
			db.insert(baseData);
		}
	}

	public synchronized static void setUserMyFavorites(Context mContext,
			int myFavorites) {
		BaseData baseData = null;
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		if (baseData != null) {
			baseData.setMyFavorites(myFavorites);
			db.update(baseData);
		} else if (db != null) {
			baseData = new BaseData();
			baseData.setMyFavorites(myFavorites);
			db.insert(baseData);
		}
	}

	public synchronized static void setUserMyDiyAvailability(Context mContext,
			int myDiyAvailability) {
		BaseData baseData = null;
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		if (baseData != null) {
			baseData.setMyDiyAvailability(myDiyAvailability);
			db.update(baseData);
		} else if (db != null) {
			baseData = new BaseData();
			baseData.setMyDiyAvailability(myDiyAvailability);
			db.insert(baseData);
		}
	}

	/**
	 * Same read-modify-write as the other setters; the password string is set on the object
	 * exactly as passed, with no transformation here.
	 */
	public synchronized static void setUserPassword(Context mContext,
			String password) {
		BaseData baseData = null;
		OODatabase db = OODatabase.create(mContext.getApplicationContext(),
				"baseData");
		if (db != null) {
			List<BaseData> list = db.findAll(BaseData.class);
			if (list != null && list.size() > 0) {
				baseData = list.get(0);
			}
		}
		if (baseData != null) {
			baseData.setPassword(password);
			db.update(baseData);
		} else if (db != null) {
			baseData = new BaseData();
			baseData.setPassword(password);
			db.insert(baseData);
		}
	}

}
