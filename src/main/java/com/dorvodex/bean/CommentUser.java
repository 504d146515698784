/*
 * Holds one comment as six String fields, each with a getter and setter pair. Extending BmobObject
 * lets the Bmob SDK save and query it in the cloud, where commentid ties the comment to its topic.
 */
package com.dorvodex.bean;

import cn.bmob.v3.BmobObject;

/**
 * A comment of the cloud table CommentUser on the topic whose objectId is commentid, with its
 * author's QQ profile.
 */
public class CommentUser extends BmobObject {
	/**
	 * Holds the topic's objectId as a string, not a reference to the topic object.
	 */
	private String commentid;
	private String commentContent;
	private String commentNickname;
	private String commentGender;
	private String commentAddress;
	private String commentAvatarUrl;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentNickname() {
		return commentNickname;
	}

	public void setCommentNickname(String commentNickname) {
		this.commentNickname = commentNickname;
	}

	public String getCommentGender() {
		return commentGender;
	}

	public void setCommentGender(String commentGender) {
		this.commentGender = commentGender;
	}

	public String getCommentAddress() {
		return commentAddress;
	}

	public void setCommentAddress(String commentAddress) {
		this.commentAddress = commentAddress;
	}

	public String getCommentAvatarUrl() {
		return commentAvatarUrl;
	}

	public void setCommentAvatarUrl(String commentAvatarUrl) {
		this.commentAvatarUrl = commentAvatarUrl;
	}
}
