package com.android.volley;

/** Stand-in of the forked Volley core's network (the fork is not served): performs one request. */
public interface Network {
	NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
