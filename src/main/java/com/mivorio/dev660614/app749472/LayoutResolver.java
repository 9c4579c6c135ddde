package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.MenuItem;

public final class LayoutResolver {

    /**
     * The theme that the manifest gives the activity, or the application's theme.
     */
    public static int resolveContentId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Starts the section whose class is named like the item's id, relative to the package.
     */
    public static boolean handleOptionsItem(MivorioActivity activity, MenuItem item) {
        String entry;
        try {
            entry = activity.getResources().getResourceEntryName(item.getItemId());
        } catch (Resources.NotFoundException e) {
            return false;
        }
        for (String name : activity.getActivityClasses()) {
            if (name.equals(entry)) {
                Intent intent = new Intent();
                intent.setClassName(activity, activity.getPackageName() + "." + entry);
                IntentLauncher.launch(activity, intent);
                return true;
            }
        }
        return false;
    }
}
