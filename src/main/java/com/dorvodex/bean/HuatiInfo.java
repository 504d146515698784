/*
 * A plain Bmob cloud record of one topic: ten fields, each with a getter and setter, with no logic
 * between them. The author fields use the same names as the logged-in UserInfo profile (nickname,
 * gender, figureurl_qq_2), though address stands here where UserInfo has city.
 */
package com.dorvodex.bean;

import cn.bmob.v3.BmobObject;

/**
 * A topic of the cloud table HuatiInfo: its text, its author's QQ profile, its picture and its
 * counters.
 */
public class HuatiInfo extends BmobObject {
	private String title;
	private String content;
	private String nickname;
	private String gender;
	private String address;
	private String figureurl_qq_2;
	/**
	 * Tells whether imagePath is meant to be used; the two are set separately and nothing here
	 * keeps them in step.
	 */
	private boolean hasImage;
	private String imagePath;
	/**
	 * Plain int counters stored as set; nothing here increments them or keeps them from going
	 * below zero.
	 */
	private int zanNumber;
	private int commentNumber;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}

	public void setFigureurl_qq_2(String figureurl_qq_2) {
		this.figureurl_qq_2 = figureurl_qq_2;
	}

	public boolean isHasImage() {
		return hasImage;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getZanNumber() {
		return zanNumber;
	}

	public void setZanNumber(int zanNumber) {
		this.zanNumber = zanNumber;
	}

	public int getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}
}
