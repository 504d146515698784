package com.dorvodex.Imp;

import com.dorvodex.bean.ImageInfo;

import java.util.List;

/** Receives a parsed page of image records from BeautyShowAPI. */
public interface ImageInfoAsyncHttpResponse {
	void onSuccess(List<ImageInfo> infos);

	/**
	 * Receives only a message; no partial list comes with it.
	 */
	void onFailed(String message);
}
