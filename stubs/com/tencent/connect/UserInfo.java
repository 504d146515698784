package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Stand-in of the QQ sign-in SDK's profile request: answers the logged-in local test profile as
 * JSON, on the main thread after the call returned; an error when no login completed.
 */
public class UserInfo {
	private QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Taken from the token; the SDK asks QQ's servers.
				JSONObject profile = token == null ? null : token.getProfile();
				if (profile == null)
					listener.onError(new UiError(-1, "未登录", null));
				else
					listener.onComplete(profile);
			}
		});
	}
}
