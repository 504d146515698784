/*
 * Adds an optional progress listener to a Volley request; subclasses call deliverProgress with the
 * bytes done and the total while they read or write data, and the listener hears each update.
 */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class ProgressRequest<T> extends Request<T> {

	private final Response.ProgressListener progressListener;

    /**
     * 使用 Method.DEPRECATED_GET_OR_POST
     */
    public ProgressRequest(String url, Response.ProgressListener progressListener, Response.ErrorListener errorListener){
        // isThread defaults to false here and in the four-argument form that takes a method.
        this(url,progressListener,errorListener,false);
    }

	@SuppressWarnings("deprecation")
	public ProgressRequest(int method, String url,
			Response.ProgressListener progressListener, Response.ErrorListener errorListener) {
		this(method, url, progressListener, errorListener, false);
	}


	/**
	 * @param method http Get/Post/Put/Delete
	 */
	@SuppressWarnings("deprecation")
	public ProgressRequest(int method, String url,
			Response.ProgressListener progressListener, Response.ErrorListener errorListener,boolean isThread){
		super(method, url, errorListener, isThread);
		this.progressListener = progressListener;
	}

    /**
     * 使用 Method.DEPRECATED_GET_OR_POST
     */
    public ProgressRequest(String url, Response.ProgressListener progressListener, Response.ErrorListener errorListener, boolean isThread){
        // The forms without a method all resolve to DEPRECATED_GET_OR_POST.
        this(Method.DEPRECATED_GET_OR_POST, url, progressListener,errorListener,isThread);
    }
	
	/**
	 * 刷新当前请求的进度
	 * @param transfered  已传输的数据量
	 * @param total  总数据量
	 */
	protected void deliverProgress(long transfered,long total){//回调ProgressListener
		// With no listener set, progress updates are ignored.
		if(progressListener != null){
			progressListener.onProgress(transfered, total);
		}
	}

}
