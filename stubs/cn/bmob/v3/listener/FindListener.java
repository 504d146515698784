package cn.bmob.v3.listener;

import java.util.List;

/** Replacement of the Bmob client's listener: gets the rows a typed query found. */
public abstract class FindListener<T> {
	public abstract void onSuccess(List<T> results);

	public abstract void onError(int code, String msg);
}
