package me.dorvodex.shadow;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of WallpaperManager: Robolectric 4.18.1's own one names a class that SDK 35 lacks
 * and can't load. Keeps the bitmap set last.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {
	public static Bitmap bitmap;

	@Implementation
	protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
	}

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		ShadowWallpaper.bitmap = bitmap;
	}
}
