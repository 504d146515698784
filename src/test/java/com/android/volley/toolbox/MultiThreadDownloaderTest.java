package com.android.volley.toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import me.dorvodex.TinyServer;

@RunWith(RobolectricTestRunner.class)
public class MultiThreadDownloaderTest {

	@Test
	public void fourSlicesMakeTheServedFile() throws Exception {
		byte[] body = new byte[5003];
		new Random(7).nextBytes(body);
		TinyServer server = TinyServer.start(0, Collections.singletonMap("/big.bin", body));
		try {
			File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.bin");
			final AtomicReference<File> done = new AtomicReference<File>();
			new MultiThreadDownloader(RuntimeEnvironment.getApplication()).execute(new MultiThreadRequest(Request.Method.GET,
					server.url("/big.bin"), out.getPath(), new Response.Listener<File>() {
						@Override
						public void onResponse(File response) {
							done.set(response);
						}
					}, null, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}));
			TinyServer.idleUntil(() -> done.get() != null);
			assertArrayEquals(body, Files.readAllBytes(done.get().toPath()));
			// 5003 bytes in 4 slices of 1250, the last one taking the 3 left over.
			assertEquals(new HashSet<String>(Arrays.asList("bytes=0-", "bytes=1250-2499", "bytes=2500-3749", "bytes=3750-5002")),
					new HashSet<String>(server.ranges));
		} finally {
			server.stop();
		}
	}

	@Test
	public void rangeHeaderForms() throws Exception {
		ChunkFileRequest request = new ChunkFileRequest(Request.Method.GET, "http://127.0.0.1/x", "x", null, null);
		request.setRange(100, 50);
		assertEquals("bytes=100-149", request.getHeaders().get(ChunkFileRequest.RANGE));
		request.setRange(ChunkFileRequest.INFINITY, ChunkFileRequest.INFINITY);
		assertEquals("bytes=0-", request.getHeaders().get(ChunkFileRequest.RANGE));
		request.setRange(ChunkFileRequest.INFINITY, 500);
		assertEquals("bytes=-500", request.getHeaders().get(ChunkFileRequest.RANGE));
		request.setRange(100, ChunkFileRequest.INFINITY);
		assertEquals("bytes=100-", request.getHeaders().get(ChunkFileRequest.RANGE));
		request.setRange(-1, 10);
		assertNull(request.getHeaders().get(ChunkFileRequest.RANGE));
	}
}
