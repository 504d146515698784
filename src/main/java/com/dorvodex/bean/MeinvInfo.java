/*
 * A plain bean of seven fields, each with a getter and setter and no logic. fastjson matches JSON
 * keys to the names after set, so setComment_number reads the key comment_number; renaming a
 * setter changes which key fills its field.
 */
package com.dorvodex.bean;

import java.util.List;

/** A category record as the gallery backend sends it; fastjson fills it through the setters. */
public class MeinvInfo {
	/**
	 * Holds the list fastjson builds, as given; the setter does not copy it.
	 */
	private List<String> bigImages;
	private String category;
	private int comment_number;
	private String name;
	private String small_path;
	private String type;
	private int zan_number;

	public List<String> getBigImages() {
		return bigImages;
	}

	public void setBigImages(List<String> bigImages) {
		this.bigImages = bigImages;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getComment_number() {
		return comment_number;
	}

	public void setComment_number(int comment_number) {
		this.comment_number = comment_number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmall_path() {
		return small_path;
	}

	public void setSmall_path(String small_path) {
		this.small_path = small_path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getZan_number() {
		return zan_number;
	}

	public void setZan_number(int zan_number) {
		this.zan_number = zan_number;
	}
}
