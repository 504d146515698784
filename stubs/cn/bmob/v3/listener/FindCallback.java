package cn.bmob.v3.listener;

import org.json.JSONArray;

/** Replacement of the Bmob client's callback: gets the raw rows a table-name query found. */
public abstract class FindCallback {
	public abstract void onSuccess(JSONArray results);

	public abstract void onFailure(int code, String msg);
}
