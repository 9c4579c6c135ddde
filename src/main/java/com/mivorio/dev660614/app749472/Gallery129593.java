/*
 * Shows the photos bundled as app assets in a scrolling grid. Tapping a photo opens a content
 * screen with its position, and long-pressing offers a menu to share it or set it as wallpaper.
 * Sharing builds a content Uri on the app's provider. Setting a wallpaper first checks the
 * external-storage write permission, then calls setWallpaper. On old platforms setWallpaper
 * streams the asset straight into WallpaperManager; otherwise it copies the asset to the public
 * Pictures folder, registers it with MediaStore and opens a chooser. pendingItemId carries the
 * chosen position across the permission request, and wallpaperPending links a direct set to the
 * toast shown by the WALLPAPER_CHANGED receiver, which lives from onCreate to onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery129593 extends MivorioActivity {

	/**
	 * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
	 */
	int contentId = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * Adapter position of the photo picked for wallpaper, stored before the permission request so
	 * onRequestPermissionsResult can finish the job with the same photo.
	 */
	private int pendingItemId;
	private int selectedIndex = -1;
	/**
	 * Evaluated once, when the activity object is built; it gates the wallpaper menu item, whether
	 * holders install a context-menu listener at all, and setWallpaper itself.
	 */
	private boolean wallpaperEnabled = !ShareIntents.isWallpaperRestricted();
	private boolean shareEnabled = true;
	/**
	 * Raised only just before a direct WallpaperManager.setStream call, so the success toast
	 * appears for those sets and not for wallpaper changes made through the chooser or by other
	 * apps.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Both are computed in onCreate before the adapter exists, because each PhotoHolder sizes its
	 * thumbnail from thumbSize when it is built.
	 */
	private int thumbSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column list.
	 */
	private int layoutType = 1;
	/**
	 * Set to 2 before asking for storage permission; onRequestPermissionsResult recognises the
	 * answer by the same value.
	 */
	int requestCode;
	private Uri exportImage (int index, boolean isWallpaper) {
		// Save the file first
		String path = assetPathAt(index);
		File file = null;
		if (path != "") {
			Uri uri = Uri.parse(path);
			if (uri != null) {
				String filename = uri.getLastPathSegment();
				// keep the old file extension
				String extension = filename.substring(filename.lastIndexOf("."));
				if (isWallpaper) {
					if (filename == null || "".equals(filename)) {
						filename = "wallpaper";
						extension = ".jpg";
					}
					else {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}
				File dir = null;

				// getExternalStoragePublicDirectory exists only from API 8, so older devices build
				// the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES) + File.separator + "Poke");
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Poke");
				}

				// Creates the whole folder chain the first time an image is exported.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				String dirpath = dir.getAbsolutePath();
				if (dirpath != null ) {
					dirpath = uniqueFileUri(dirpath, filename, extension);
				}

				Uri savedImage = null;
				if (dirpath != null ) {
					savedImage = Uri.parse (dirpath);
					if (savedImage != null) {
						file = new File(savedImage.getPath());
					}
				}

				if (file != null) {
					try {
						copyAsset(this.getResources().getAssets().openFd(path), file);
						// The scan lets MediaStore index the new file; setWallpaper later looks
						// the file up in MediaStore by its path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								savedImage));
						return savedImage;
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed, so it is never offered as wallpaper.
						file.delete();
						return savedImage;
					}
				}
				return savedImage;
			}
		}
		return null;
	}

	/**
	 * Maps a position to an asset path under the gallery folder using
	 * R.array.Gallery129593_photo_files, while the adapter lists
	 * R.array.Gallery129593_photo_index_files. Positions from the grid index this array directly,
	 * so the two arrays must line up entry for entry, and index must be within bounds.
	 */
	private String assetPathAt (int index) {
		String path ="";
		Resources res = getResources();
		String[] photoFiles = res.getStringArray(R.array.Gallery129593_photo_files);
		if (photoFiles[index] != "") {
			path = "Gallery129593/gallery_749472_660614_129593/"+photoFiles[index];
		}
		return path;
	}

	/**
	 * Gets a unique file path.
	 *
	 * @param path The directory.
	 * @param filename The file name.
	 * @param extension The file extension.
	 * @return The path as a file:// Uri string.
	 */
	private static String uniqueFileUri(String path, String filename, String extension) {
		//Give the filename a unique name
		String name = filename + extension;
		File file = new File(path, name);
		int n = 0;
		// Counts up until a free name is found: if "image.jpg" and "image1.jpg" both exist, the
		// loop stops at n = 2 and yields "image2.jpg".
		while (file.exists()) {
			n++;
			name = filename + n + extension;
			file = new File(path, name);
		}
		return "file://" + path + File.separator + name;
	}

	/**
	 * Copies the asset through an 8 KB buffer and rethrows any IOException after logging it. Both
	 * streams are closed in finally; deleting a partial destination is left to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destination) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buff = new byte[8192];
			int len;
			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));
			// read returns -1 only at end of stream; len may be less than the buffer on the last
			// chunk, so only len bytes are written.
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the buffered output flushes its remaining bytes, so an error here is also
			// rethrown rather than treated as a finished copy.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private void setWallpaper(int index) {
		if (wallpaperEnabled) {
			// Below API 9, and with no chooser support, the asset is streamed straight into
			// WallpaperManager with no file copy.
			if (
				Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSetter.hasChooserSupport()
			) {
				String path = assetPathAt(index);
				if (path != "") {
					try {
						// Raised before setStream so the WALLPAPER_CHANGED broadcast shows the
						// success toast; lowered again if opening or streaming the asset fails.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);
						WallpaperManager manager = WallpaperManager
								.getInstance(Gallery129593.this);
						try {
							manager.setStream(is);
						} finally {
							is.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				String path = assetPathAt(index);
				if (path != "") {
					Uri imageUri = null;
					// Other apps cannot read the app's assets, so the image is first copied to
					// shared storage.
					Uri uri = exportImage(index, true);
					File file = new File(uri.getPath());
					String filePath = file.getAbsolutePath();
					// Turns the exported file path into a MediaStore content Uri, reusing an
					// existing row whose DATA column holds the same absolute path.
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID },
							MediaStore.Images.Media.DATA + "=? ",
							new String[] { filePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor
								.getInt(cursor
										.getColumnIndex(MediaStore.MediaColumns._ID));
						imageUri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else {
						// With no matching row, a new one is inserted, but only when the copy
						// actually left a file on disk.
						if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							imageUri = getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
						}
					}
					// The cursor is closed on both branches, whether or not a row was found.
					if (cursor != null) {
						cursor.close();
					}
					if (imageUri != null) {
						// ATTACH_DATA with an image type lets the user pick an app that uses the
						// image, for example as wallpaper; the grant flags give that app access to
						// the content Uri.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(imageUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// With no app able to take the chooser intent, WallpaperSetter's
							// fallback is shown if it has one; otherwise the asset is set
							// directly, as on old platforms.
							if (WallpaperSetter.hasFallback()) {
								WallpaperSetter.showFallback(this);
							} else {
								try {
									if (path != "") {
										try {
											wallpaperPending = true;
											InputStream is = getResources().getAssets().open(path);
											WallpaperManager manager = WallpaperManager
													.getInstance(Gallery129593.this);
											try {
												manager.setStream(is);
											} finally {
												is.close();
											}
										} catch (IOException e1) {
											wallpaperPending = false;
											Toast.makeText(this,
													R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();
										}
									}
								} catch (final NullPointerException ex) {
								}
							}
						}
					}
				}
			}
		}
	}


	@Override
	public final String[] getActivityClasses() {
		Resources res = getResources();
		// Activity class names come from a string resource array rather than from code.
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu items carry the action in their group id (1 wallpaper, 3 share, as added in
		// onCreateContextMenu) and the photo's adapter position in their item id.
		boolean result = true;
		if (item.getItemId() == -1) {
			result = super.onContextItemSelected(item);
		} else{
			switch (item.getGroupId()) {
			case 3:
				if (!shareEnabled) {
					break;
				}
				Intent shareIntent = null;
				// Share the image
				if (shareEnabled) {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");

					String path = assetPathAt(item.getItemId());
					if (path != "") {
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://"+AUTHORITY+"/"+ path));

						shareIntent = Intent.createChooser(shareIntent,
								getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
				}
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				break;
			case 1:
				if (wallpaperEnabled) {
					requestCode = 2; //	WRITE_EXTERNAL_STORAGE
					// Stored before any dialog, because the permission result arrives later in a
					// separate callback.
					pendingItemId = item.getItemId();
						int permissionCheck = ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);
	
						if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							// When the user has refused before, a rationale dialog is shown first;
							// only its OK button goes on to the system permission request, and
							// Cancel drops the action.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getResources().
										getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener dialogClickListener =
									new DialogInterface.OnClickListener() {
	
									    @Override
									    public void onClick(DialogInterface dialog, int which) {
									        switch (which){
									        case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery129593.this,
														new String[]{
																Manifest.permission.WRITE_EXTERNAL_STORAGE},
														requestCode);
									            break;
									        default:
									            break;
									        }
									    }
									};
	
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(message)
									.setPositiveButton(android.R.string.ok, dialogClickListener)
									.setNegativeButton(android.R.string.cancel, dialogClickListener)
									.create()
									.show();
	
							} else {		
								ActivityCompat.requestPermissions(this,
										new String[]{
												Manifest.permission.WRITE_EXTERNAL_STORAGE},
										requestCode);
							}
						} else {
							// Permission is already held, so the wallpaper is set immediately
							// without a callback round trip.
							setWallpaper(pendingItemId);
						}
					}
				break;
			// Group 2 is never added by this activity's menu and is consumed without action.
			case 2:
				break;
			default:
				result = super.onContextItemSelected(item);
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Register for new wallpaper notifications
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole life of the activity and unregistered in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		// Load content ID
		if (contentId == -1) {
			contentId = LayoutResolver.resolveContentId(this);
		}
		
		setupActivity();

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {

			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Pick a size for the thumbnails
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			// Number of columns
			columnCount = display.getWidth() / thumbSize;

			// A remainder rounds the column count up: 5 < 5.33, so 6 columns, and thumbSize
			// becomes 1920 / 6 = 320. Columns times thumbSize then never exceeds the width.
			if (columnCount < display.getWidth() / (double)thumbSize) {
				columnCount++;
			}
			thumbSize = display.getWidth() / columnCount;
			// Adjust so that the images actually fit in display!

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);			
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this);

			// Spacing decoration is added only to the grid layout.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

			recyclerView.setAdapter(adapter);
		} 
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.INDEX);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// A denied or cancelled request does nothing; pendingItemId still holds the
				// position chosen in the menu.
				setWallpaper(pendingItemId);
			}
			break;
			}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Supplies one cell per entry of its photo array, binding thumbnails through BitmapLoader from
	 * assets in the gallery folder.
	 */
	public final class PhotoAdapter
	extends RecyclerView.Adapter {

		private Context context;
		private BitmapLoader bitmapLoader = null;

		int photoArrayId = R.array.Gallery129593_photo_index_files;
		Resources resources = Gallery129593.this.getResources();
		String[] photoFiles = resources.getStringArray(photoArrayId);
		private final LayoutInflater inflater;

		public PhotoAdapter(final Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapLoader = BitmapLoader.create(context);
		}

		public final class PhotoHolder
		extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			/**
			 * Every cell opens the content screen on tap; the long-press menu is wired only when
			 * wallpaper or sharing is enabled, and the image is forced to a thumbSize square.
			 */
			public PhotoHolder(final View view) {
				super(view);
				view.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(final View view) {

				final int index = getAdapterPosition();
				try {
					// Open the content screen for the tapped photo
					Class contentClass = Class.forName("com.mivorio.dev660614.app749472.Gallery129593_Content");
					Intent intent = new Intent(
							Gallery129593.this, contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The screen receives the tapped adapter position under "index_position".
					intent.putExtra("index_position", index);
					IntentLauncher.launch(Gallery129593.this,
									intent);
				}
				catch (final ClassNotFoundException e) {
				}

			}

			@Override
			public void onCreateContextMenu(
					ContextMenu contextMenu, 
					View view,
					ContextMenu.ContextMenuInfo contextMenuInfo) {
				// The group ids and the position written here are what onContextItemSelected
				// decodes.
				int position = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {					
					contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final int getItemCount () {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder (
				RecyclerView.ViewHolder holder, 
				int position) {
			PhotoHolder photoHolder = (PhotoHolder) holder;

			if (photoHolder != null && photoHolder.thumbnail != null) {
				String path = "Gallery129593/gallery_749472_660614_129593/"+photoFiles[position];
				ThumbnailTask task = new ThumbnailTask(photoHolder.thumbnail, path);
				// The tag records which asset this view is waiting for; it is cleared when
				// loadBitmap returns a drawable straight away, and a null result leaves the image
				// to the task.
				photoHolder.thumbnail.setTag(path);
				BitmapDrawable drawable = bitmapLoader.loadBitmap(path, task);
				if (drawable != null) {
					photoHolder.thumbnail.setImageDrawable(drawable);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder (
				ViewGroup parent, 
				int viewType) {

			// attachToRoot is false because RecyclerView attaches the cell itself; the parent is
			// passed only for layout parameters.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent,
					false);
			return new PhotoHolder(view);
		}
	}

	private final class WallpaperSetReceiver extends BroadcastReceiver  {
		@Override
		public final void onReceive (final Context context, final Intent intent) {
			// Reacts only to wallpaper sets this activity started directly, then clears the flag
			// so one set yields one toast.
			if (wallpaperPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected final boolean showsAds() {
		return false;
	}
	/**
	 * Shared by all instances of this activity.
	 */
	private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
	@Override
	protected final String getTitleText() {
		return "Photo Index";
	}

	@Override
	protected final boolean isEnabled() {
		// Enablement is decided by the shared helper with the key "none".
		return helper.isEnabled(this, "none");
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery129593_activity_title);
	}

	@Override
	protected final void setupLayout() {
		setContentView(R.layout.photo_index_main);
	}
	static final String AUTHORITY = "com.mivorio.dev660614.app749472.provider.FileAssetProvider";

}
