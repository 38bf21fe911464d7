package android.app.wallpaper;

/**
 * Empty test-side stand-in: Robolectric 4.18.1's WallpaperManager shadow names this class, which
 * SDK 35 lacks, so WallpaperManager can't be used without it.
 */
public class WallpaperDescription {
}
