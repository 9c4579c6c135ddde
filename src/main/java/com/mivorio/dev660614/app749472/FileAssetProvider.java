/*
 * Serves app assets as content: the URI path without its leading slash names an asset opened
 * through AssetManager.openFd. Writes are no-ops, and every file is typed image/jpeg. query builds
 * a one-row cursor with name, MIME type, data and, when it could be measured, size. onCreate must
 * run before the other methods, because it sets the AssetManager they use.
 */
package com.mivorio.dev660614.app749472;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String getErrorMessage(Uri uri) {
        // Formats the unable_to_open_file string with the URI, using the application instance
        // rather than the provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for every URI.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: the path "/images/a.jpg" becomes the asset name "images/a.jpg". openFd can open
        // only assets stored uncompressed in the APK.
        String fileName = uri.getPath().substring(1);
        try {
            if (fileName == null) throw new IOException();
            return assetManager.openFd(fileName);
        } catch (IOException ex) {
            // Every IOException, including a missing asset, is reported as FileNotFoundException,
            // the only checked exception this method declares.
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Reads go through the overridden openAssetFile and openTypedAssetFile, and neither calls
        // this method.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        // Uses the same path mapping as openAssetFile; mimeType and opts play no part.
        String fileName = uri.getPath().substring(1);
        try {
            if (fileName == null) throw new IOException();
            return assetManager.openFd(fileName);
        } catch (IOException ex) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fileName = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened, and a 0 size also drops the SIZE column.
        long fileSize = 0;
        if (fileName != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(fileName);
                if (afd != null) {
                    fileSize = afd.getLength();
                    // The descriptor is only needed for its length, so it is closed straight away.
                    afd.close();
                }
            } catch (IOException ex) {
            }
        }
        // The size column is only reported when the size is known
        String[] cols = fileSize == 0
                ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor mc = new MatrixCursor(cols);
        if (fileSize == 0) {
            // projection, selection and sortOrder play no part. The name and DATA columns both
            // hold the last path segment, e.g. "a.jpg" for "images/a.jpg".
            mc.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            mc.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    fileSize,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        return mc;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
