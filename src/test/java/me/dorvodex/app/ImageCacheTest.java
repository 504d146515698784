/*
 * Checks that ImageCache returns the very bitmap and activity stored under their keys, and that
 * after clear and clearActivity both lookups give null.
 */
package me.dorvodex.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	@Test
	public void keepsBitmapsAndActivitiesUntilCleared() {
		Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// The activity is only built, not created, because the test checks nothing but identity.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		ImageCache.put("k", bmp);
		ImageCache.putActivity("a", activity);
		assertSame(bmp, ImageCache.get("k"));
		assertSame(activity, ImageCache.getActivity("a"));
		ImageCache.clear();
		ImageCache.clearActivity();
		assertNull(ImageCache.get("k"));
		assertNull(ImageCache.getActivity("a"));
	}
}
