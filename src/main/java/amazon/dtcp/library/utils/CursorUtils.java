/*
 * Static helpers around ad-provider queries. queryResolver passes a query straight to
 * ContentResolver, getStringFromCursor reads one column from whatever row the cursor is on, and
 * safeClose closes a cursor that may be null. Callers must move the cursor to a row before reading
 * and close it afterwards.
 */
package amazon.dtcp.library.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

/**
 * Cursor helpers for reading the ad provider.
 */
public class CursorUtils {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private CursorUtils() {
    }

    /**
     * Hands the query on to the resolver. Returns null where no provider answers.
     */
    public static Cursor queryResolver(ContentResolver aResolver, Uri aUri, String[] aProjection,
        String aSelection, String[] aSelectionArgs, String aSortOrder, CancellationSignal aCancellationSignal) {
        return aResolver.query(aUri, aProjection, aSelection, aSelectionArgs, aSortOrder, aCancellationSignal);
    }

    /**
     * Gives the named column's string in the current row, or null where the cursor has no such
     * column or the value is null.
     */
    public static String getStringFromCursor(String aColumn, Cursor aCursor) {
        int index = aCursor.getColumnIndex(aColumn);
        // An index of -1 means the cursor lacks the column. Both that case and a NULL value return
        // null, so a caller cannot tell a missing column from an empty value.
        if (index < 0 || aCursor.isNull(index)) {
            return null;
        }
        return aCursor.getString(index);
    }

    /**
     * Closes the cursor where there is one.
     */
    public static void safeClose(Cursor aCursor) {
        // queryResolver may return null, so its result can be passed here directly without a
        // separate check.
        if (aCursor != null) {
            aCursor.close();
        }
    }
}
