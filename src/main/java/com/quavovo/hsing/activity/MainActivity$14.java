package com.quavovo.hsing.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.utils.LogUtil;

/**
 * Counts what the messages tab badge shows: the unread chat messages of all sessions plus the
 * unread notices, then sets the badge on the main thread (MainActivity$14$1).
 */
class MainActivity$14 implements Runnable {
    public final MainActivity activity;

    public MainActivity$14(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int unreadMessages = 0;
        SQLiteDatabase db = SessionDbHelper.getInstance(activity).db;
        if (db != null && db.isOpen()) {
            try (Cursor cursor = db.rawQuery("select sum(unread_count) from session", null)) {
                if (cursor.moveToFirst()) {
                    unreadMessages = cursor.getInt(0);
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowableNoMessage("MainActivity", e);
            }
        }
        int unreadNotices = InteractiveNotificationDbHelper.getInstance(activity).getUnreadCount(0);
        activity.runOnUiThread(new MainActivity$14$1(this, unreadMessages, unreadNotices));
    }
}
