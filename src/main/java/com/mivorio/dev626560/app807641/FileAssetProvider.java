/*
 * Serves files bundled in the app's assets through content URIs whose path is the asset path.
 * Reads go through openAssetFile or openTypedAssetFile, which open the asset with the AssetManager
 * captured in onCreate. The query method reports name, size when known, type and data columns.
 * Every file is reported as image/jpeg, and the write methods accept calls but change nothing.
 */
package com.mivorio.dev626560.app807641;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Set in onCreate from the provider's context; every read method depends on it.
	 */
	private AssetManager assets;

	private static String buildErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	/**
	 * Delete, insert and update leave the assets untouched and return 0 or null.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * Fixed type for every URI, matching the mime_type column that query reports.
	 */
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath().substring(1);
		if (path == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			return assets.openFd(path);
		} catch (IOException ex) {
			// Any asset open failure reaches the caller as a FileNotFoundException carrying the
			// localized unable_to_open_file message.
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * Same lookup as openAssetFile; the requested mimeType and options are ignored.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
		String path = uri.getPath().substring(1);
		if (path == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			return assets.openFd(path);
		} catch (IOException ex) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath().substring(1);
		// Length stays 0 when the asset can't be opened, so a failed lookup and an empty file are
		// reported the same way.
		long length = 0;
		try {
			if (path != null) {
				AssetFileDescriptor afd = assets.openFd(path);
				if (afd != null) {
					length = afd.getLength();
					try {
						// The descriptor is opened only to read its length, so it is closed
						// straight away and close failures are ignored.
						afd.close();
					} catch (IOException ioe) {
					}
				}
			}
		} catch (IOException ex) {
		}
		String[] columnNames;
		// Without a known length the SIZE column is left out rather than reported as 0, and the
		// row added below must follow the same column order.
		if (length == 0) {
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, "mime_type", "_data" };
		} else {
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data" };
		}
		MatrixCursor matrixCursor = new MatrixCursor(columnNames);
		if (length == 0) {
			// DISPLAY_NAME and _data both get the URI's last segment, e.g. a.jpg, not a filesystem
			// path.
			matrixCursor.newRow().add(uri.getLastPathSegment()).add("image/jpeg").add(uri.getLastPathSegment());
		} else {
			matrixCursor.newRow().add(uri.getLastPathSegment()).add(length).add("image/jpeg").add(uri.getLastPathSegment());
		}
		return matrixCursor;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
	
}
