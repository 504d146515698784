package com.tencent.tauth;

import org.json.JSONObject;

/** Stand-in of the QQ sign-in SDK's token: the local test profile once the login completed. */
public class QQToken {
	final JSONObject account;

	QQToken(JSONObject account) {
		this.account = account;
	}

	/** The profile of the logged-in account, null before the login. */
	public JSONObject getProfile() {
		return account == null ? null : account.optJSONObject("profile");
	}
}
