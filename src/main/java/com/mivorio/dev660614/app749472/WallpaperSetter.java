/*
 * Asks the package manager whether any installed activity takes an image to attach or sets the
 * wallpaper, and opens a wallpaper chooser as a fallback.
 */
package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperSetter {

    /**
     * Whether an installed app takes an image to set it as something.
     */
    public static boolean hasChooserSupport() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return isHandled(intent);
    }

    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean isHandled(Intent intent) {
        // True when at least one activity resolves the intent. It uses the application instance,
        // so MivorioApplication.onCreate must have run first.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
