/*
 * Carries one search hit's six string fields through an Android Parcel so a list of them can
 * travel in an Intent. writeToParcel and CREATOR.createFromParcel go through the fields in one
 * fixed order, which both must keep. Changing one without the other shifts every later value into
 * the wrong field.
 */
package com.dorvodex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One keyword-search hit; passed to CategoryActivity as a Parcelable list. */
public class TempImageInfo implements Parcelable {
	private String imageUrl;
	private String imageHostUrl;
	/**
	 * imageNum, imageTime and imageTitle have only setters here; they still go through the parcel
	 * and arrive set on the receiving side.
	 */
	private String imageNum;
	private String imageTime;
	private String imageTitle;
	private String imageDisc;

	public TempImageInfo() {
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageHostUrl() {
		return imageHostUrl;
	}

	public void setImageHostUrl(String imageHostUrl) {
		this.imageHostUrl = imageHostUrl;
	}

	public void setImageNum(String imageNum) {
		this.imageNum = imageNum;
	}

	public void setImageTime(String imageTime) {
		this.imageTime = imageTime;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

	public String getImageDisc() {
		return imageDisc;
	}

	public void setImageDisc(String imageDisc) {
		this.imageDisc = imageDisc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(imageHostUrl);
		dest.writeString(imageNum);
		dest.writeString(imageTime);
		dest.writeString(imageTitle);
		dest.writeString(imageDisc);
	}

	public static final Parcelable.Creator<TempImageInfo> CREATOR = new Parcelable.Creator<TempImageInfo>() {
		@Override
		public TempImageInfo createFromParcel(Parcel in) {
			// Assigns the private fields directly, not through the setters, since the anonymous
			// class is inside TempImageInfo.
			TempImageInfo info = new TempImageInfo();
			info.imageUrl = in.readString();
			info.imageHostUrl = in.readString();
			info.imageNum = in.readString();
			info.imageTime = in.readString();
			info.imageTitle = in.readString();
			info.imageDisc = in.readString();
			return info;
		}

		@Override
		public TempImageInfo[] newArray(int size) {
			return new TempImageInfo[size];
		}
	};
}
