/*
 * Saves a GIF stream and a bitmap under URLs built from FileUtils.HOST, and checks that isGifExsit
 * and isImageExsit turn from false to true.
 */
package com.veldalin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void savesAndFindsAGifByUrl() throws Exception {
		String url = FileUtils.HOST + "a1.gif";
		assertFalse(FileUtils.isGifExsit(url));
		byte[] gif = "GIF89a".getBytes();
		FileUtils.saveGifToFile(url, new ByteArrayInputStream(gif));
		assertTrue(FileUtils.isGifExsit(url));
		// The GIF is stored under getGifFilePath() as "a1", the URL part after HOST with ".gif"
		// dropped, and its bytes are unchanged.
		assertArrayEquals(gif, Files.readAllBytes(new File(FileUtils.getGifFilePath(), "a1").toPath()));
	}

	@Test
	public void savesAndFindsAnImageByUrl() throws Exception {
		String url = FileUtils.HOST + "b2.jpg";
		assertFalse(FileUtils.isImageExsit(url));
		FileUtils.saveImageToFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), url);
		assertTrue(FileUtils.isImageExsit(url));
		// The image keeps its full name "b2.jpg" under getImageFilePath() and is not empty.
		assertTrue(new File(FileUtils.getImageFilePath(), "b2.jpg").length() > 0);
	}
}
