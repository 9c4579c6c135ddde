/*
 * Checks the full-screen photo pager, opened at position 2 through the same extra the grid sends.
 * It covers page content, caption toggling across recreation, sharing, and setting the wallpaper
 * from the options menu and the long-press menu. A new TestMediaStore is installed after the
 * activity is set up, and each export adds a numbered row to it. The request field remembers the
 * last permission request, so grant() can insist on a fresh one. Pages are reached through the
 * adapter's instantiateItem on the activity's pager.
 */
package com.mivorio.dev660614.app749472;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Environment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private static final String DIR = "Gallery129593/gallery_749472_660614_129593/";
    /**
     * Same string as the Manifest constant for writing to external storage.
     */
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private ActivityController<Gallery129593_Content> controller;
    private Gallery129593_Content activity;
    private TestMediaStore store;
    private PermissionsRequest request;

    @Before
    public void setUp() {
        // Opens the viewer at position 2, as a tap on cell 2 of the grid does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery129593_Content.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("index_position", 2);
        controller = Robolectric.buildActivity(Gallery129593_Content.class, intent).setup();
        activity = controller.get();
        store = TestMediaStore.install();
    }

    private View page(int i) {
        // getView is null until the fragment's view has been created, so only pages the pager has
        // built can be used.
        return ((Fragment) activity.adapter.instantiateItem(activity.pager, i)).getView();
    }

    private String text(int array, int i) {
        return activity.getResources().getStringArray(array)[i];
    }

    private int colour(InputStream in) {
        // Both the asset and the displayed bitmap are sampled at (200, 150).
        return BitmapFactory.decodeStream(in).getPixel(200, 150);
    }

    private InputStream photo(int i) throws Exception {
        return activity.getAssets().open(DIR + text(R.array.Gallery129593_photo_files, i));
    }

    private void assertShows(int i) throws Exception {
        View page = page(i);
        // Prefixing with "" turns the CharSequence into a String, so the text is compared and not
        // the object types.
        assertEquals(text(R.array.Gallery129593_photo_titles, i),
                "" + ((TextView) page.findViewById(R.id.photo_title)).getText());
        assertEquals(text(R.array.Gallery129593_photo_captions, i),
                "" + ((TextView) page.findViewById(R.id.photo_caption)).getText());
        ImageView image = (ImageView) page.findViewById(R.id.photo);
        // Waits up to 10 seconds, idling the main looper and sleeping 10 ms each turn; on a
        // timeout the null drawable fails at the pixel check.
        for (long end = System.currentTimeMillis() + 10000; image.getDrawable() == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(colour(photo(i)), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(200, 150));
    }

    private void assertCaptions(int visibility) {
        // Pages 1 to 3 are the current page 2 and its two neighbours, matching the three pager
        // children the recreation test expects.
        for (int i = 1; i <= 3; i++) {
            assertEquals(visibility, page(i).findViewById(R.id.photo_captions).getVisibility());
        }
    }

    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void selectOption(int id) {
        // Uses the item from the activity's inflated options menu, so the id must be present in
        // that menu.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
    }

    private void grant() {
        PermissionsRequest last = request;
        request = shadowOf(activity).getLastRequestedPermission();
        // Each call must see a new request; the same object means the activity did not ask again.
        assertNotSame(last, request);
        assertEquals(WRITE, request.requestedPermissions[0]);
        // Granting in the shadow before the callback lets later permission checks pass, so the
        // next export needs no request.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
    }

    private void assertWallpaper(int row, String name) throws Exception {
        File copy = new File(getExternalStoragePublicDirectory(DIRECTORY_PICTURES), "Poke/" + name);
        // The copy must match the asset of whichever page is current.
        assertEquals(colour(photo(activity.pager.getCurrentItem())), colour(new FileInputStream(copy)));
        assertEquals(copy.getAbsolutePath(), store.paths.get(row - 1));
        Intent attach = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), attach.getData());
    }

    @Test
    public void opensAtIntentPhoto() throws Exception {
        assertEquals(4, activity.adapter.getCount());
        assertEquals(2, activity.pager.getCurrentItem());
        assertShows(2);
        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, activity.contentId());
    }

    @Test
    public void swipeShowsNextPhoto() throws Exception {
        // Puts a pending state on the pager before changing page; the test expects setCurrentItem
        // to clear it.
        activity.pager.pendingState = new Bundle();
        activity.pager.setCurrentItem(3);
        assertNull(activity.pager.pendingState);
        assertShows(3);
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        // Captions start hidden.
        assertCaptions(View.INVISIBLE);
        // Recreates before the first toggle, so the toggle is checked on a recreated instance.
        activity = controller.recreate().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertCaptions(View.VISIBLE);
        // The shown state must survive a further recreation.
        activity = controller.recreate().get();
        assertCaptions(View.VISIBLE);
        assertEquals(3, activity.pager.getChildCount());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertCaptions(View.INVISIBLE);
    }

    @Test
    public void sharesCurrentPhoto() {
        // The current page is 2, which is blue.jpg; the URI is the provider authority followed by
        // the asset path.
        selectOption(R.id.share);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://com.mivorio.dev660614.app749472.provider.FileAssetProvider/" + DIR
                + "blue.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setsWallpaperFromOptionsAndLongPressMenus() throws Exception {
        selectOption(R.id.set_as_wallpaper);
        // No rationale is set by default, so no dialog may appear before the request.
        assertNull(ShadowDialog.getLatestDialog());
        // An empty result and a denied result (-1) must both export nothing.
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[0]);
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {-1});
        assertTrue(store.paths.isEmpty());
        // Granting exports wallpaper.jpg as row 1, from page 2.
        grant();
        assertWallpaper(1, "wallpaper.jpg");

        // Revokes the permission and turns the rationale on, so the next attempt has to go through
        // the dialog.
        shadowOf(activity.getApplication()).denyPermissions(WRITE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // Passing false jumps to page 3 without a smooth scroll.
        activity.pager.setCurrentItem(3, false);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        page(3).findViewById(R.id.photo).createContextMenu(menu);
        // Takes whichever of the first two items is in group 1, the wallpaper group.
        MenuItem wallpaper = menu.getItem(0).getGroupId() == 1 ? menu.getItem(0) : menu.getItem(1);
        activity.onContextItemSelected(wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before grant() reads the new request.
        shadowOf(Looper.getMainLooper()).idle();
        grant();
        assertWallpaper(2, "wallpaper1.jpg");

        // The permission is still granted from grant(), so no request is made and the third export
        // gets wallpaper2.jpg and row 3.
        activity.onContextItemSelected(wallpaper);
        assertWallpaper(3, "wallpaper2.jpg");
    }
}
