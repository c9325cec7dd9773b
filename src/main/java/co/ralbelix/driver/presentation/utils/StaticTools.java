/*
 * Turns a Uri returned by a picker into a filesystem path. Document Uris are split by their
 * document id, which has the form type:id, and each provider maps it either to a direct path or to
 * a media or downloads row. Anything else is looked up through the content resolver's data column.
 * Every branch except external storage and raw downloads ends in the single query in
 * getDataColumn.
 */
package co.ralbelix.driver.presentation.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class StaticTools {

    /**
     * The file path behind a picked Uri: file Uris as they are, documents of the external storage
     * and media providers resolved to their file, other content Uris through their data column.
     * Null when no path can be found.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // For example, "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg"; an id
            // without a colon gives a single element.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1) {
                // Only the primary volume is resolved. Other volumes return null here instead of
                // falling through to the data column query.
                return "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if ("raw".equals(split[0]) && split.length > 1) {
                    // A raw id carries the path itself: "raw:/storage/x.pdf" minus its
                    // four-character prefix gives "/storage/x.pdf".
                    return DocumentsContract.getDocumentId(uri).substring(4);
                }
                // Otherwise the last part is parsed as a numeric row id and appended to the public
                // downloads Uri. A non-numeric id throws NumberFormatException.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(split[split.length - 1])), null, null);
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // Any type other than video or audio is queried as an image.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The row is chosen by its _id through a bound selection argument.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        // Also reached by non-document content Uris and by documents that no branch above returned
        // for, such as an external-storage id without a colon.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path, including the early return, and
        // accepts a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. getColumnIndexOrThrow throws
                // IllegalArgumentException if the result lacks the data column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
