/*
 * Background task that stores one Notice as a row of the notice table through its owning helper's
 * database. It returns early if the database is closed or the notice is null. Otherwise it copies
 * each field into a ContentValues and inserts it inside a transaction whose failures are
 * swallowed.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;

import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.LogUtil;

class InsertNoticeTask implements Runnable {

    public final InteractiveNotificationDbHelper owner;
    public final Notice notice;
    
    public InsertNoticeTask(InteractiveNotificationDbHelper inst, Notice n) {
        owner = inst;
        notice = n;
    }

    @Override
    public final void run() {

        if (!owner.isAvailable()) {
            return;
        }
        if (notice == null)
            return;
        LogUtil.debug("InteractiveNotificationDbHelper", "insert imm " + notice.toString());
        ContentValues values = new ContentValues();
        values.put("msg_id", notice.msgId);
        values.put("from_uid", notice.fromUid);
        values.put("to_uid", notice.toUid);
        values.put("read", notice.read);
        values.put("time", notice.time);
        values.put("type", notice.type);
        values.put("comment_id", notice.comment_id);
        values.put("sc_usid", notice.sc_usid);
        values.put("to_sc_id", notice.to_sc_id);
        values.put("heartbeat_type", notice.heartbeat_type);
        values.put("comment_type", notice.comment_type);
        values.put("avatar", notice.avatar);
        values.put("nike", notice.nick);
        values.put("content_first", notice.content_first);
        values.put("content_second", notice.content_second);
        values.put("gid", notice.gid);
        values.put("num", notice.num);
        values.put("charm", notice.charm);
        values.put("gift_name", notice.gift_name);
        values.put("window_type", notice.window_type);
        values.put("window_content", notice.window_content);
        // Stored as 1 or 0, and cursorToNotice reads back only 1 as true.
        values.put("is_follow", notice.is_follow ? 1 : 0);

        // insertOrThrow makes any insert failure throw, which skips setTransactionSuccessful, so
        // endTransaction rolls the attempt back. The exception is then dropped, so the caller gets
        // no signal that the row was not written.
        try {

            owner.database.beginTransaction();
            owner.database.insertOrThrow("notice", null, values);
            owner.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                owner.database.endTransaction();
            } catch (Exception e) {
            }
        }
    }
    
}
