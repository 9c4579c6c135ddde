/*
 * Starts whichever activity the manifest registers for the launcher intent, as a home screen
 * would. It then prints the title, the action bar items and the visible texts, and draws the
 * window's decor view into a PNG under target. Native graphics mode makes the drawing produce real
 * pixels.
 */
package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric as a launcher would: mvn -q test -Dtest=AppStart
 * Prints the screen and saves its picture to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the manifest, instead of naming a class, means the test follows
        // whichever activity carries the launcher filter.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup runs the activity through creation and resume. visible attaches its window so the
        // views are measured and laid out, which gives the root a non-zero size for the bitmap.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().visible().get();

        System.out.println("Started " + info.activityInfo.name + ": " + activity.getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The options menu is null when the activity made none, so the null check sits in the loop
        // condition.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("Action bar item: " + menu.getItem(i).getTitle());
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Prints only text views that are shown and not empty. A TextView stops the recursion, and
        // other leaf views are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text on screen: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
