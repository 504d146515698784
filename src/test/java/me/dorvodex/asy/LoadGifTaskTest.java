package me.dorvodex.asy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bengbuyuhang.meinvdashengjiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import me.dorvodex.TinyServer;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class LoadGifTaskTest {

	private static GifImageView load(String url) throws InterruptedException {
		final GifImageView view = new GifImageView(RuntimeEnvironment.getApplication(), null);
		new LoadGifTask(view).execute(url);
		assertEquals(R.drawable.loding, shadowOf(view.getDrawable()).getCreatedFromResId());
		TinyServer.idleUntil(() -> !(view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
		return view;
	}

	@Test
	public void downloadsOnceThenShowsTheCachedGif() throws Exception {
		TinyServer server = TinyServer.start(0, Collections.singletonMap("/anim/wave1234.gif", TinyServer.gif(7, 3, 0x996633)));
		String url = server.url("/anim/wave1234.gif");
		GifImageView view = load(url);
		assertTrue(view.getDrawable() instanceof GifDrawable);
		assertEquals(7, view.getDrawable().getIntrinsicWidth());
		server.stop();
		assertTrue(load(url).getDrawable() instanceof GifDrawable);
	}

	@Test
	public void failedDownloadShowsTheErrorPicture() throws Exception {
		GifImageView view = new GifImageView(RuntimeEnvironment.getApplication(), null);
		new LoadGifTask(view).execute("http://127.0.0.1:1/gone.gif");
		TinyServer.idleUntil(() -> shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.error);
	}
}
