/*
 * Acts as the device's media store and documents provider over the pictures under external
 * storage. Every listing, lookup and query rescans first and appends newly found .jpg, .jpeg and
 * .png files to one list that is never shortened. A picture's id is therefore its position plus
 * one and never changes, and files since deleted stay in the list but are skipped. query builds
 * rows from that list, and openFile and getType resolve a URI to its file through the same ids.
 */
package standin.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Host part: the device's media provider (a system app), which the host does not have. Its media
 * store lists the pictures on the device's storage, as its scanner finds them (each keeps the id
 * it was first given), and its documents provider serves them to the system's document picker as
 * the documents image:{id}.
 */
public class MediaProvider extends ContentProvider {

    /**
     * Authority of the document URIs; a URI with any other authority is read as a media store row
     * whose last segment is the id.
     */
    public static final String DOCUMENTS = "com.android.providers.media.documents";
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};

    /** The pictures found, each at its id less one. */
    private final List<File> images = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The ids of the pictures on the storage, the newest first. */
    private List<Long> images() {
        scan(Environment.getExternalStorageDirectory());
        List<Long> ids = new ArrayList<>();
        // Walking backwards puts the highest id first, and List.sort is stable, so pictures with
        // equal modification times keep that order: ids 1, 2, 3 modified at 100, 300 and 200 start
        // as 3, 2, 1 and end as 2, 3, 1.
        for (int i = images.size() - 1; i >= 0; i--) {
            if (images.get(i).exists()) {
                ids.add(i + 1L);
            }
        }
        ids.sort((a, b) -> Long.compare(images.get((int) (b - 1)).lastModified(), images.get((int) (a - 1)).lastModified()));
        return ids;
    }

    private void scan(File dir) {
        // listFiles gives null for a directory that is missing or unreadable, which is treated as
        // empty.
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Subdirectories are scanned depth first; a file already in the list is not added
            // again, so a later scan leaves it at its first id.
            if (file.isDirectory()) {
                scan(file);
            } else if (mimeType(file) != null && !images.contains(file)) {
                images.add(file);
            }
        }
    }

    private static String mimeType(File file) {
        // Lower-casing with the root locale makes the match case-insensitive under any default
        // locale, so PHOTO.JPG is image/jpeg.
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : name.endsWith(".png") ? "image/png" : null;
    }

    /** The picture a media store row (images/media/{id}) or a document (image:{id}) names. */
    private File image(Uri uri) throws FileNotFoundException {
        // A document id image:7 gives 7, and a row URI ending in /7 gives 7 too; the rescan below
        // lets a picture added since the last call be found.
        String id = DOCUMENTS.equals(uri.getAuthority())
                ? DocumentsContract.getDocumentId(uri).substring("image:".length())
                : String.valueOf(ContentUris.parseId(uri));
        images();
        int index = Integer.parseInt(id) - 1;
        if (index < 0 || index >= images.size() || !images.get(index).exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        return images.get(index);
    }

    /**
     * The media store's pictures (the one its address names, or all, the newest first), with the
     * columns asked for, those whose column equals the argument when the selection is "column=?".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        // A numeric last segment names one row; otherwise, as for a URI ending in media, every
        // picture is listed newest first, and sortOrder is never used.
        String named = uri.getLastPathSegment();
        for (long id : images()) {
            File file = images.get((int) (id - 1));
            Object[] row = new Object[columns.length];
            boolean selected = selection == null && (!named.matches("[0-9]+") || named.equals(String.valueOf(id)));
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(columns[i], id, file);
            }
            // Spaces are dropped, so _data = ? names the column _data, and the value is compared
            // as text with the first argument only, so an id matches its decimal string. A
            // selection of any other form leaves every row unselected, and any selection overrides
            // a numeric id in the URI.
            if (selection != null && selection.replace(" ", "").endsWith("=?")) {
                Object value = value(selection.replace(" ", "").replace("=?", ""), id, file);
                selected = value != null && String.valueOf(value).equals(selectionArgs[0]);
            }
            if (selected) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    private static Object value(String column, long id, File file) {
        switch (column) {
            case MediaStore.Images.Media._ID: return id;
            case MediaStore.Images.Media.DATA: return file.getAbsolutePath();
            case MediaStore.Images.Media.DISPLAY_NAME: return file.getName();
            case MediaStore.Images.Media.MIME_TYPE: return mimeType(file);
            default: return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns a mode such as r or rw into open flags; an unknown or deleted id reaches
        // the caller as FileNotFoundException from image().
        return ParcelFileDescriptor.open(image(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        try {
            // RuntimeException is caught as well because a non-numeric id makes parsing throw
            // NumberFormatException.
            return mimeType(image(uri));
        } catch (FileNotFoundException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media store here only lists the pictures on the storage");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store here only lists the pictures on the storage");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store here only lists the pictures on the storage");
    }
}
