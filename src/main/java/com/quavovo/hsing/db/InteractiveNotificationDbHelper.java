/*
 * Wraps the logged-in user's database for reading and updating notice rows. One instance is built
 * lazily, and every method first checks isAvailable, so a closed or missing database turns reads
 * into empty results and writes into no-ops. Inserts go to a thread pool through InsertNoticeTask,
 * while reads and updates run on the caller's thread. cursorToNotice is the shared mapping from
 * row to object.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;

public class InteractiveNotificationDbHelper {


    /**
     * Built once in getInstance; the context passed on later calls is not used.
     */
    public static InteractiveNotificationDbHelper instance;

    /**
     * Set at construction from the logged-in database, and isAvailable guards every use against it
     * being null or closed.
     */
    public SQLiteDatabase database;

    public InteractiveNotificationDbHelper(Context context) {
        database = UDateDbHelperManager.getInstance(context).getLoginedDatabase();
    }

    public static InteractiveNotificationDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (InteractiveNotificationDbHelper.class) {
                if (instance == null) {
                    instance = new InteractiveNotificationDbHelper(context);
                }
            }
        }
        return instance;
    }

    public final boolean isAvailable() {
        boolean available = database != null && database.isOpen();
        if (!available) {
            LogUtil.warn("InteractiveNotificationDbHelper", "db is not available.");
        }
        return available;
    }

    /**
     * Returns at once, and the row is written later on a pool thread; an insert failure is not
     * reported back.
     */
    public final void insertNoticeAsync(final Notice notice) {
        ThreadPool.getInstance().executeShort(new InsertNoticeTask(this, notice));
    }


    /**
     * Lists only type-3 notices, newest first by _id. On a query error it logs and returns
     * whatever rows were read so far. The cursor is closed after iteration or, if an exception
     * came first, in the finally block.
     */
    public final ArrayList<Notice> getNotices() {
        ArrayList<Notice> notices = new ArrayList<Notice>();
        if (!isAvailable()) {
            return notices;
        }
        Cursor cursor = null;
        String selection = "type=?";
        String[] selectionArgs = {String.valueOf(3)};
        String order = "_id desc";
        try {
            cursor = database.query("notice", null, selection, selectionArgs, null,
                    null, order);
            if (cursor != null && cursor.getCount() > 0) {
                Notice notice = null;
                while (cursor.moveToNext()) {
                    notice = cursorToNotice(cursor);
                    notices.add(notice);
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.warn("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return notices;
    }

    /**
     * Counts rows with read=0. Type 0 means all types; otherwise the type must match too, so
     * getUnreadCount(3) counts unread type-3 rows. On a query error the method logs and falls
     * through to return count, which stays 0.
     */
    public final int getUnreadCount(int noticeType) {
        if (!isAvailable()) {
            return 0;
        }
        String selection ;
        String[] selectionArgs;

        if (noticeType != 0) {
            selection = "read=? and "+ "type=?";
            selectionArgs = new String[] {String.valueOf(0),String.valueOf(noticeType)};
        }else {
            selection = "read=?";
            selectionArgs = new String[] {String.valueOf(0)};
        }

        Cursor cursor = null;

        int count = 0;
        try {
            cursor = database.query("notice",null, selection, selectionArgs, null, null,null);
            return cursor.getCount();
        } catch (Exception e) {
            LogUtil.warn("DB", e.toString());
        } finally {
            FileUtil.closeable(cursor);
        }
        return count;
    }

    /**
     * Sets read=1 on every row of the given type. Unlike the other queries, an update error is not
     * caught here and reaches the caller.
     */
    public final void markRead(int noticeType) {
        if (!isAvailable()) {
            return;
        }
        String where = "type=?";
        String[] selectionArgs = {String.valueOf(noticeType)};
        ContentValues values = new ContentValues();
        values.put("read", 1);
        database.update("notice", values, where, selectionArgs);
    }

    /**
     * Changes is_follow only on type-3 rows from the given sender, which are the same rows
     * getNotices lists; errors are printed and dropped.
     */
    public final void updateFollow(int fromUid,final int isFollow) {

        if(!isAvailable()){
            return ;
        }

        String where = "type=? and from_uid=?";
        String[] selectionArgs = {String.valueOf(3), String.valueOf(fromUid)};
        ContentValues values = new ContentValues();
        values.put("is_follow", isFollow);
        try{
            database.update("notice", values, where, selectionArgs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Maps the cursor's current row to a Notice by column name, so the cursor must include every
     * column read here, as getNotices' null projection does. The cursor is neither moved nor
     * closed.
     */
    public static Notice cursorToNotice(Cursor cursor) {

        Notice notice = new Notice();
        notice.msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
        notice.read = cursor.getInt(cursor.getColumnIndex("read"));
        notice.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        notice.content_first = cursor.getString(cursor.getColumnIndex("content_first"));
        notice.content_second = cursor.getString(cursor.getColumnIndex("content_second"));
        notice.nick = cursor.getString(cursor.getColumnIndex("nike"));
        notice.time = cursor.getLong(cursor.getColumnIndex("time"));
        notice.fromUid = cursor.getInt(cursor.getColumnIndex("from_uid"));
        notice.toUid = cursor.getInt(cursor.getColumnIndex("to_uid"));
        notice.type = cursor.getInt(cursor.getColumnIndex("type"));
        notice.toUid = cursor.getInt(cursor.getColumnIndex("to_uid"));
        notice.comment_id = cursor.getInt(cursor.getColumnIndex("comment_id"));
        notice.sc_usid = cursor.getInt(cursor.getColumnIndex("sc_usid"));
        notice.to_sc_id = cursor.getInt(cursor.getColumnIndex("to_sc_id"));
        notice.heartbeat_type = cursor.getInt(cursor.getColumnIndex("heartbeat_type"));
        notice.comment_type = cursor.getInt(cursor.getColumnIndex("comment_type"));
        notice.gid = cursor.getInt(cursor.getColumnIndex("gid"));
        notice.num = cursor.getInt(cursor.getColumnIndex("num"));
        notice.charm = cursor.getInt(cursor.getColumnIndex("charm"));
        notice.window_type = cursor.getInt(cursor.getColumnIndex("window_type"));
        notice.is_follow = cursor.getInt(cursor.getColumnIndex("is_follow"))==1?true:false;
        notice.gift_name = cursor.getString(cursor.getColumnIndex("gift_name"));
        notice.window_content = cursor.getString(cursor.getColumnIndex("window_content"));
        return notice;
    }
}
