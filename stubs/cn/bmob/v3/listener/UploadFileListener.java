package cn.bmob.v3.listener;

/** Replacement of the Bmob client's listener: told when the work on the local store is done. */
public abstract class UploadFileListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
