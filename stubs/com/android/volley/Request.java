package com.android.volley;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * Stand-in of the forked Volley core's request (the fork is not served), written from its callers:
 * a method and URL, an error listener, whether the response is handed over as the open body stream
 * (isThread), caching and cancelling.
 */
public abstract class Request<T> {

	/** HTTP methods; DEPRECATED_GET_OR_POST posts the raw body when there is one, else gets. */
	public interface Method {
		int DEPRECATED_GET_OR_POST = -1;
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
		int HEAD = 4;
		int OPTIONS = 5;
		int TRACE = 6;
		int PATCH = 7;
	}

	private final int method;
	private final String url;
	private final Response.ErrorListener errorListener;
	private final boolean isThread;
	private boolean shouldCache = true;
	private volatile boolean canceled;
	private Object tag;

	public Request(int method, String url, Response.ErrorListener errorListener) {
		this(method, url, errorListener, false);
	}

	/**
	 * @param isThread the network hands the response over as its open body stream and length
	 *            instead of a byte array
	 */
	public Request(int method, String url, Response.ErrorListener errorListener, boolean isThread) {
		this.method = method;
		this.url = url;
		this.errorListener = errorListener;
		this.isThread = isThread;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	/** Key of the response in the cache. */
	public String getCacheKey() {
		return url;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public final void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	public final boolean shouldCache() {
		return shouldCache;
	}

	/** A cancelled request is not sent, and its response is not delivered. */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** Whether the response comes as NetworkResponse.dataStream rather than data. */
	public boolean isResponseInInputStream() {
		return isThread;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	public String getContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public byte[] getBody() throws AuthFailureError {
		return null;
	}

	/** A body sent from a stream; when not null it is sent instead of getBody(). */
	public InputStream getBodyStream() throws AuthFailureError {
		return null;
	}

	/** The body a DEPRECATED_GET_OR_POST request posts. */
	public byte[] getRawBody() throws AuthFailureError {
		return getBody();
	}

	public String getRawContentType() {
		return getContentType();
	}

	/** Connect and read timeout in milliseconds. */
	public int getTimeout() {
		return 10000;
	}

	/** Turns the network response into the result; runs on a dispatch thread. */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Hands the result to the listener; runs on the main thread. */
	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
