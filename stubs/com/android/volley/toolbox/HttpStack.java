package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

/** Stand-in of the forked Volley core's HTTP stack (the fork is not served): sends one request. */
public interface HttpStack {
	/** additionalHeaders are sent besides the request's own headers, which win on the same name. */
	HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError;
}
