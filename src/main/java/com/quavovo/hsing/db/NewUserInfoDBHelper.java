package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.LogUtil;

/**
 * Works on the "user_info" table of the public database: the profile fields of users seen lately,
 * one row per uid, so a profile shows before the server answers. Each method gives null, false or
 * no change when the database is null or closed.
 */
public class NewUserInfoDBHelper {

    private static final String TAG = "NewUserInfoDBHelper";
    private static final String TABLE = "user_info";

    public static NewUserInfoDBHelper instance;

    public SQLiteDatabase database;

    public NewUserInfoDBHelper(Context context) {
        database = UDateDbHelperManager.getInstance(context).getPublicDatabase();
    }

    public static NewUserInfoDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NewUserInfoDBHelper.class) {
                if (instance == null) {
                    instance = new NewUserInfoDBHelper(context);
                }
            }
        }
        return instance;
    }

    private boolean isAvailable() {
        return database != null && database.isOpen();
    }

    /** The row for the user: the columns of the table that NewUserInfo has. */
    public static ContentValues toContentValues(NewUserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("uid", userInfo.uid);
        values.put("nick", userInfo.nick);
        values.put("avatar", userInfo.avatar);
        values.put("sex", userInfo.sex);
        values.put("age", userInfo.age);
        values.put("birthday", userInfo.birthday);
        values.put("height", userInfo.height);
        values.put("school", userInfo.school);
        values.put("mobile", userInfo.mobile);
        values.put("sign", userInfo.sign);
        values.put("identity", userInfo.identity);
        values.put("zone", userInfo.zone);
        values.put("fansNum", userInfo.fansNum);
        values.put("focusnum", userInfo.focusNum);
        values.put("friend", userInfo.friend);
        values.put("perfect", userInfo.perfect);
        values.put("distance", userInfo.distance);
        values.put("listen", userInfo.listen);
        values.put("photos", userInfo.photos);
        values.put("lock", userInfo.lock ? 1 : 0);
        values.put("modify", String.valueOf(userInfo.modify));
        return values;
    }

    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static NewUserInfo fromCursor(Cursor cursor) {
        NewUserInfo userInfo = new NewUserInfo();
        userInfo.uid = text(cursor, "uid");
        userInfo.nick = text(cursor, "nick");
        userInfo.avatar = text(cursor, "avatar");
        userInfo.sex = text(cursor, "sex");
        userInfo.age = text(cursor, "age");
        userInfo.birthday = text(cursor, "birthday");
        userInfo.height = text(cursor, "height");
        userInfo.school = text(cursor, "school");
        userInfo.mobile = text(cursor, "mobile");
        userInfo.sign = text(cursor, "sign");
        userInfo.identity = text(cursor, "identity");
        userInfo.zone = text(cursor, "zone");
        userInfo.fansNum = text(cursor, "fansNum");
        userInfo.focusNum = text(cursor, "focusnum");
        userInfo.friend = text(cursor, "friend");
        userInfo.perfect = text(cursor, "perfect");
        userInfo.distance = text(cursor, "distance");
        userInfo.listen = text(cursor, "listen");
        userInfo.photos = text(cursor, "photos");
        userInfo.lock = "1".equals(text(cursor, "lock"));
        try {
            userInfo.modify = Long.parseLong(text(cursor, "modify"));
        } catch (Exception e) {
            userInfo.modify = 0L;
        }
        return userInfo;
    }

    public final synchronized boolean containsUser(int uid) {
        if (!isAvailable()) {
            return false;
        }
        try (Cursor cursor = database.query(TABLE, new String[]{"uid"}, "uid=?", new String[]{String.valueOf(uid)}, null, null, null)) {
            return cursor.getCount() > 0;
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
            return false;
        }
    }

    public final synchronized NewUserInfo queryUserInfo(int uid) {
        if (!isAvailable()) {
            return null;
        }
        try (Cursor cursor = database.query(TABLE, null, "uid=?", new String[]{String.valueOf(uid)}, null, null, "_id DESC", "1")) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
            return null;
        }
    }

    /** Adds the user's row, stamped with the current time. */
    public final synchronized void insertUserInfo(NewUserInfo userInfo) {
        if (userInfo == null || !isAvailable()) {
            return;
        }
        userInfo.modify = System.currentTimeMillis();
        try {
            database.insert(TABLE, null, toContentValues(userInfo));
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
        }
    }

    public final synchronized void updateFriend(int uid, int friend) {
        if (!isAvailable()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("friend", String.valueOf(friend));
        try {
            database.update(TABLE, values, "uid=?", new String[]{String.valueOf(uid)});
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
        }
    }
}
