package cn.bmob.v3;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.util.Map;

/**
 * Replacement of the Bmob cloud object: a row of the table named after the subclass, kept by
 * LocalStore on this machine; its fields are the subclass's getters.
 */
public class BmobObject {
	private String objectId;
	private String createdAt;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/** Adds this object as a new row, giving it its objectId and createdAt. */
	public void save(final Context context, final SaveListener listener) {
		LocalStore.post(new Runnable() {
			@Override
			public void run() {
				try {
					String table = BmobObject.this.getClass().getSimpleName();
					JSONArray rows = LocalStore.rows(context, table);
					JSONObject row = (JSONObject) JSON.toJSON(BmobObject.this);
					row.put("objectId", LocalStore.newId());
					row.put("createdAt", LocalStore.now());
					rows.add(row);
					LocalStore.write(context, table, rows);
					objectId = row.getString("objectId");
					createdAt = row.getString("createdAt");
				} catch (Exception e) {
					listener.onFailure(500, e.toString());
					return;
				}
				listener.onSuccess();
			}
		});
	}

	/** Writes this object's set fields onto the row objectId. */
	public void update(final Context context, final String objectId, final UpdateListener listener) {
		LocalStore.post(new Runnable() {
			@Override
			public void run() {
				try {
					String table = BmobObject.this.getClass().getSimpleName();
					JSONArray rows = LocalStore.rows(context, table);
					JSONObject row = LocalStore.find(rows, objectId);
					if (row == null) {
						listener.onFailure(404, "no object " + objectId + " in " + table);
						return;
					}
					for (Map.Entry<String, Object> e : ((JSONObject) JSON.toJSON(BmobObject.this)).entrySet()) {
						if (e.getValue() != null && !e.getKey().equals("objectId") && !e.getKey().equals("createdAt"))
							row.put(e.getKey(), e.getValue());
					}
					LocalStore.write(context, table, rows);
				} catch (Exception e) {
					listener.onFailure(500, e.toString());
					return;
				}
				listener.onSuccess();
			}
		});
	}
}
