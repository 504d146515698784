package cn.bmob.v3.listener;

/** Replacement of the Bmob client's listener: gets the one row asked for by its objectId. */
public abstract class GetListener<T> {
	public abstract void onSuccess(T result);

	public abstract void onFailure(int code, String msg);
}
