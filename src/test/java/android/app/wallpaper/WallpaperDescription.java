/*
 * Stand-in for an Android 16 class that the SDK 35 jar lacks. Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its fields and methods, so without it WallpaperManager cannot
 * load at sdk 35. Nothing at sdk 35 calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
