package com.tencent.tauth;

/** Stand-in of the QQ sign-in SDK's listener: told how a login or profile request ended. */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
