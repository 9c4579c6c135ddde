/*
 * Shows the bundled photos in a swipeable pager and lets the user share the current photo or set
 * it as wallpaper. The inner adapter builds each page from three parallel string arrays (files,
 * titles, captions) and keeps weak references to live pages so that caption visibility can be
 * pushed to them. Menu choices route to a share chooser built on a content Uri, or to the
 * wallpaper path: check storage permission, copy the asset into a public Pictures subfolder, find
 * or insert its MediaStore row, then offer an attach-data chooser, with WallpaperManager as the
 * direct fallback. A wallpaper-changed receiver is registered in onCreate and unregistered in
 * onDestroy; it shows a toast only while wallpaperPending is set. Caption visibility is saved and
 * restored under the "CaptionState" key.
 */
package com.mivorio.dev660614.app749472;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery129593_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    PhotoPagerAdapter adapter;
    int pendingIndex = -1;
    PhotoViewPager pager;
    private boolean useIntentIndex = true;
    /**
     * False when ShareIntents reports wallpaper as restricted. It gates both menus and
     * setPhotoAsWallpaper, and it is fixed once the activity is constructed.
     */
    private boolean wallpaperEnabled = !ShareIntents.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsDefault = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream and cleared on failure or by the
     * receiver. Only wallpaper changes started that way produce the success toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible;
    /**
     * Created in onCreate and handed to every page fragment, so pages built before onCreate would
     * receive null.
     */
    private BitmapLoader bitmapLoader = null;
    /**
     * Set to 2 by setWallpaperWithPermission and matched by case 2 in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    public Gallery129593_Content() {
        // Until onCreate reads saved state, captions start at the default, which is false.
        this.captionsVisible = this.captionsDefault;
    }

    // Copies the bundled photo to the public Pictures folder so other apps can use it.
    private Uri copyPhotoToStorage(int index, boolean asWallpaper) {
        File targetFile = null;
        String photoPath = this.getPhotoPath(index);
        if(photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if(photoUri != null) {
                // For an asset named "photo_03.jpg", baseName is "photo_03.jpg" and extension is
                // ".jpg", taken from the last dot onward.
                String baseName = photoUri.getLastPathSegment();
                String extension = baseName.substring(baseName.lastIndexOf("."));
                // In wallpaper mode the copy is named "wallpaper" with the original extension, so
                // repeated copies become wallpaper.jpg, wallpaper1.jpg and so on.
                if(asWallpaper) {
                    if(baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File directory;
                // FROYO and later use the public Pictures directory API, while older builds
                // assemble the same location from the external storage root. Both end in the
                // "Poke" subfolder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Poke");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                        + File.separator + "Poke");
                }

                // mkdirs creates any missing parent folders. Its result is not checked, so a
                // failure shows up later when the copy is opened for writing.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String targetPath = directory.getAbsolutePath();
                if(targetPath != null) {
                    targetPath = uniqueFilePath(targetPath, baseName, extension);
                }

                Uri targetUri;
                if(targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                    if(targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                } else {
                    targetUri = null;
                }

                if(targetFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package; for
                        // compressed ones it throws IOException and the catch below runs.
                        copyAsset(this.getResources().getAssets().openFd(photoPath), targetFile);
                        // The scan broadcast gets the new file indexed in MediaStore, where
                        // setPhotoAsWallpaper later looks it up by path.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                        return targetUri;
                    } catch (IOException copyError) {
                        copyError.printStackTrace();
                        // A partial copy is removed, so callers find no file at the returned Uri
                        // and offer nothing as wallpaper.
                        targetFile.delete();
                        return targetUri;
                    }
                }

                return targetUri;
            }
        }

        return null;
    }

    /**
     * Streams the asset's bytes into targetFile in 8192-byte chunks until read returns -1. Copy
     * and close errors are logged and rethrown, so copyPhotoToStorage's catch can delete the
     * partial file. Input is closed before output.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File targetFile) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));

            while(true) {
                int read = input.read(buffer);
                if(read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException copyError) {
            copyError.printStackTrace();
            throw copyError;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }

        }

    }

    /**
     * Returns null when sharing is off or the index has no file. Otherwise it wraps the send
     * intent in a chooser titled from share_using.
     */
    private Intent createShareIntent(int index) {
        if(this.shareEnabled) {
            Intent sendIntent = null;
            if(this.shareEnabled) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String photoPath = this.getPhotoPath(index);
                if(photoPath != "") {
                    Uri streamUri = Uri.parse("content://" + Gallery129593.AUTHORITY + "/"
                        + photoPath);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
                } else {
                    sendIntent = null;
                }
            }

            Intent chooser = null;
            if(sendIntent != null) {
                chooser = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
            }

            return chooser;
        } else {
            return null;
        }
    }

    /**
     * Maps a pager index to an asset path under the gallery folder. An out-of-range index gives
     * "": with 3 files, index 5 yields "".
     */
    private String getPhotoPath(int index) {
        String[] files = this.getResources().getStringArray(R.array.Gallery129593_photo_files);
        String path;
        if(index >= 0 && index < files.length && files[index] != "") {
            path = "Gallery129593/" + "gallery_749472_660614_129593" + "/" + files[index];
        } else {
            path = "";
        }

        return path;
    }

    private void setPhotoAsWallpaper(int index) {
        if(this.wallpaperEnabled) {
            // The chooser route is used on GINGERBREAD and later, or when WallpaperSetter reports
            // chooser support. Older devices without it go to the else branch and set the asset
            // directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSetter.hasChooserSupport()) {
                if(this.wallpaperEnabled) {
                    String photoPath = this.getPhotoPath(index);
                    Uri contentUri = null;
                    if(photoPath != "") {
                        String copiedPath = this.copyPhotoToStorage(index, this.wallpaperEnabled).getPath();
                        File copiedFile = new File(copiedPath);
                        String absolutePath = copiedFile.getAbsolutePath();
                        // Looks up the MediaStore row whose DATA column equals the copied file's
                        // absolute path, asking only for _ID.
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                        if(cursor != null && cursor.moveToFirst()) {
                            // An existing row is reused, giving a Uri such as
                            // EXTERNAL_CONTENT_URI/42 for _ID 42.
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(
                                cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                        } else {
                            // If the scanner has not indexed the file yet, a row holding only its
                            // path is inserted so the chooser still gets a content Uri.
                            if(copiedFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, absolutePath);
                                contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if(cursor != null) {
                            cursor.close();
                        }

                        if(contentUri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(contentUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // The grants let the receiving app open the image.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            attachIntent = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                            // The chooser is started as a new task.
                            attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                this.startActivity(attachIntent);
                            } catch (ActivityNotFoundException noActivity) {
                                // When WallpaperSetter has a fallback, it is shown; only otherwise
                                // is the asset streamed straight into WallpaperManager.
                                if(WallpaperSetter.hasFallback()) {
                                    WallpaperSetter.showFallback(this);
                                } else {
                                    // No app handles "set as", so set the wallpaper directly.
                                    try {
                                        if(photoPath != "") {
                                            try {
                                                // The flag is raised before setStream so that the
                                                // resulting wallpaper-changed broadcast finds it set
                                                // and shows the success toast.
                                                this.wallpaperPending = true;
                                                InputStream stream = this.getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(stream);
                                                } finally {
                                                    stream.close();
                                                }
                                            } catch (IOException setError) {
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Devices on this branch skip the storage copy and MediaStore, streaming the asset
                // directly.
                String photoPath = this.getPhotoPath(index);
                if(photoPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException setError) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }

    private void setWallpaperWithPermission() {
        // Every wallpaper request uses code 2, which onRequestPermissionsResult routes back to
        // setPhotoAsWallpaper.
        this.permissionRequestCode = 2;
        // The storage copy needs write access first.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If the user already refused once, a rationale dialog comes first, and only its OK
            // button requests the permission.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            // Any other button dismisses the dialog without asking for the
                            // permission.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery129593_Content.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    Gallery129593_Content.this.permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // The result arrives asynchronously in onRequestPermissionsResult, not here.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.permissionRequestCode);
            }
        } else {
            // With the permission already held, the current page is set right away.
            this.setPhotoAsWallpaper(this.pager.getCurrentItem());
        }

    }

    private static String uniqueFilePath(String directory, String baseName, String extension) {
        int counter = 0;
        String fileName = baseName + extension;

        File file;
        for(file = new File(directory, fileName); file.exists(); file = new File(directory, fileName)) {
            ++counter;
            fileName = baseName + counter + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * An index outside 0 to count-1 is ignored, as when onPageScrolled passes position+1 on the
     * last page.
     */
    private void updatePageCaptions(int index, boolean visible, boolean animate) {
        if(index >= 0 && index < this.adapter.getCount()) {
            // Only a live page is updated; instantiateItem would build a page that is not there yet.
            WeakReference<Fragment> reference = this.adapter.pageReferences.get(index);
            PhotoViewerFragment fragment = (PhotoViewerFragment)(reference != null ? reference.get() : null);
            if(fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }

    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED, which it receives for any wallpaper change, and
     * reports success only while wallpaperPending is true, then clears it.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery129593_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery129593_Content.this.wallpaperPending = false;
            }

        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Both the page leaving and the one coming into view get the current caption state without
        // animation. A page created before a toggle therefore matches as soon as it scrolls in.
        this.updatePageCaptions(position, this.captionsVisible, false);
        this.updatePageCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    protected final boolean showsAds() {
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.pendingState = null;
        this.updatePageCaptions(position, this.captionsVisible, false);
    }

    /**
     * Keeps a weak reference per position so the activity can reach live fragments without keeping
     * them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * destroyItem clears a reference but leaves its key, so a lookup for a destroyed page
         * yields a reference whose get returns null.
         */
        Map<Integer, WeakReference<Fragment>> pageReferences;

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
            this.pageReferences = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = this.pageReferences.get(position);
            if(reference != null) {
                reference.clear();
            }

        }

        @Override
        public final int getCount() {
            // The page count is the length of the files array. getItem indexes titles and captions
            // with the same position, so those arrays need at least as many entries.
            return Gallery129593_Content.this.getResources().getStringArray(R.array
                .Gallery129593_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = Gallery129593_Content.this.getResources();
            if(resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery129593_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery129593_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery129593_photo_captions);
                if(files != null && titles != null && captions != null) {
                    // Each fragment receives the caption state as of its creation. Later toggles
                    // reach it only through pageReferences.
                    fragment = PhotoViewerFragment.newInstance("Gallery129593" + "/" + "gallery_749472_660614_129593"
                        + "/" + files[position], titles[position], captions[position],
                        Gallery129593_Content.this.captionsVisible,
                        Gallery129593_Content.this.bitmapLoader);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored by the FragmentManager rather than a new one
            // from getItem, so the reference is refreshed on every call.
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = this.pageReferences.get(position);
                if(reference != null) {
                    reference.clear();
                }

                this.pageReferences.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleText() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery129593_activity_title);
    }

    @Override
    protected final boolean isEnabled() {
        return activityHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setupLayout() {
        this.setContentView(R.layout.photo_main);
    }

    // The photo viewer always uses the pinned variant of the detail style.
    @Override
    protected final int contentId() {
        int style = super.contentId();
        if(style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }

        return style;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu group ids match onCreateContextMenu: 1 is wallpaper, 3 is share, 2 is
        // consumed with no action, and any other group goes to super.
        int currentItem = this.pager.getCurrentItem();
        boolean handled;
        if(currentItem != -1) {
            handled = true;
            switch(item.getGroupId()) {
                case 1:
                    if(this.wallpaperEnabled) {
                        this.setWallpaperWithPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if(this.shareEnabled) {
                        Intent shareIntent = this.createShareIntent(currentItem);
                        if(shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupActivity();
        if(savedInstanceState != null) {
            // A saved bundle without the key restores captions as visible (true), not the default.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }

        // The loader is created before the adapter so that fragments built by getItem get it.
        this.bitmapLoader = BitmapLoader.create(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // The margin is 16dp converted to pixels.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);
        if(this.useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int startIndex = -1;
            if(extras != null) {
                // A missing extra or -1 leaves the pager on page 0. Otherwise it jumps to that
                // page without animation.
                startIndex = extras.getInt("index_position", -1);
            }

            if(startIndex != -1) {
                this.pager.setCurrentItem(startIndex, false);
            }
        }

        AdLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout),
            AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            // Group 1 is wallpaper and group 3 is share, the ids onContextItemSelected switches
            // on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        MenuItem shareItem;
        if(menu != null) {
            // The captions toggle is kept only when captionsDefault is true.
            if(!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            // Share is added in code rather than from the menu resource and is pinned to the
            // action bar.
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            case R.id.captions:
                // The current page animates the change. The loop then switches the other live
                // pages instantly, so with current page 2, live pages 1 and 3 flip without
                // animation. Pages without a live fragment pick up the new state when getItem
                // builds them.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                this.updatePageCaptions(currentItem, this.captionsVisible, true);

                for(int index = 0; index < this.adapter.getCount(); ++index) {
                    WeakReference<Fragment> reference = this.adapter.pageReferences.get(index);
                    PhotoViewerFragment fragment = (PhotoViewerFragment)(reference != null
                        ? reference.get() : null);
                    if(index != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                this.setWallpaperWithPermission();
                break;
            case R.id.share:
                this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the one set by setWallpaperWithPermission.
        switch(requestCode) {
            case 2:
                // A denial or an empty result does nothing.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setPhotoAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Restored before super so that restored fragments and later scroll updates see the
            // saved value.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Read back under the same key in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
