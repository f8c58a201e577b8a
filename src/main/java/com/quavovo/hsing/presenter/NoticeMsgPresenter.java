/*
 * Pages interaction notices out of the local notice table rather than the network. Each load runs
 * on the short-task pool and reads up to 20 rows from start, newest first, filtered by type unless
 * type is 0. The result is posted through UIHandler for onLoadSuccess. When the database is
 * unavailable or the query throws, an empty list is still delivered, so the caller gets an answer
 * either way.
 */
package com.quavovo.hsing.presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telletor.base.BaseLoadMorePresenter;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;

public class NoticeMsgPresenter extends BaseLoadMorePresenter<Notice> {
    /**
     * Notice type matched against the type column of the notice table.
     */
    public final int type;

    public NoticeMsgPresenter(int type) {
        this.type = type;
    }

    @Override
    public final void loadDatas(final boolean isRefresh, final int start) {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                InteractiveNotificationDbHelper helper = InteractiveNotificationDbHelper.getInstance(ArbChatApplication.instance);
                final ArrayList<Notice> list = new ArrayList<>();
                // An unavailable helper skips the query, and an empty page is reported.
                if (helper.isAvailable()) {
                    Cursor cursor = null;
                    String selection;
                    String[] selectionArgs;
                    // type 0 loads notices of every type
                    if (type != 0) {
                        selectionArgs = new String[]{String.valueOf(type)};
                        selection = "type=?";
                    } else {
                        selection = null;
                        selectionArgs = null;
                    }
                    try {
                        SQLiteDatabase db = helper.database;
                        int end = start + 20;
                        // Notices come newest first by _id. For start 40, the LIMIT clause is
                        // "40,20".
                        cursor = db.query("notice", null, selection, selectionArgs, null, null, "_id desc", start + "," + (end - start));
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                list.add(InteractiveNotificationDbHelper.cursorToNotice(cursor));
                            }
                            // The cursor is closed after reading, and finally closes it again only
                            // if it is still open, so an exception mid-read still releases it.
                            cursor.close();
                        }
                    } catch (Exception e) {
                        LogUtil.warn("DB", e.toString());
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
                // Results go through UIHandler rather than calling onLoadSuccess from the pool
                // thread.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadSuccess(isRefresh, start, list);
                    }
                });
            }
        });
    }
}
