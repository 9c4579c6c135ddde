/*
 * Checks the photo grid activity: thumbnails, opening a photo on tap, and the long-press share and
 * wallpaper menus. Each test builds a fresh activity over a new TestMediaStore, so exported
 * wallpapers become rows numbered from 1 there. The helpers read started intents from the activity
 * shadow's queue, so each call to chosen or answer consumes the next one in order. Long presses
 * build a real context menu for a cell and select items by group id.
 */
package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifier gives a 1000 by 900 dp window at mdpi, where one dp is one pixel, so the tests can
 * expect every index cell to be laid out at once and can compare thumbnail sizes as pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h900dp-mdpi")
public class PhotoIndexTest {
    /**
     * Asset folder of the photos; the same prefix forms the path of the shared content URI.
     */
    private static final String DIR = "Gallery129593/gallery_749472_660614_129593/";
    private Gallery129593 activity;
    private TestMediaStore store;

    @Before
    public void setUp() {
        // The store is installed before the activity is built, so any MediaStore access during
        // setup already reaches it.
        store = TestMediaStore.install();
        activity = Robolectric.buildActivity(Gallery129593.class).setup().get();
    }

    private View cell(int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // only bound cells can be used.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private int pixel(String photo) throws Exception {
        // Only the pixel at (20, 20) is compared, against the same point of the displayed bitmap.
        return BitmapFactory.decodeStream(activity.getAssets().open(DIR + photo)).getPixel(20, 20);
    }

    private void idle() {
        // Runs everything queued on the main looper, which is how posted work reaches the views in
        // these tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void longPress(int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        cell(position).createContextMenu(menu);
        // Every item in the group is selected, not just the first one.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                activity.onContextItemSelected(menu.getItem(i));
            }
        }
    }

    private Intent chosen(String action) {
        // Consumes the next started activity, expected to be a chooser, and returns the intent it
        // wraps.
        Intent intent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void gridShowsEachIndexPhoto() throws Exception {
        String[] files = activity.getResources().getStringArray(R.array.Gallery129593_photo_index_files);
        assertEquals(4, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(files.length, activity.recyclerView.getChildCount());
        // One 10-second deadline covers all cells; once it has passed, later cells get no wait,
        // and a thumbnail that is still empty then fails at the pixel comparison.
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; i < files.length; i++) {
            ImageView thumb = (ImageView) cell(i).findViewById(R.id.thumbnail);
            assertEquals(250, thumb.getLayoutParams().width);
            assertEquals(250, thumb.getLayoutParams().height);
            // Idling delivers results that were posted to the main thread, and the sleep gives
            // other threads time to finish their work.
            while (thumb.getDrawable() == null && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(10);
            }
            assertEquals(pixel(files[i]), ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(20, 20));
        }
    }

    @Test
    public void tapOpensPhotoThroughInterstitial() {
        final StringBuilder trace = new StringBuilder();
        // Records the call stack at the moment an activity is started; returning null lets the
        // start go ahead as normal.
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Frames come innermost first, each name followed by a space, so the expected text
                // reads from the call that started the activity outward to onClick.
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    trace.append(e.getMethodName()).append(' ');
                }
                return null;
            }
        });
        cell(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery129593_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("index_position", -1));
        // run by showAd itself, in a branch that then calls AdLoader.onInterstitialDone
        assertTrue(trace.toString().contains(" runPendingAction showAd launch onClick "));
    }

    @Test
    public void shareFromLongPressMenu() {
        // In these tests group 3 holds the share item; cell 1 shows green.jpg.
        longPress(1, 3);
        Intent send = chosen(Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://" + Gallery129593.AUTHORITY + "/" + DIR + "green.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void rationale(boolean show) {
        // Sets what shouldShowRequestPermissionRationale returns for the storage permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, show);
    }

    private void answer(int result) {
        // The permission request appears as a started activity whose extras list the names;
        // answering it removes it from the queue.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, names);
        // The reply carries RESULT_OK, the same names and a single result code, and the activity
        // receives it as its permission result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    private void assertExported(String name, String photo, int id) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Poke/" + name);
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                chosen(Intent.ACTION_ATTACH_DATA).getData());
        // Store ids are 1-based list positions, so row id is found at index id - 1.
        assertEquals(file.getPath(), store.paths.get(id - 1));
        assertEquals(pixel(photo), BitmapFactory.decodeFile(file.getPath()).getPixel(20, 20));
    }

    @Test
    public void wallpaperAsksForStorageThenExports() throws Exception {
        // With a rationale due, the long press must show a dialog and must not request the
        // permission yet.
        rationale(true);
        longPress(2, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles before the queue is read, so any work posted by the button click has run.
        idle();
        answer(PERMISSION_DENIED);
        // A denial must start nothing and export nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        rationale(false);
        longPress(2, 1);
        // With no rationale due, the request goes out at once; the single dialog shown is still
        // the one from the first round.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        answer(PERMISSION_GRANTED);
        // First export: row 1, taken from cell 2 (blue.jpg).
        assertExported("wallpaper.jpg", "blue.jpg", 1);

        // With the permission already granted, no request is made; the second export gets a
        // numbered name and row 2, from cell 0 (red.jpg).
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        longPress(0, 1);
        assertExported("wallpaper1.jpg", "red.jpg", 2);
    }

    private int wallpaperChanged() {
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // The toast count adds up over the whole test, so each return value includes every earlier
        // toast.
        return ShadowToast.shownToastCount();
    }

    @Test
    public void directWallpaperToastsOnlyForOwnChange() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that nothing resolves throws, yet the long
        // press is still expected to finish and to show a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        // A wallpaper change the app did not make shows no toast.
        assertEquals(0, wallpaperChanged());
        longPress(3, 1);
        assertEquals(1, wallpaperChanged());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second broadcast adds no toast: only the first change after the app's own set is
        // announced.
        assertEquals(1, wallpaperChanged());
    }
}
