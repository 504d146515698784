package com.android.volley;

/** Stand-in of the forked Volley core's parse failure (the fork is not served). */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {

	public ParseError() {
	}

	public ParseError(Throwable cause) {
		super(cause);
	}
}
