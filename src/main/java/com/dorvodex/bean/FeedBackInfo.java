package com.dorvodex.bean;

import cn.bmob.v3.BmobObject;

/** A feedback of the cloud table FeedBackInfo. */
public class FeedBackInfo extends BmobObject {
	/**
	 * Stored under the column feedContent; renaming the field moves it.
	 */
	private String feedContent;

	public String getFeedContent() {
		return feedContent;
	}

	public void setFeedContent(String feedContent) {
		this.feedContent = feedContent;
	}
}
