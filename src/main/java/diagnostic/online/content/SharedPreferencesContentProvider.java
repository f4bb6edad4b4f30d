package diagnostic.online.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.http.PreferenceUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shares the app's SharedPreferences across its processes. A URI names the preferences file, the
 * value type and the key: content://&lt;authority&gt;/&lt;file&gt;_&lt;Type&gt;/&lt;key&gt;, e.g.
 * ".../SHARE_DATA_String/user_id". A query answers one row with the value (a Set as "[a,b]"), or no
 * row; an update stores the ContentValues entry (a Set comes as the selection arguments, null
 * removes the key); a delete removes the key.
 */
public class SharedPreferencesContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences preferences(Uri uri) {
        String file = fileAndType(uri)[0];
        return getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** {file, type} of the first path segment, split at its last "_". */
    private static String[] fileAndType(Uri uri) {
        String segment = uri.getPathSegments().get(0);
        int split = segment.lastIndexOf('_');
        return new String[]{segment.substring(0, split), segment.substring(split + 1)};
    }

    private static String key(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() < 2 ? null : segments.get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        Map<String, ?> all = preferences(uri).getAll();
        String key = key(uri);
        if (all.containsKey(key)) {
            Object value = all.get(key);
            if (value instanceof Set) {
                @SuppressWarnings("unchecked")
                Set<String> set = (Set<String>) value;
                value = PreferenceUtil.toArrayString(set);
            }
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String key = key(uri);
        Object value = "Set".equals(fileAndType(uri)[1]) ? PreferenceUtil.toStringSet(selectionArgs)
                : values == null ? null : values.get(key);
        SharedPreferences.Editor editor = preferences(uri).edit();
        PreferenceUtil.putValue(editor, key, value);
        editor.commit();
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SharedPreferences preferences = preferences(uri);
        String key = key(uri);
        if (!preferences.contains(key)) {
            return 0;
        }
        preferences.edit().remove(key).commit();
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
