package com.android.volley.toolbox.pojo.xml;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import me.dorvodex.TinyServer;

@RunWith(RobolectricTestRunner.class)
public class XmlObjectRequestTest {

	@XStreamAlias("picture")
	public static class Picture extends XmlObject {
		String name;
		int width;
	}

	@Test
	public void servedXmlBecomesThePoJoAndAnErrorBodyTheError() throws Exception {
		Map<String, byte[]> bodies = new HashMap<String, byte[]>();
		bodies.put("/picture.xml", "<picture><name>海边</name><width>640</width></picture>".getBytes("UTF-8"));
		bodies.put("/gone.xml", "<error><code>404</code><text>no such picture</text></error>".getBytes("UTF-8"));
		TinyServer server = TinyServer.start(0, bodies);
		try {
			RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
			final AtomicReference<Object> picture = new AtomicReference<Object>();
			final AtomicReference<Object> streamed = new AtomicReference<Object>();
			final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
			XmlObjectRequest request = new XmlObjectRequest(Request.Method.GET, server.url("/picture.xml"), null, picture::set, error::set);
			request.setXmlPoJo(Picture.class);
			queue.add(request);
			queue.add(new XmlObjectRequest(Request.Method.GET, server.url("/picture.xml"), null, streamed::set, error::set, true, Picture.class));
			queue.add(new XmlObjectRequest(Request.Method.GET, server.url("/gone.xml"), null, picture::set, error::set, Picture.class));
			TinyServer.idleUntil(() -> picture.get() != null && streamed.get() != null && error.get() != null);
			assertEquals("海边", ((Picture) picture.get()).name);
			assertEquals(640, ((Picture) picture.get()).width);
			assertEquals("海边", ((Picture) streamed.get()).name);
			assertEquals("no such picture", error.get().getMessage());
		} finally {
			server.stop();
		}
	}
}
