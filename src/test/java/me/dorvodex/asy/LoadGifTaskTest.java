/*
 * Runs LoadGifTask on a GifImageView against local HTTP servers. One test shows that GIFs are
 * cached per full URL and shown from the cache once the server stops. The other shows that a
 * refused connection and a cut-off body both end on the error picture, and that the cut-off load
 * leaves nothing cached.
 */
package me.dorvodex.asy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bengbuyuhang.meinvdashengjiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import me.dorvodex.TinyServer;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class LoadGifTaskTest {

	/**
	 * The loading picture must already be set when execute returns, before any waiting lets the
	 * download finish.
	 */
	private static GifImageView load(String url) throws InterruptedException {
		final GifImageView view = new GifImageView(RuntimeEnvironment.getApplication(), null);
		new LoadGifTask(view).execute(url);
		assertEquals(R.drawable.loding, shadowOf(view.getDrawable()).getCreatedFromResId());
		TinyServer.idleUntil(() -> !(view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
		return view;
	}

	@Test
	public void downloadsOnceThenShowsTheCachedGif() throws Exception {
		// Port 0 takes a free port; both paths end in wave1234.gif but serve GIFs 7 and 9 pixels
		// wide, the widths the asserts read back.
		TinyServer server = TinyServer.start(0, Map.of("/anim/wave1234.gif", TinyServer.gif(7, 3, 0x996633),
				"/other/wave1234.gif", TinyServer.gif(9, 3, 0x336699)));
		String url = server.url("/anim/wave1234.gif");
		GifImageView view = load(url);
		assertTrue(view.getDrawable() instanceof GifDrawable);
		assertEquals(7, view.getDrawable().getIntrinsicWidth());
		// A URL with the same ending is cached apart.
		assertEquals(9, load(server.url("/other/wave1234.gif")).getDrawable().getIntrinsicWidth());
		// With the server stopped, a GIF that still appears for the first URL can only come from
		// the cache.
		server.stop();
		assertTrue(load(url).getDrawable() instanceof GifDrawable);
	}

	@Test
	public void failedDownloadShowsTheErrorPicture() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			// Answers the first request with a body cut off midway, the second in full.
			new Thread(() -> {
				for (int i = 0; i < 2; i++) {
					try (Socket c = socket.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(c.getInputStream()));
						while (!request.readLine().isEmpty()) {
						}
						byte[] gif = TinyServer.gif(6, 2, 0x123456);
						// The first answer announces a chunk of 0x100 = 256 bytes but sends only
						// 10 GIF bytes before closing, so the body ends early; the second sends
						// the whole GIF with its length.
						c.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n" + (i == 0
								? "Transfer-Encoding: chunked\r\n\r\n100\r\n" : "Content-Length: " + gif.length + "\r\n\r\n")).getBytes());
						c.getOutputStream().write(gif, 0, i == 0 ? 10 : gif.length);
					} catch (IOException e) {
					}
				}
			}).start();
			String cut = "http://127.0.0.1:" + socket.getLocalPort() + "/cut.gif";
			// The test expects no listener on port 1, so that load fails to connect, while the cut
			// URL fails midway through the body.
			for (String url : new String[] { "http://127.0.0.1:1/gone.gif", cut }) {
				GifImageView view = new GifImageView(RuntimeEnvironment.getApplication(), null);
				new LoadGifTask(view).execute(url);
				TinyServer.idleUntil(() -> shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.error);
			}
			// The cut-off download left no file behind: the next load fetches the whole GIF.
			assertEquals(6, load(cut).getDrawable().getIntrinsicWidth());
		}
	}
}
