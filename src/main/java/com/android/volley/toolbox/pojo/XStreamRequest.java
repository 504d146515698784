package com.android.volley.toolbox.pojo;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * A request that sends an XML string as its body and leaves turning the XML response into an
 * object to its subclass.
 */
public abstract class XStreamRequest<T> extends Request<T> {
	/**
	 * One charset serves both the body bytes and the content type, so the declared charset always
	 * matches the encoding.
	 */
	private static final String PROTOCOL_CHARSET = "utf-8";
	private static final String PROTOCOL_CONTENT_TYPE = "application/xml; charset=" + PROTOCOL_CHARSET;

	private final Response.Listener<T> mListener;
	private final String mRequestBody;

	public XStreamRequest(int method, String url, String requestBody,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// Not streamed by default, so the response may be cached.
		this(method, url, requestBody, listener, errorListener, false);
	}

	/**
	 * @param isInputstream the response comes as an InputStream
	 */
	public XStreamRequest(int method, String url, String requestBody,
			Response.Listener<T> listener, Response.ErrorListener errorListener, boolean isInputstream) {
		super(method, url, errorListener, isInputstream);
		mListener = listener;
		mRequestBody = requestBody;
		// A streamed body is read once from dataStream, so it can't be answered from the cache.
		setShouldCache(!isInputstream);
	}

	@Override
	protected void deliverResponse(T response) {
		// With no listener the parsed response is dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public String getContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		try {
			return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException e) {
			// Java always supports utf-8, so this branch is only reached if the charset name is
			// changed.
			return null;
		}
	}
}
