package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stand-in of the QQ sign-in SDK, which can't be had: no QQ app or server is asked; the login
 * completes, on the main thread after the call returned, for the local test profile read from
 * qq_profile.json beside this class, answering its openid and token as the SDK's login does.
 */
public class Tencent {
	private QQToken token = new QQToken(null);

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		// Ignores appId, which the SDK binds the instance to.
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject account;
				try {
					InputStream in = Tencent.class.getResourceAsStream("qq_profile.json");
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
					in.close();
					account = new JSONObject(out.toString("UTF-8"));
				} catch (Exception e) {
					listener.onError(new UiError(-1, "登录失败", e.toString()));
					return;
				}
				token = new QQToken(account);
				JSONObject answer = new JSONObject();
				try {
					answer.put("ret", 0);
					answer.put("openid", account.getString("openid"));
					answer.put("access_token", account.getString("access_token"));
					answer.put("expires_in", account.getLong("expires_in"));
				} catch (Exception e) {
					listener.onError(new UiError(-1, "登录失败", e.toString()));
					return;
				}
				// The SDK's login also needs onActivityResult forwarded; this one doesn't.
				listener.onComplete(answer);
			}
		});
	}

	public QQToken getQQToken() {
		return token;
	}
}
