package com.dorvodex.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;

/**
 * The QQ profile of the logged-in user, filled by fastjson from the profile answer and kept
 * locally: its presence counts as being logged in.
 */
public class UserInfo {
	private String nickname;
	private String gender;
	private String city;
	private String figureurl_qq_2;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}

	public void setFigureurl_qq_2(String figureurl_qq_2) {
		this.figureurl_qq_2 = figureurl_qq_2;
	}

	/** Keeps this profile, replacing the one kept before. */
	public void save(Context context) {
		// commit writes before returning, so getAll right after sees this profile.
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("userinfo", JSON.toJSONString(this)).commit();
	}

	/** The kept profile, null when none was saved. */
	public static UserInfo getAll(Context context) {
		// The same name, userinfo, serves as preferences file and key.
		String json = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userinfo", null);
		// fastjson maps keys to these setters, so a renamed field loses its kept value on the next
		// read.
		return json == null ? null : JSON.parseObject(json, UserInfo.class);
	}
}
