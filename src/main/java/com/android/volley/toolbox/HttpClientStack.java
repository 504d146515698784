/*
 * Turns a Volley Request into an Apache HttpClient request and executes it. performRequest picks
 * the HttpUriRequest subclass from the request's method code. For POST, PUT and PATCH it also adds
 * a Content-Type header and, through setBody, a byte-array body. It then copies headers and sets
 * timeouts on the request's own params before handing it to the wrapped client. The nested
 * HttpPatch is a PATCH request type that can carry a body like POST and PUT.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An HttpStack that performs requests over an {@link HttpClient}.
 */
public final class HttpClientStack implements HttpStack {

    /**
     * Client that executes every built request; set once by the constructor and used only by
     * performRequest.
     */
    private HttpClient httpClient;
    public HttpClientStack(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Uses setHeader rather than addHeader, so a later value for the same name replaces an earlier
     * one; an empty map adds nothing.
     */
    private static void setHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    @Override
    public final HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {

        HttpUriRequest httpRequest;
        switch (request.getMethod()) {
            // The legacy mode is decided by the raw body: a non-null getRawBody() yields a POST
            // with the raw content type, while null falls back to a plain GET with no body.
            case Request.Method.DEPRECATED_GET_OR_POST: { // POST when a raw body is present
                byte[] postBody = request.getRawBody();
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    httpRequest = postRequest;
                    postRequest.addHeader("Content-Type", request.getRawContentType());
                    HttpEntity entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                } else {
                    httpRequest = new HttpGet(request.getUrl());
                }
                break;
            }

            case Request.Method.GET:
                httpRequest = new HttpGet(request.getUrl());
                break;

            case Request.Method.POST: {
                HttpPost postRequest = new HttpPost(request.getUrl());
                httpRequest = postRequest;
                // The Content-Type header is added even when setBody finds no body and leaves the
                // request without an entity.
                httpRequest.addHeader("Content-Type", request.getContentType());
                setBody(postRequest, request);
                break;
            }

            case Request.Method.PUT: {
                HttpPut putRequest = new HttpPut(request.getUrl());
                httpRequest = putRequest;
                httpRequest.addHeader("Content-Type", request.getContentType());
                setBody(putRequest, request);
                break;
            }

            case Request.Method.DELETE:
                httpRequest = new HttpDelete(request.getUrl());
                break;

            case Request.Method.HEAD:
                httpRequest = new HttpHead(request.getUrl());
                break;

            case Request.Method.OPTIONS:
                httpRequest = new HttpOptions(request.getUrl());
                break;

            case Request.Method.TRACE:
                httpRequest = new HttpTrace(request.getUrl());
                break;

            case Request.Method.PATCH: {
                HttpPatch patchRequest = new HttpPatch(request.getUrl());
                httpRequest = patchRequest;
                httpRequest.addHeader("Content-Type", request.getContentType());
                setBody(patchRequest, request);
                break;
            }

            default:
                // Any method code not matched above fails here, before headers or timeouts are
                // touched, and nothing is sent.
                throw new IllegalStateException("Unknown request method.");
        }
        // Order matters: additionalHeaders go first and the request's own headers second, so on a
        // shared name the request's value wins because setHeader replaces it.
        setHeaders(httpRequest, additionalHeaders);
        setHeaders(httpRequest, request.getHeaders());
        HttpParams httpParams = httpRequest.getParams();
        int timeoutMs = request.getTimeout();
        // Connecting is capped at a fixed 5000 ms, while the socket read timeout comes from the
        // request; with a request timeout of 2500 ms, waiting for data is limited to 2500 ms but
        // connecting may still take up to 5000 ms.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);

        return httpClient.execute(httpRequest);
    }

    /**
     * A null body leaves the entity unset, so the request goes out with no content.
     */
    private static void setBody(HttpEntityEnclosingRequestBase httpRequest, Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body != null) {
            HttpEntity entity = new ByteArrayEntity(body);
            httpRequest.setEntity(entity);
        }
    }

    /**
     * An HTTP PATCH request.
     */
    public static final class HttpPatch extends HttpEntityEnclosingRequestBase {

        public static final String METHOD_NAME = "PATCH";

        public HttpPatch() {
            super();
        }

        /**
         * URI.create throws IllegalArgumentException for a malformed URL string, so a bad URL
         * fails at construction.
         */
        public HttpPatch(String url) {
            super();
            setURI(URI.create(url));
        }

        /**
         * Supplies the verb for this request type; the base class has no method name of its own.
         */
        @Override
        public final String getMethod() {
            return METHOD_NAME;
        }

    }

}
