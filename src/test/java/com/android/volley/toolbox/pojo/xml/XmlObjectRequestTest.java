/*
 * Tests XmlObjectRequest over a local TinyServer: a served XML body becomes a Picture, an error
 * body becomes a VolleyError carrying its text, and a missing path becomes a VolleyError with the
 * 404 response. Each request reports into an AtomicReference, and the test waits with
 * TinyServer.idleUntil until every expected reference is set. The second test sends the requests
 * through a hand-built queue with one network thread over HttpClientStack, so a request that fails
 * must not stop the ones queued after it.
 */
package com.android.volley.toolbox.pojo.xml;

import static org.junit.Assert.assertEquals;

import android.net.http.AndroidHttpClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.Volley;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import me.dorvodex.TinyServer;

@RunWith(RobolectricTestRunner.class)
public class XmlObjectRequestTest {

	/**
	 * The alias maps the picture root element to this class; name and width are filled from the
	 * child elements of the same names.
	 */
	@XStreamAlias("picture")
	public static class Picture extends XmlObject {
		String name;
		int width;
	}

	@Test
	public void servedXmlBecomesThePoJoAndAnErrorBodyTheError() throws Exception {
		Map<String, byte[]> bodies = new HashMap<String, byte[]>();
		// The name is non-ASCII text, so the body has to be decoded as UTF-8 for the comparison
		// below to hold.
		bodies.put("/picture.xml", "<picture><name>海边</name><width>640</width></picture>".getBytes("UTF-8"));
		bodies.put("/gone.xml", "<error><code>404</code><text>no such picture</text></error>".getBytes("UTF-8"));
		TinyServer server = TinyServer.start(0, bodies);
		try {
			RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
			final AtomicReference<Object> picture = new AtomicReference<Object>();
			final AtomicReference<Object> streamed = new AtomicReference<Object>();
			final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
			final AtomicReference<VolleyError> missing = new AtomicReference<VolleyError>();
			// Three requests share picture::set; only this /picture.xml one can set it, while
			// /gone.xml sets error and /missing.xml sets missing.
			XmlObjectRequest request = new XmlObjectRequest(Request.Method.GET, server.url("/picture.xml"), null, picture::set, error::set);
			// The target class is given after construction here rather than as a constructor
			// argument.
			request.setXmlPoJo(Picture.class);
			queue.add(request);
			// This form, with true before the class, must yield the same Picture as the request
			// above.
			queue.add(new XmlObjectRequest(Request.Method.GET, server.url("/picture.xml"), null, streamed::set, error::set, true, Picture.class));
			queue.add(new XmlObjectRequest(Request.Method.GET, server.url("/gone.xml"), null, picture::set, error::set, Picture.class));
			// TinyServer answers a path it lacks with 404 and an empty body.
			queue.add(new XmlObjectRequest(Request.Method.GET, server.url("/missing.xml"), null, picture::set, missing::set, Picture.class));
			TinyServer.idleUntil(() -> picture.get() != null && streamed.get() != null && error.get() != null && missing.get() != null);
			assertEquals("海边", ((Picture) picture.get()).name);
			assertEquals(640, ((Picture) picture.get()).width);
			assertEquals("海边", ((Picture) streamed.get()).name);
			assertEquals("no such picture", error.get().getMessage());
			assertEquals(404, missing.get().networkResponse.statusCode);
		} finally {
			server.stop();
		}
	}

	@Test
	public void overHttpClientStackAFailingRequestIsAnErrorAndStreamedOnesFollow() throws Exception {
		TinyServer server = TinyServer.start(0, Collections.singletonMap("/picture.xml",
				"<picture><name>海边</name><width>640</width></picture>".getBytes("UTF-8")));
		try {
			// The stack MultiThreadDownloader picks before API 9, on one network thread.
			RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "volley")),
					new BasicNetwork(new HttpClientStack(AndroidHttpClient.newInstance("test"))), 1);
			// Built with one network thread, the queue runs the three requests in turn on it, and
			// a queue built by hand does nothing until it is started.
			queue.start();
			final AtomicReference<Object> first = new AtomicReference<Object>();
			final AtomicReference<Object> second = new AtomicReference<Object>();
			final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
			// A URL with a space is no URI: HttpClientStack throws IllegalArgumentException.
			queue.add(new XmlObjectRequest(Request.Method.GET, server.url("/a picture.xml"), null, first::set, error::set, true, Picture.class));
			// This success also writes first, so first ends up holding a Picture even though the
			// request before it failed.
			queue.add(new XmlObjectRequest(Request.Method.GET, server.url("/picture.xml"), null, first::set, error::set, true, Picture.class));
			queue.add(new XmlObjectRequest(Request.Method.GET, server.url("/picture.xml"), null, second::set, error::set, true, Picture.class));
			TinyServer.idleUntil(() -> error.get() != null && first.get() != null && second.get() != null);
			// The cause tells the bad URL apart from a server or parse error.
			assertEquals(IllegalArgumentException.class, error.get().getCause().getClass());
			assertEquals("海边", ((Picture) second.get()).name);
		} finally {
			server.stop();
		}
	}
}
