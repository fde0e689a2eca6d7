// Stand-in for the device's media store (the "media" content provider), which Robolectric lacks.
package torsavio.yarapps.com.stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

/**
 * Stands in for the device's media store: the system content provider behind the "media" authority that answers
 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI and MediaStore.Video.Media.EXTERNAL_CONTENT_URI (and their
 * ".../#" item URIs). Robolectric has no such provider, so without it the vaults' queries get a null cursor.
 *
 * It keeps an in-memory SQLite table for images and one for videos with the columns the app reads or writes
 * (_id, _data, bucket_id, bucket_display_name and datetaken, MediaStore's DATE_TAKEN) and really answers query,
 * insert, update and delete with their selection and selection arguments. As the device's store does, a row's bucket
 * comes from its _data: bucket_id is the lowercase parent folder path's hashCode, bucket_display_name that folder's
 * name.
 *
 * Tests and the README's start call {@link #register()} once, then {@link #add(Uri, File)} for each real file.
 */
public class MediaStoreStandIn extends ContentProvider {
    public static final String AUTHORITY = "media";

    private static final String IMAGES_TABLE = "images";
    private static final String VIDEO_TABLE = "video";
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final int VIDEOS = 3;
    private static final int VIDEO_ID = 4;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper helper;

    /** Registers a fresh, empty media store for the "media" authority in the running Robolectric test. */
    public static MediaStoreStandIn register() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, AUTHORITY);
    }

    /**
     * Adds an existing file as the media scanner would: a row with its path and date taken in the given table
     * (MediaStore.Images.Media.EXTERNAL_CONTENT_URI or MediaStore.Video.Media.EXTERNAL_CONTENT_URI).
     * Returns the new row's URI.
     */
    public static Uri add(Uri table, File file) {
        if (!file.isFile()) {
            throw new IllegalArgumentException("no such file: " + file);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, "external/images/media", IMAGES);
        matcher.addURI(AUTHORITY, "external/images/media/#", IMAGE_ID);
        matcher.addURI(AUTHORITY, "external/video/media", VIDEOS);
        matcher.addURI(AUTHORITY, "external/video/media/#", VIDEO_ID);
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[]{IMAGES_TABLE, VIDEO_TABLE}) {
                    db.execSQL("CREATE TABLE " + table + " (" + MediaStore.MediaColumns._ID
                            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MediaStore.MediaColumns.DATA + " TEXT, "
                            + MediaStore.Images.ImageColumns.BUCKET_ID + " INTEGER, "
                            + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                            + MediaStore.Images.ImageColumns.DATE_TAKEN + " INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(match));
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, where(match, selection),
                args(uri, match, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        if (match == IMAGE_ID || match == VIDEO_ID) {
            throw new IllegalArgumentException("insert into an item URI: " + uri);
        }
        ContentValues row = withBucket(values);
        long id = helper.getWritableDatabase().insertOrThrow(table(match), null, row);
        Uri inserted = ContentUris.withAppendedId(uri, id);
        notifyChange(uri);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().update(table(match), withBucket(values), where(match, selection),
                args(uri, match, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().delete(table(match), where(match, selection),
                args(uri, match, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
            case IMAGES:
                return MediaStore.Images.Media.CONTENT_TYPE;
            case VIDEOS:
                return MediaStore.Video.Media.CONTENT_TYPE;
            default:
                return null;
        }
    }

    private int match(Uri uri) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String table(int match) {
        return match == IMAGES || match == IMAGE_ID ? IMAGES_TABLE : VIDEO_TABLE;
    }

    /** An item URI adds "_id = ?" to the caller's selection; its id goes after the caller's arguments. */
    private static String where(int match, String selection) {
        if (match == IMAGE_ID || match == VIDEO_ID) {
            return DatabaseUtils.concatenateWhere(selection, "_id = ?");
        }
        return selection;
    }

    private static String[] args(Uri uri, int match, String[] selectionArgs) {
        if (match == IMAGE_ID || match == VIDEO_ID) {
            return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return selectionArgs;
    }

    /** Fills bucket_id and bucket_display_name from _data, as the device's store does, unless the caller set them. */
    private static ContentValues withBucket(ContentValues values) {
        ContentValues row = new ContentValues(values);
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (data != null) {
            String parent = new File(data).getParent();
            if (parent != null) {
                if (!row.containsKey(MediaStore.Images.ImageColumns.BUCKET_ID)) {
                    row.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId(parent));
                }
                if (!row.containsKey(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)) {
                    row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, new File(parent).getName());
                }
            }
        }
        return row;
    }

    /** The bucket id Android gives a folder: its path's lowercase form's hashCode. */
    private static int bucketId(String folderPath) {
        return folderPath.toLowerCase(Locale.ROOT).hashCode();
    }

    private void notifyChange(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
    }
}
