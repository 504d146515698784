/*
 * Checks that PreviewActivity picks its view from the image type stored in App. With "jpg", the
 * file is decoded into a BitmapDrawable on the picture view and the GIF view is hidden. With
 * "gif", it becomes a GifDrawable on the GIF view and the picture view is hidden. Both runs write
 * real files into the app's files directory and set the path and type through App before the
 * activity is built, because the activity reads them during setup.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bengbuyuhang.meinvdashengjiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import me.dorvodex.TinyServer;
import me.dorvodex.app.App;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

	@Test
	public void jpgShowsAsPictureAndGifAsGif() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "call.png");
		// The width check below expects the bitmap decoded from this copied file to be 32 px wide.
		Files.copy(Paths.get("src/main/res/drawable/loding.png"), picture.toPath());
		App.setLaidianImagePath(picture.getPath());
		App.setImageType("jpg");
		PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		ImageView photo = (ImageView) activity.findViewById(R.id.preview_imageview);
		assertTrue(photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(32, photo.getDrawable().getIntrinsicWidth());
		assertEquals(View.GONE, activity.findViewById(R.id.preview_gif).getVisibility());
		// Back must finish this instance, so the second half builds a new activity instead of
		// reusing it.
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());

		File gif = new File(RuntimeEnvironment.getApplication().getFilesDir(), "call.gif");
		// The GIF is written 6 wide and 4 tall, and the check below expects its drawable to report
		// that same width of 6.
		Files.write(gif.toPath(), TinyServer.gif(6, 4, 0x33AA33));
		App.setLaidianImagePath(gif.getPath());
		App.setImageType("gif");
		activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		ImageView gifView = (ImageView) activity.findViewById(R.id.preview_gif);
		assertTrue(gifView.getDrawable() instanceof GifDrawable);
		assertEquals(6, gifView.getDrawable().getIntrinsicWidth());
		assertEquals(View.GONE, activity.findViewById(R.id.preview_imageview).getVisibility());
	}
}
