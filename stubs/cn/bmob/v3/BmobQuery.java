/*
 * Serves queries from JSON rows kept in local files through LocalStore, not from the Bmob cloud
 * over the network as the real client does; answers still arrive later on the main thread through
 * LocalStore.post.
 */
package cn.bmob.v3;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the Bmob query: filters (equal values), orders ("key", "-key" for descending,
 * keys separated by commas) and pages (skip, then limit) the rows LocalStore keeps. The typed form
 * reads its table from the listener's type argument, the table-name form answers raw JSON rows.
 */
public class BmobQuery<T> {
	private String table;
	private int limit = -1;
	private int skip;
	private String order;
	private Map<String, Object> where = new LinkedHashMap<String, Object>();

	public BmobQuery() {
	}

	public BmobQuery(String tableName) {
		table = tableName;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public void order(String order) {
		this.order = order;
	}

	public void addWhereEqualTo(String key, Object value) {
		where.put(key, value);
	}

	public void findObjects(final Context context, final FindListener<T> listener) {
		final Class<T> type = typeOf(listener);
		LocalStore.post(new Runnable() {
			@Override
			public void run() {
				List<T> found;
				try {
					found = JSON.parseArray(select(context, type.getSimpleName()).toJSONString(), type);
				} catch (Exception e) {
					listener.onError(500, e.toString());
					return;
				}
				listener.onSuccess(found);
			}
		});
	}

	public void findObjects(final Context context, final FindCallback callback) {
		LocalStore.post(new Runnable() {
			@Override
			public void run() {
				org.json.JSONArray found;
				try {
					found = new org.json.JSONArray(select(context, table).toJSONString());
				} catch (Exception e) {
					callback.onFailure(500, e.toString());
					return;
				}
				callback.onSuccess(found);
			}
		});
	}

	public void getObject(final Context context, final String objectId, final GetListener<T> listener) {
		final Class<T> type = typeOf(listener);
		LocalStore.post(new Runnable() {
			@Override
			public void run() {
				JSONObject row;
				try {
					row = LocalStore.find(LocalStore.rows(context, type.getSimpleName()), objectId);
				} catch (Exception e) {
					listener.onFailure(500, e.toString());
					return;
				}
				if (row == null)
					listener.onFailure(404, "no object " + objectId + " in " + type.getSimpleName());
				else
					listener.onSuccess(row.toJavaObject(type));
			}
		});
	}

	private JSONArray select(Context context, String table) throws Exception {
		final JSONArray rows = LocalStore.rows(context, table);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			boolean match = true;
			for (Map.Entry<String, Object> w : where.entrySet()) {
				Object v = row.get(w.getKey());
				match &= v == null ? w.getValue() == null : w.getValue() != null && v.toString().equals(w.getValue().toString());
			}
			if (match)
				found.add(row);
		}
		if (order != null) {
			Collections.sort(found, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					for (String key : order.split(",")) {
						key = key.trim();
						int sign = 1;
						if (key.startsWith("-")) {
							sign = -1;
							key = key.substring(1);
						}
						int c = compareValues(a.get(key), b.get(key));
						if (c != 0)
							return sign * c;
					}
					// Rows equal on every key keep the order they were stored in, the way of the
					// first key's direction.
					int sign = order.trim().startsWith("-") ? -1 : 1;
					return sign * (rows.indexOf(a) - rows.indexOf(b));
				}
			});
		}
		JSONArray page = new JSONArray();
		for (int i = skip; i < found.size() && (limit < 0 || page.size() < limit); i++)
			page.add(found.get(i));
		return page;
	}

	private static int compareValues(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return a.toString().compareTo(b.toString());
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<T> typeOf(Object listener) {
		return (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
