package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class ShareIntents {

    /**
     * A chooser for a text that names the app and links its store page.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
                activity.getString(R.string.app_name), "market://details?id=" + activity.getPackageName()));
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

    /**
     * Whether the device forbids setting a wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
