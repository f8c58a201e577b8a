package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Works on the "session" table (the chat list) of the logged-in database: one row per private
 * chat (by uid) and one per system session (by type, uid 0). Each method gives null, 0 or no
 * change when the database is null or closed.
 */
public class SessionDbHelper {

    private static final String TAG = "SessionDbHelper";

    public static SessionDbHelper instance;

    public SQLiteDatabase db;
    /** Uids whose profiles the chat list has asked for in its current pass. */
    public HashSet<Integer> uidSet;
    /** Uids known to have a row. */
    public HashSet<Integer> cache;

    /** The database is fixed here and kept for the life of the instance. */
    public SessionDbHelper(Context context) {
        db = UDateDbHelperManager.getInstance(context).getLoginedDatabase();
    }

    public static SessionDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionDbHelper.class) {
                if (instance == null) {
                    instance = new SessionDbHelper(context);
                }
            }
        }
        return instance;
    }

    private boolean isAvailable() {
        boolean available = db != null && db.isOpen();
        if (!available) {
            LogUtil.warn(TAG, "db is not available.");
        }
        return available;
    }

    private static int intColumn(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    private static long longColumn(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    private static String textColumn(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    public static SessionItem cursorToItem(Cursor cursor) {
        SessionItem item = new SessionItem();
        item.mId = intColumn(cursor, "_id");
        item.mType = intColumn(cursor, "type");
        item.uid = intColumn(cursor, "uid");
        item.nick = textColumn(cursor, "nick");
        item.avatar = textColumn(cursor, "avatar");
        try {
            String distance = textColumn(cursor, "distance");
            item.distance = distance == null ? 0 : Double.parseDouble(distance);
        } catch (NumberFormatException e) {
            item.distance = 0;
        }
        item.mTime = longColumn(cursor, "timestamp");
        item.mBody = textColumn(cursor, "body");
        item.courting = intColumn(cursor, "courting");
        item.ringId = intColumn(cursor, "ring_id");
        item.ringUrl = textColumn(cursor, "ring_url");
        item.mUnReadNum = intColumn(cursor, "unread_count");
        item.mUpdateTime = longColumn(cursor, "update_time");
        item.in_room = intColumn(cursor, "in_room");
        item.zone = textColumn(cursor, "zone");
        return item;
    }

    private SessionItem findOne(String selection, String... args) {
        if (!isAvailable()) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("session", null, selection, args, null, null, "_id DESC", "1");
            return cursor.moveToFirst() ? cursorToItem(cursor) : null;
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final SessionItem findByUid(int uid) {
        return findOne("uid=?", String.valueOf(uid));
    }

    /** Every stored session, newest first (null when the database is not available). */
    public final ArrayList<SessionItem> listSessions() {
        if (!isAvailable()) {
            return null;
        }
        ArrayList<SessionItem> items = new ArrayList<>();
        try (Cursor cursor = db.query("session", null, null, null, null, null, "CAST(timestamp AS INTEGER) DESC")) {
            while (cursor.moveToNext()) {
                items.add(cursorToItem(cursor));
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
        }
        return items;
    }

    /**
     * Writes the item's row, found by where, and returns the stored unread count. unreadMode 1
     * adds the item's unread count to the stored one, -1 marks all read, 0 stores the item's
     * count. A null nick, avatar or body keeps the stored one.
     */
    private int save(SessionItem item, int unreadMode, String where, String... args) {
        SessionItem stored = findOne(where, args);
        int unread = item.mUnReadNum;
        if (unreadMode < 0) {
            unread = 0;
        } else if (unreadMode > 0 && stored != null) {
            unread += stored.mUnReadNum;
        }
        ContentValues values = new ContentValues();
        values.put("type", item.mType);
        values.put("uid", item.uid);
        if (item.nick != null) values.put("nick", item.nick);
        if (item.avatar != null) values.put("avatar", item.avatar);
        if (item.mBody != null) values.put("body", item.mBody);
        values.put("distance", String.valueOf(item.distance));
        values.put("timestamp", String.valueOf(item.mTime));
        values.put("courting", item.courting);
        values.put("ring_id", item.ringId);
        values.put("ring_url", item.ringUrl);
        values.put("unread_count", unread);
        values.put("update_time", System.currentTimeMillis());
        values.put("in_room", item.in_room);
        values.put("zone", item.zone);
        if (stored == null) {
            db.insert("session", null, values);
        } else {
            db.update("session", values, "_id=?", new String[]{String.valueOf(stored.mId)});
        }
        item.mUnReadNum = unread;
        return unread;
    }

    /** Saves the private chat's row (by uid), see save for unreadMode. */
    public final void setUnreadCount(SessionItem item, int unreadMode) {
        if (item == null || item.uid <= 0 || !isAvailable()) {
            return;
        }
        try {
            save(item, unreadMode, "uid=?", String.valueOf(item.uid));
            if (cache == null) {
                cache = new HashSet<>();
            }
            cache.add(item.uid);
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
        }
    }

    /** Saves the system session of the given type; replaceUnread stores the item's count as it is. */
    public final void saveByType(SessionItem item, int type, boolean replaceUnread) {
        if (item == null || !isAvailable()) {
            return;
        }
        item.mType = type;
        try {
            save(item, replaceUnread ? 0 : 1, "type=? AND uid<=0", String.valueOf(type));
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
        }
    }

    /** The time of the system session of that type, 0 when there is none. */
    public final long latestTimeByType(int type) {
        SessionItem item = findOne("type=? AND uid<=0", String.valueOf(type));
        return item == null ? 0L : item.mTime;
    }

    /** Sets the courting state and its ring on the uid's row. */
    public final void updateRingInfo(int uid, int courting, String ringUrl, int ringId) {
        if (!isAvailable()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("courting", courting);
        values.put("ring_url", ringUrl);
        values.put("ring_id", ringId);
        try {
            db.update("session", values, "uid=?", new String[]{String.valueOf(uid)});
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
        }
    }

    public final void updateCourting(int uid, int courting, String ringUrl, int ringId) {
        updateRingInfo(uid, courting, ringUrl, ringId);
    }

    public final void deleteByUid(int uid) {
        if (!isAvailable()) {
            return;
        }
        try {
            db.delete("session", "uid=?", new String[]{String.valueOf(uid)});
            if (cache != null) {
                cache.remove(uid);
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
        }
    }
}
