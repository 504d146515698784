package com.android.volley;

/** Stand-in of the forked Volley core's error (the fork is not served), written from its callers. */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	/** The response that failed, or null. */
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		super("HTTP " + response.statusCode);
		networkResponse = response;
	}

	public VolleyError(String message) {
		super(message);
		networkResponse = null;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
