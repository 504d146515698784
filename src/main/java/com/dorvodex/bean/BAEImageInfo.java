package com.dorvodex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One GIF recommendation; passed to RecommendDetailActivity as a Parcelable list. */
public class BAEImageInfo implements Parcelable {
	private String imageBigUrl;
	private String imageContent;
	private String imageName;
	private String imageSmallUrl;
	private String imageTemp2;
	private String imageTemp3;
	private String imageType;
	private String like;
	private String commentnumber;

	public BAEImageInfo() {
	}

	public String getimageBigUrl() {
		return imageBigUrl;
	}

	public void setimageBigUrl(String imageBigUrl) {
		this.imageBigUrl = imageBigUrl;
	}

	public void setimageContent(String imageContent) {
		this.imageContent = imageContent;
	}

	public String getimageName() {
		return imageName;
	}

	public void setimageName(String imageName) {
		this.imageName = imageName;
	}

	public void setimageSmallUrl(String imageSmallUrl) {
		this.imageSmallUrl = imageSmallUrl;
	}

	public void setimageTemp2(String imageTemp2) {
		this.imageTemp2 = imageTemp2;
	}

	public void setimageTemp3(String imageTemp3) {
		this.imageTemp3 = imageTemp3;
	}

	public void setimageType(String imageType) {
		this.imageType = imageType;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public void setCommentnumber(String commentnumber) {
		this.commentnumber = commentnumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageBigUrl);
		dest.writeString(imageContent);
		dest.writeString(imageName);
		dest.writeString(imageSmallUrl);
		dest.writeString(imageTemp2);
		dest.writeString(imageTemp3);
		dest.writeString(imageType);
		dest.writeString(like);
		dest.writeString(commentnumber);
	}

	public static final Parcelable.Creator<BAEImageInfo> CREATOR = new Parcelable.Creator<BAEImageInfo>() {
		@Override
		public BAEImageInfo createFromParcel(Parcel in) {
			BAEImageInfo info = new BAEImageInfo();
			info.imageBigUrl = in.readString();
			info.imageContent = in.readString();
			info.imageName = in.readString();
			info.imageSmallUrl = in.readString();
			info.imageTemp2 = in.readString();
			info.imageTemp3 = in.readString();
			info.imageType = in.readString();
			info.like = in.readString();
			info.commentnumber = in.readString();
			return info;
		}

		@Override
		public BAEImageInfo[] newArray(int size) {
			return new BAEImageInfo[size];
		}
	};
}
