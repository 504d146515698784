package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures; the Android 15 jar lacks it, so WallpaperManager can't load without this empty
 * placeholder on the test classpath.
 */
public final class WallpaperDescription {
}
