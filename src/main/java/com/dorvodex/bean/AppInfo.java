package com.dorvodex.bean;

/** A recommended app row of the cloud table "apks"; fastjson fills it through the setters. */
public class AppInfo {
	/**
	 * fastjson matches JSON keys to setter names, so renaming a setter changes which key fills
	 * that field.
	 */
	private String appName;
	private String desc;
	private String downloadUrl;
	private String logoUrl;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
