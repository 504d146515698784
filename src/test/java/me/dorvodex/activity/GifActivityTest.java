/*
 * Exercises GifActivity, which shows the GIF named by its "path" extra; start builds it with that
 * extra through setup(). A GIF already saved through FileUtils shows at once with the progress bar
 * hidden. A GIF not yet saved is downloaded from TestBackend, written to FileUtils.processFileName
 * of its URL and then shown; if the server has no such GIF, the error drawable is shown instead.
 * The ray menu is checked too: its toggle shows the item group, the first item leaves the activity
 * running and the second finishes it.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.veldalin.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import me.dorvodex.TestBackend;
import me.dorvodex.TinyServer;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class GifActivityTest {

	private static ActivityController<GifActivity> start(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifActivity.class).putExtra("path", path);
		return Robolectric.buildActivity(GifActivity.class, intent).setup();
	}

	@Test
	public void savedGifShowsAtOnceAndTheMenuCloses() throws Exception {
		String url = FileUtils.HOST + "saved.gif";
		// A 4×3 GIF filled with 0x3366CC is saved under the URL first, so the activity finds it
		// without a backend.
		FileUtils.saveGifToFile(url, TinyServer.gif(4, 3, 0x3366CC));
		ActivityController<GifActivity> controller = start(url);
		GifActivity activity = controller.get();
		GifImageView image = (GifImageView) activity.findViewById(R.id.detail_gif);
		assertTrue(image.getDrawable() instanceof GifDrawable);
		assertEquals(4, image.getDrawable().getIntrinsicWidth());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.recommend_progress).getVisibility());
		// Left and returned to, it still shows the GIF.
		controller.pause().stop().restart().start().resume();
		assertEquals(0xFF3366CC, DetailActivityTest.colour(image));

		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.gif_ray_menu);
		// Child 0 of the menu is the toggle and child 1 holds the items, which the toggle must
		// make visible.
		ViewGroup items = (ViewGroup) menu.getChildAt(1);
		menu.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, items.getVisibility());
		items.getChildAt(0).performClick();
		assertFalse(activity.isFinishing());
		items.getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingGifIsDownloadedSavedAndShown() throws Exception {
		TestBackend.start();
		// The download may already have been shown while the activity starts, so the progress bar
		// is not checked before it.
		assertFalse(FileUtils.isGifExsit(FileUtils.HOST + "g02.gif"));
		GifActivity activity = start(FileUtils.HOST + "g02.gif").get();
		final GifImageView image = (GifImageView) activity.findViewById(R.id.detail_gif);
		TestBackend.idleUntil(() -> image.getDrawable() instanceof GifDrawable);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.recommend_progress).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_text).getVisibility());
		// The saved file must equal the served file byte for byte, so the download is written
		// unchanged.
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/g02.gif").toPath()),
				Files.readAllBytes(new File(FileUtils.processFileName(FileUtils.HOST + "g02.gif")).toPath()));

		// A GIF the server lacks: the loading state ends on the error picture.
		GifActivity missing = start(FileUtils.HOST + "g99.gif").get();
		// For a missing GIF the wait is on the progress bar, because no GifDrawable ever arrives.
		TestBackend.idleUntil(() -> missing.findViewById(R.id.recommend_progress).getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, missing.findViewById(R.id.progress_text).getVisibility());
		assertEquals(R.drawable.error, shadowOf(((GifImageView) missing.findViewById(R.id.detail_gif)).getDrawable()).getCreatedFromResId());
	}
}
