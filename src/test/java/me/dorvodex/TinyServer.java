package me.dorvodex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Test-only HTTP server on 127.0.0.1 serving fixed bodies by path, honouring "Range: bytes=a-b",
 * "bytes=a-" and "bytes=-n" with 206 and Content-Range; records the Range headers it got. A path
 * ending in ".chunked" is sent with no length (chunked).
 * (Could give way to the shared backend stand-in once that serves the same.)
 */
public class TinyServer {
	private final HttpServer server;
	/**
	 * Handler threads add to this list while the test thread reads it, hence the synchronized
	 * list.
	 */
	public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

	private TinyServer(int port, final Map<String, byte[]> bodies) throws IOException {
		// Port 0 takes any free port; url() reads back the one actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Each request runs on a pooled thread, so one slow or still-open connection does not hold
		// up the next.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body = bodies.get(path);
				if (body == null) {
					// A length of -1 means no body, and the exchange is closed at once.
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				ex.getResponseHeaders().set("Content-Type", path.endsWith(".xml") ? "text/xml; charset=UTF-8"
						: path.endsWith(".gif") ? "image/gif" : "application/octet-stream");
				int status = 200, from = 0, to = body.length - 1;
				String range = ex.getRequestHeaders().getFirst("Range");
				if (range != null) {
					ranges.add(range);
					// A limit of -1 keeps the trailing empty part: "bytes=5-" gives ["5", ""] and
					// "bytes=-10" gives ["", "10"].
					String[] ab = range.substring("bytes=".length()).split("-", -1);
					if (ab[0].isEmpty()) {
						// This is the last n bytes: a 100-byte body asked for "bytes=-10" is sent
						// as 90-99 with "Content-Range: bytes 90-99/100".
						from = body.length - Integer.parseInt(ab[1]);
					} else {
						from = Integer.parseInt(ab[0]);
						// An end past the body is cut back to its last byte.
						to = ab[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ab[1]));
					}
					status = 206;
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
				}
				// A length of 0 makes HttpServer send the body chunked. Otherwise the exact slice
				// length is sent: 0 to 9 gives 10.
				ex.sendResponseHeaders(status, path.endsWith(".chunked") ? 0 : to - from + 1);
				OutputStream out = ex.getResponseBody();
				out.write(Arrays.copyOfRange(body, from, to + 1));
				out.close();
			}
		});
		server.start();
	}

	public static TinyServer start(int port, Map<String, byte[]> bodies) throws IOException {
		return new TinyServer(port, bodies);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper until done holds, failing after ten seconds. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// done is checked before each idle, so a condition that already holds returns without
		// running the looper.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A valid w x h GIF of one colour: its global colour table's background entry is rgb. */
	public static byte[] gif(int w, int h, int rgb) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write('G'); o.write('I'); o.write('F'); o.write('8'); o.write('9'); o.write('a');
		// Width and height are 16-bit little-endian; write(int) keeps only the low byte of each.
		o.write(w); o.write(w >> 8); o.write(h); o.write(h >> 8);
		// A global colour table of two entries, background index 0, no aspect ratio.
		o.write(0x80); o.write(0); o.write(0);
		// Entry 0 is rgb and entry 1 is black; every pixel below uses index 0.
		o.write(rgb >> 16); o.write(rgb >> 8); o.write(rgb); o.write(0); o.write(0); o.write(0);
		// An image descriptor at 0,0 with the full width and height and no local colour table.
		o.write(0x2c); o.write(0); o.write(0); o.write(0); o.write(0);
		o.write(w); o.write(w >> 8); o.write(h); o.write(h >> 8); o.write(0);
		// LZW with 3-bit codes: a clear code (4) before each pixel (0), then end (5).
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int acc = 0, bits = 0;
		// A clear code before each pixel keeps the code table from growing, so every code stays 3
		// bits. For 4x3 that is 24 codes plus the end code, 75 bits in all: nine full bytes come
		// out of the loop, and a tenth holds the last 3 bits.
		for (int i = 0; i <= 2 * w * h; i++) {
			acc |= (i == 2 * w * h ? 5 : i % 2 == 0 ? 4 : 0) << bits;
			for (bits += 3; bits >= 8; bits -= 8, acc >>= 8) {
				data.write(acc);
			}
		}
		if (bits > 0) {
			data.write(acc);
		}
		// A minimum code size of 2 makes 4 the clear code and 5 the end code.
		o.write(2);
		byte[] d = data.toByteArray();
		// The data goes in sub-blocks of at most 255 bytes, each led by its length; a zero-length
		// block then ends them.
		for (int i = 0; i < d.length; i += 255) {
			int n = Math.min(255, d.length - i);
			o.write(n);
			o.write(d, i, n);
		}
		o.write(0);
		// GIF trailer.
		o.write(0x3b);
		return o.toByteArray();
	}
}
