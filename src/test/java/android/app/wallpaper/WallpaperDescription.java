// Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which the sdk 35 jar lacks; without it
// WallpaperManager cannot load in tests. Nothing uses it at sdk 35.
package android.app.wallpaper;

/**
 * An empty final class with no members beyond the implicit default constructor.
 */
public final class WallpaperDescription {
}
