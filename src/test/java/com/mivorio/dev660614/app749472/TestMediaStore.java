/*
 * Serves the resolver's MediaStore calls in tests from an in-memory list of paths. An insert
 * appends the DATA path and returns a URI whose id is the new list size. A query returns a
 * one-column _ID cursor holding the matching id, or no row if the path is absent. Delete never
 * removes anything, so every id stays equal to list position plus one.
 */
package com.mivorio.dev660614.app749472;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore, for tests: keeps the file paths inserted and finds a row by its path.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Row id = index + 1; a path inserted twice is found at its first index by query.
     */
    final List<String> paths = new ArrayList<>();

    static TestMediaStore install() {
        // Registers this provider for MediaStore.AUTHORITY and returns the created instance, so
        // tests can read paths.
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
        // Only selectionArgs[0] is used; the selection, projection and sort order are ignored, and
        // a null selectionArgs throws.
        int index = paths.indexOf(selectionArgs[0]);
        if (index >= 0) {
            cursor.addRow(new Object[] {index + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // For example, the first insert returns uri/1 and the second uri/2.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
