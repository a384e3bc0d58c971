// Stand-in for Android's media provider (authority "media"), which Robolectric does not have.
// It keeps its files in the external storage folder under each file's RELATIVE_PATH, serving the
// calls BackupActivity makes: insert, query by RELATIVE_PATH, and openFile for "r", "w" and "wt".
// The README's start and the tests register it with
// Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MediaStoreProvider extends ContentProvider {

    /** One entry per inserted file; its _id is its index plus one. */
    private final ArrayList<ContentValues> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues file = new ContentValues(values);
        // As MediaStore does, a name already taken in that folder gets a number: "notes (1).db"
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
        for (int n = 1; getFile(file).exists(); n++) {
            file.put(MediaStore.MediaColumns.DISPLAY_NAME, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        files.add(file);
        return ContentUris.withAppendedId(uri, files.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME});
        for (int i = 0; i < files.size(); i++) {
            ContentValues file = files.get(i);
            // The only selection used is RELATIVE_PATH = ?
            if (selectionArgs == null || selectionArgs[0].equals(file.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))) {
                cursor.addRow(new Object[]{i + 1, file.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = (int) ContentUris.parseId(uri);
        if (id < 1 || id > files.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = getFile(files.get(id - 1));
        file.getParentFile().mkdirs();
        // As the media provider does on newer systems, "w" writes over the file without cutting it
        int flags = mode.equals("w") ? ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                : ParcelFileDescriptor.parseMode(mode);
        return ParcelFileDescriptor.open(file, flags);
    }

    /** Where a file lies: the external storage folder, its RELATIVE_PATH and its DISPLAY_NAME. */
    private static File getFile(ContentValues values) {
        File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        return new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
