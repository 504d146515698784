package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in of the forked Volley core's network (the fork is not served): performs a request on its
 * HttpStack; a request whose isThread is set gets the open body stream and its length, the others
 * the whole body as bytes. A status outside 2xx is an error.
 */
public class BasicNetwork implements Network {
	private final HttpStack stack;

	public BasicNetwork(HttpStack stack) {
		this.stack = stack;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		try {
			HttpResponse httpResponse = stack.performRequest(request, Collections.<String, String> emptyMap());
			int status = httpResponse.getStatusLine().getStatusCode();
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Header h : httpResponse.getAllHeaders()) {
				headers.put(h.getName(), h.getValue());
			}
			HttpEntity entity = httpResponse.getEntity();
			InputStream in = entity == null ? null : entity.getContent();
			boolean ok = status >= 200 && status < 300;
			if (ok && request.isResponseInInputStream()) {
				return new NetworkResponse(status, in, entity == null ? 0 : entity.getContentLength(), headers);
			}
			NetworkResponse response = new NetworkResponse(status, readAll(in), headers, true);
			if (!ok) {
				throw new VolleyError(response);
			}
			return response;
		} catch (IOException e) {
			throw new VolleyError(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
		}
		return out.toByteArray();
	}
}
