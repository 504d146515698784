package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Date;
import java.util.Map;

/** Stand-in of the forked Volley core's header helpers (the fork is not served). */
public class HttpHeaderParser {

	/**
	 * The cache entry of a response: fresh for Cache-Control max-age seconds, else until Expires
	 * (against Date), else not at all; null when the server forbids storing it.
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		long now = System.currentTimeMillis();
		Map<String, String> headers = response.headers;
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.responseHeaders = headers;
		entry.ttl = now;
		String cacheControl = headers == null ? null : headers.get("Cache-Control");
		String expires = headers == null ? null : headers.get("Expires");
		String date = headers == null ? null : headers.get("Date");
		if (cacheControl != null) {
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				}
				if (token.startsWith("max-age=")) {
					try {
						entry.ttl = now + Long.parseLong(token.substring(8)) * 1000;
						return entry;
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		if (expires != null && date != null) {
			try {
				entry.ttl = now + (Date.parse(expires) - Date.parse(date));
			} catch (IllegalArgumentException e) {
			}
		}
		return entry;
	}

	/** The charset of the Content-Type header, or HTTP's default ISO-8859-1. */
	public static String parseCharset(Map<String, String> headers) {
		String contentType = headers == null ? null : headers.get("Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1];
				}
			}
		}
		return "ISO-8859-1";
	}
}
