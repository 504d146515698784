package com.android.volley;

import java.io.InputStream;
import java.util.Map;

/**
 * Stand-in of the forked Volley core's raw response (the fork is not served), written from its
 * callers: the body either as data or, for a request whose isThread is set, as the open dataStream
 * of bodyLength bytes.
 */
public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;
	public final long bodyLength;
	public final InputStream dataStream;
	/** Set on a response fresh from the network, whose cache headers are still to be read. */
	public boolean needCheckExpire;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean needCheckExpire) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
		this.bodyLength = data == null ? 0 : data.length;
		this.dataStream = null;
		this.needCheckExpire = needCheckExpire;
	}

	public NetworkResponse(int statusCode, InputStream dataStream, long bodyLength, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = null;
		this.headers = headers;
		this.bodyLength = bodyLength;
		this.dataStream = dataStream;
		this.needCheckExpire = true;
	}
}
