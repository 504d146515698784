/*
 * Tests MultiThreadDownloader and ChunkFileRequest against a TinyServer on a free local port, or
 * against a bare ServerSocket whose connections the test answers by hand. Each download writes
 * into the app cache directory and reports through a listener. The tests wait with
 * TinyServer.idleUntil until a listener has fired, then compare the written bytes with the served
 * ones or check the error type. The helpers start and get route both listeners into one list, so
 * its first entry tells whether the download ended in a File or a VolleyError.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import me.dorvodex.TinyServer;

@RunWith(RobolectricTestRunner.class)
public class MultiThreadDownloaderTest {

	@Test
	public void fourSlicesMakeTheServedFile() throws Exception {
		// An odd length that 4 does not divide, so the last slice has to be longer than the other
		// three.
		byte[] body = new byte[5003];
		new Random(7).nextBytes(body);
		TinyServer server = TinyServer.start(0, Collections.singletonMap("/big.bin", body));
		try {
			File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.bin");
			final AtomicReference<File> done = new AtomicReference<File>();
			// The error listener does nothing, so a failed download leaves done null and the wait
			// below never ends on it.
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
			// The ranges are compared as a set, so the order in which the slice requests reach the
			// server doesn't matter; the first slice is asked for open-ended, and 3750 to 5002 is
			// 1253 bytes.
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
		// setRange takes a start and a length, and the end is start + length - 1, so 100 and 50
		// give 100-149.
		request.setRange(100, 50);
		assertEquals("bytes=100-149", request.getHeaders().get(ChunkFileRequest.RANGE));
		// INFINITY for both values asks for the whole body from byte 0.
		request.setRange(ChunkFileRequest.INFINITY, ChunkFileRequest.INFINITY);
		assertEquals("bytes=0-", request.getHeaders().get(ChunkFileRequest.RANGE));
		// An INFINITY start with a length gives a suffix range: the last 500 bytes.
		request.setRange(ChunkFileRequest.INFINITY, 500);
		assertEquals("bytes=-500", request.getHeaders().get(ChunkFileRequest.RANGE));
		request.setRange(100, ChunkFileRequest.INFINITY);
		assertEquals("bytes=100-", request.getHeaders().get(ChunkFileRequest.RANGE));
		// A negative start other than INFINITY leaves no Range header, and also clears the one set
		// before.
		request.setRange(-1, 10);
		assertNull(request.getHeaders().get(ChunkFileRequest.RANGE));
	}

	/** Starts a download on d; the list gets what its listeners are given: the File or a VolleyError. */
	private static List<Object> start(MultiThreadDownloader d, String url, String name) {
		// Both listeners add to this one list while the test thread polls it, so it goes through a
		// synchronized wrapper.
		List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		d.execute(new MultiThreadRequest(Request.Method.GET, url, out.getPath(), got::add, null, got::add));
		return got;
	}

	private static Object get(MultiThreadDownloader d, String url, String name) throws Exception {
		List<Object> got = start(d, url, name);
		TinyServer.idleUntil(() -> !got.isEmpty());
		// Only the first callback counts: a File is read back into its bytes for comparison with
		// the served body, and anything else, a VolleyError, is returned as is.
		return got.get(0) instanceof File ? Files.readAllBytes(((File) got.get(0)).toPath()) : got.get(0);
	}

	@Test
	public void failuresReachTheErrorListenerAndUnsplitBodiesArriveWhole() throws Exception {
		byte[] body = new byte[3001];
		new Random(3).nextBytes(body);
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("/a.bin", body);
		files.put("/a.chunked", body);
		TinyServer server = TinyServer.start(0, files);
		try {
			MultiThreadDownloader four = new MultiThreadDownloader(RuntimeEnvironment.getApplication());
			// Each downloader is reused by the calls below, so an earlier failure must not stop
			// its later downloads.
			MultiThreadDownloader one = new MultiThreadDownloader(RuntimeEnvironment.getApplication(), 1);
			// A missing file, and slices that can't be written, fail; the downloads after them still run.
			assertTrue(get(four, server.url("/missing.bin"), "m.bin") instanceof VolleyError);
			// The output path sits under a directory named no that the test never creates, so the
			// slices have nowhere to be written.
			assertTrue(get(four, server.url("/a.bin"), "no/a.bin") instanceof VolleyError);
			assertTrue(get(one, server.url("/a.bin"), "no/a.bin") instanceof VolleyError);
			// No length to split by, a pool of one, and a later file on the same downloader.
			assertArrayEquals(body, (byte[]) get(four, server.url("/a.chunked"), "c.bin"));
			assertArrayEquals(body, (byte[]) get(one, server.url("/a.bin"), "1.bin"));
			assertArrayEquals(body, (byte[]) get(four, server.url("/a.bin"), "4.bin"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void theReplacedDownloadsCallbacksDoNotEndTheNewOne() throws Exception {
		TinyServer server = TinyServer.start(0, Collections.singletonMap("/a.bin", new byte[3001]));
		// A bare socket with a backlog of 8 lets the test hold each slice connection open without
		// answering; the 10 s timeout keeps accept from blocking forever.
		ServerSocket b = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
		List<Socket> held = new ArrayList<Socket>();
		b.setSoTimeout(10000);
		try {
			MultiThreadDownloader four = new MultiThreadDownloader(RuntimeEnvironment.getApplication());
			start(four, server.url("/a.bin"), "a.bin");
			// Waits up to 500 × 20 ms, 10 s, until the first download has sent all four range
			// requests.
			for (int i = 0; server.ranges.size() < 4 && i < 500; i++) {
				Thread.sleep(20);
			}
			// The first download's slices are fetched, their callbacks queued, when a second one
			// replaces it; that one gets its first slice, and its other slices never answer.
			List<Object> got = start(four, "http://127.0.0.1:" + b.getLocalPort() + "/b.bin", "b.bin");
			held.add(b.accept());
			// Only the first connection, the first slice, gets a full 3001-byte answer.
			held.get(0).getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3001\r\nConnection: close\r\n\r\n".getBytes());
			held.get(0).getOutputStream().write(new byte[3001]);
			// The other three slice connections are accepted and held with no reply.
			for (int i = 0; i < 3; i++) {
				held.add(b.accept());
			}
			// Runs the main looper up to 20 times so the first download's queued callbacks are
			// delivered while the second still waits.
			for (int i = 0; i < 20 && got.isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// Closing the listener and the held sockets makes the three unanswered slices fail,
			// which must end the second download with an error.
			b.close();
			for (Socket s : held) {
				s.close();
			}
			TinyServer.idleUntil(() -> !got.isEmpty());
			// A VolleyError, not a File, shows that the replaced download's callbacks did not
			// complete the new one.
			assertTrue(got.get(0) instanceof VolleyError);
		} finally {
			b.close();
			server.stop();
		}
	}
}
