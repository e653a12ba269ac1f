package android.app.wallpaper;

/**
 * Test classpath only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which
 * the SDK 35 jar lacks; without it WallpaperManager.getInstance fails under the host.
 */
public final class WallpaperDescription {
}
