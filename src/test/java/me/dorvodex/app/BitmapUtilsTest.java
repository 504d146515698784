/*
 * Checks three BitmapUtils helpers on real bitmaps: scaleImageSize, zoomBitmap, and the pair that
 * saves an image and reads it back. The save case writes into a JUnit temporary folder, which is
 * removed after each test.
 */
package me.dorvodex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scaleImageSizeShrinksOnlyLargeImages() {
		// 4000 by 3000 capped at 1000 keeps its 4:3 ratio and becomes 1000 by 750.
		assertArrayEquals(new int[] { 1000, 750 }, BitmapUtils.scaleImageSize(new int[] { 4000, 3000 }, 1000));
		int[] small = { 500, 400 };
		// An image already within the limit comes back as the very same array instance.
		assertSame(small, BitmapUtils.scaleImageSize(small, 1000));
	}

	@Test
	public void zoomBitmapScalesThenRotates() {
		Bitmap src = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		// Scaling to 40 by 20 and then rotating 90 degrees swaps the sides, giving a bitmap 20
		// wide and 40 tall.
		Bitmap out = BitmapUtils.zoomBitmap(src, 40, 20, 90);
		assertEquals(20, out.getWidth());
		assertEquals(40, out.getHeight());
		assertNull(BitmapUtils.zoomBitmap(null, 40, 20, 0));
	}

	@Test
	public void savedImageReadsBack() throws Exception {
		String path = new File(tmp.getRoot(), "t.jpg").getPath();
		Bitmap src = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		assertEquals(path, BitmapUtils.saveImageToSD(path, src, 90));
		Bitmap back = BitmapUtils.getBitmapByPath(path, null);
		assertEquals(30, back.getWidth());
		assertEquals(20, back.getHeight());
		// Reading a path that does not exist yields null instead of throwing.
		assertNull(BitmapUtils.getBitmapByPath(path + ".missing", null));
	}
}
