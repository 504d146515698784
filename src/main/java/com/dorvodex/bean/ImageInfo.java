/*
 * A plain bean for one picture of the feeds: fifteen fields with setters, most with getters too,
 * and no logic. BAEImageInfo extends it and replaces getImageSmallUrl with its own field, so code
 * holding an ImageInfo may read a small-image address that the subclass keeps elsewhere.
 */
package com.dorvodex.bean;

import java.util.List;

/** One picture record of the feeds, with its counters. */
public class ImageInfo {
	/**
	 * bigImageNumber, category, like, mimeType and temp3 have setters but no getters here, so
	 * values given to them can't be read back through this class.
	 */
	private int bigImageNumber;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show through
	 * getBigImagesURL.
	 */
	private List<String> bigImagesURL;
	private String category;
	private int commentnumber;
	private String date;
	private String imageSmallUrl;
	private String imageTitle;
	/**
	 * An int here, while BAEImageInfo declares its own String like and commentnumber that shadow
	 * these.
	 */
	private int like;
	private String mimeType;
	private int phoneNumber;
	private int settingWallNumber;
	private String temp1;
	private String temp2;
	private String temp3;
	private int useNumber;

	public void setBigImageNumber(int bigImageNumber) {
		this.bigImageNumber = bigImageNumber;
	}

	public List<String> getBigImagesURL() {
		return bigImagesURL;
	}

	public void setBigImagesURL(List<String> bigImagesURL) {
		this.bigImagesURL = bigImagesURL;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getCommentnumber() {
		return commentnumber;
	}

	public void setCommentnumber(int commentnumber) {
		this.commentnumber = commentnumber;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImageSmallUrl() {
		return imageSmallUrl;
	}

	public void setImageSmallUrl(String imageSmallUrl) {
		this.imageSmallUrl = imageSmallUrl;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(int phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getSettingWallNumber() {
		return settingWallNumber;
	}

	public void setSettingWallNumber(int settingWallNumber) {
		this.settingWallNumber = settingWallNumber;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}

	public int getUseNumber() {
		return useNumber;
	}

	public void setUseNumber(int useNumber) {
		this.useNumber = useNumber;
	}
}
