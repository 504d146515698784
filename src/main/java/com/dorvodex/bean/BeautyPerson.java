/*
 * Turns one JSON page of people into BeautyPerson objects and reports them through
 * BeautyShowHttpInterface. The public constructor runs the whole parse and calls the callback
 * itself, on the caller's thread, before it returns. The object it builds keeps every field at its
 * default; only the list passed to onSuccess carries data, each entry made by the private
 * constructor.
 */
package com.dorvodex.bean;

import android.util.Log;

import com.dorvodex.http.BeautyShowHttpInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One person record of the people feeds. The (JSONArray, result) constructor parses a whole page
 * and hands the list of people to result.onSuccess.
 */
public class BeautyPerson {
	private String address;
	private int comment_number;
	private String date;
	private String feature;
	private String height;
	private String name;
	private String smallPic;
	private String xuanyan;
	private int zan_number;

	private BeautyPerson() {
	}

	/** Parses every record of the page; a record missing a key ends the page there. */
	public BeautyPerson(JSONArray array, BeautyShowHttpInterface result) {
		List<BeautyPerson> persons = new ArrayList<BeautyPerson>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				BeautyPerson p = new BeautyPerson();
				p.smallPic = obj.getString("smallPic");
				p.name = obj.getString("name");
				p.height = obj.getString("height");
				p.feature = obj.getString("feature");
				p.xuanyan = obj.getString("xuanyan");
				p.address = obj.getString("address");
				p.zan_number = obj.getInt("zan_number");
				p.comment_number = obj.getInt("comment_number");
				p.date = obj.getString("date");
				persons.add(p);
			}
		} catch (JSONException e) {
			// getString or getInt throws when a key is missing or its value doesn't fit, which
			// leaves the loop; people parsed before that record stay in the list.
			Log.d("CUI", "BeautyPerson:" + e.getMessage());
		}
		// Reached on success and after a parse error alike, so an empty array or a bad first
		// record gives onSuccess an empty list rather than an error.
		result.onSuccess(persons);
	}

	public String getAddress() {
		return address;
	}

	public int getComment_number() {
		return comment_number;
	}

	public void setComment_number(int comment_number) {
		this.comment_number = comment_number;
	}

	public String getDate() {
		return date;
	}

	public String getFeature() {
		return feature;
	}

	public String getHeight() {
		return height;
	}

	public String getName() {
		return name;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public String getXuanyan() {
		return xuanyan;
	}

	public int getZan_number() {
		return zan_number;
	}

	public void setZan_number(int zan_number) {
		this.zan_number = zan_number;
	}
}
