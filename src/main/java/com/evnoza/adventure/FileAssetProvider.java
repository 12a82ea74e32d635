/*
 * Content provider that serves app asset files by URI path, reporting each as a JPEG image. The
 * path after the leading slash names the asset; openAssetFile and openTypedAssetFile hand back its
 * descriptor, and query returns one row with name, optional size, type and data. onCreate must run
 * first, because every asset method uses the asset manager it caches. Insert, update, delete and
 * openFile do nothing.
 */
package com.evnoza.adventure;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Localized message with the URI as its format argument, used for every open failure.
     */
    private static String buildErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed type for every URI, whatever the asset holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: path /images/a.jpg becomes asset name images/a.jpg.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // Any IOException from openFd, such as a missing asset, becomes FileNotFoundException
            // as the provider contract expects.
            return this.assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // No ParcelFileDescriptor is offered here; reads go through the asset-descriptor methods.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Size stays 0 when the asset can't be opened, which drops the _size column below.
        long size = 0;
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = this.assetManager.openFd(assetPath);
                if (assetFileDescriptor != null) {
                    size = assetFileDescriptor.getLength();
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        // the size is already known
                    }
                }
            } catch (IOException e) {
                // unknown size, reported without a _size column
            }
        }
        // Column names and row values must stay in the same order; display name and _data are both
        // the last path segment, e.g. a.jpg for /images/a.jpg.
        String[] columnNames = size == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        if (size == 0) {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(size), "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
