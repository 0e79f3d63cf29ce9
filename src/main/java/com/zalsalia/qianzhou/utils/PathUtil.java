/*
 * Turns a Uri from a picker into a path that the app can open as a File. A file Uri is used as it
 * is. For a content Uri, the provider's data column is tried first and used when it names a
 * readable file. Otherwise the content is streamed into the cache folder under its display name.
 * queryColumn reads one column of the first row and yields null on any failure, which sends the
 * caller on to the next step.
 */
package com.zalsalia.qianzhou.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path of a picked Uri. A content Uri without a readable file behind it is copied into
 * the cache folder, and the copy's path is returned.
 */
public class PathUtil {

    public static String getFilePath(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String path = queryColumn(resolver, uri, MediaStore.MediaColumns.DATA);
        // A path the app cannot read is passed over, and a copy is made instead.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        String name = queryColumn(resolver, uri, OpenableColumns.DISPLAY_NAME);
        // Only the last part of the display name is kept, so a name with slashes still lands
        // directly in the cache folder. A copy with the same name replaces the earlier one. With
        // no display name, the current time in milliseconds makes the name.
        File copy = new File(context.getCacheDir(), name != null ? new File(name).getName() : "pick_" + System.currentTimeMillis());
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            // openInputStream can return null when the provider has nothing to open; no copy is
            // made then.
            return null;
        }
        OutputStream out = new FileOutputStream(copy);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return copy.getAbsolutePath();
    }

    private static String queryColumn(ContentResolver resolver, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. getString can give null for an empty column, and the
                // caller treats that as no value.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // The provider has no such column.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
