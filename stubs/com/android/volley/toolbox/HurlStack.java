package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the forked Volley core's HttpURLConnection stack (the fork is not served): the
 * response body is left as the connection's open stream.
 */
public class HurlStack implements HttpStack {
	private static final String[] METHODS = { "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH" };

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		conn.setConnectTimeout(request.getTimeout());
		conn.setReadTimeout(request.getTimeout());
		conn.setUseCaches(false);
		for (Map.Entry<String, String> h : additionalHeaders.entrySet()) {
			conn.setRequestProperty(h.getKey(), h.getValue());
		}
		// Request headers are set after the additional ones, so they win on the same name. In
		// Volley's HurlStack, additionalHeaders go into the map last, so they win.
		for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
			conn.setRequestProperty(h.getKey(), h.getValue());
		}
		int method = request.getMethod();
		byte[] body = null;
		InputStream bodyStream = null;
		String contentType = request.getContentType();
		if (method == Request.Method.DEPRECATED_GET_OR_POST) {
			body = request.getRawBody();
			contentType = request.getRawContentType();
			method = body != null ? Request.Method.POST : Request.Method.GET;
		} else if (method == Request.Method.POST || method == Request.Method.PUT || method == Request.Method.PATCH) {
			bodyStream = request.getBodyStream();
			body = bodyStream == null ? request.getBody() : null;
		}
		conn.setRequestMethod(METHODS[method]);
		if (body != null || bodyStream != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			if (body != null) {
				out.write(body);
			} else {
				byte[] buf = new byte[4096];
				for (int n; (n = bodyStream.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			}
			out.close();
		}
		int code = conn.getResponseCode();
		if (code == -1) {
			throw new IOException("No response from " + request.getUrl());
		}
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code, conn.getResponseMessage()));
		for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
			if (h.getKey() != null) {
				response.addHeader(h.getKey(), h.getValue().get(0));
			}
		}
		if (method != Request.Method.HEAD) {
			BasicHttpEntity entity = new BasicHttpEntity();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			// An error status with no body has no error stream: the body is then empty.
			entity.setContent(in != null ? in : new ByteArrayInputStream(new byte[0]));
			entity.setContentLength(conn.getContentLengthLong());
			response.setEntity(entity);
		}
		return response;
	}
}
