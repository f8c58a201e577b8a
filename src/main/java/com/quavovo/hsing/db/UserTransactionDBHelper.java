/*
 * Constructing it opens the logged-in user's database through the manager if needed; the instance
 * itself keeps no handle.
 */
package com.quavovo.hsing.db;

import android.content.Context;

public class UserTransactionDBHelper {
    public static UserTransactionDBHelper instance = null;

    public UserTransactionDBHelper(Context context) {
        final UDateDbHelperManager helperManager = UDateDbHelperManager.getInstance(context);
        helperManager.getLoginedDatabase();
    }

}
