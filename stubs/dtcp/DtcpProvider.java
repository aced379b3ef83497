// Stand-in for the DTCP ad service's content provider (authority com.amazon.kindle.dtcp), which is
// not rebuilt: it keeps the rows inserted at each path (current_ad, new_ad) and answers a query on a
// path with those rows, in the projection asked for. The host registers it.
package dtcp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DtcpProvider extends ContentProvider {

    private final Map<String, List<ContentValues>> rows = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> path = rows.computeIfAbsent(uri.getPath(), key -> new ArrayList<>());
        path.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, path.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues values : rows.getOrDefault(uri.getPath(), new ArrayList<>())) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = values.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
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
