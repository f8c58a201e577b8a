/*
 * Holds the shared public database handle, taken from the manager at construction, plus a settable
 * static instance slot.
 */
package com.quavovo.hsing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UserAlbumDBHelper {
    public final SQLiteDatabase database;
    public static UserAlbumDBHelper instance = null;

    public UserAlbumDBHelper(Context context) {
        database = UDateDbHelperManager.getInstance(context).getPublicDatabase();
    }

}
