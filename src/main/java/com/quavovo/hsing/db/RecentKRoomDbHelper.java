/*
 * Keeps a table of recently visited rooms, recent_kroom, in the logged-in user's SQLite database,
 * and reads it back. saveRoom looks the room up by rid and then updates or inserts the row,
 * stamping it with the current time. getRecentRooms reads rows newest first, up to a page size.
 * toContentValues and fromCursor map between KRoom fields and table columns. Each database method
 * first calls initDatabase, which fetches the database handle again, so work is skipped while no
 * database is available.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;

/**
 * 最近K房的DB
 */
public class RecentKRoomDbHelper {
    public static RecentKRoomDbHelper instance;

    /**
     * Double-checked locking builds a single shared instance on the first call. The constructor
     * runs initDatabase, so database may still be null at that point.
     */
    public static RecentKRoomDbHelper getInstance() {
        if (instance == null) {
            synchronized (RecentKRoomDbHelper.class) {
                if (instance == null) {
                    instance = new RecentKRoomDbHelper();
                }
            }
        }
        return instance;
    }
    /**
     * Replaced on every initDatabase call, and null whenever the manager returns no logged-in
     * database.
     */
    public SQLiteDatabase database;
    public RecentKRoomDbHelper() {
        initDatabase();
    }

    /**
     * Asks the manager for the logged-in database each time it runs. A false result tells callers
     * to skip their work.
     */
    public final boolean initDatabase() {
        UDateDbHelperManager manager = UDateDbHelperManager.getInstance(ArbChatApplication.instance);
        database = manager.getLoginedDatabase();
        return database != null;
    }

    public final boolean checkDatabase() { return initDatabase(); }

    public final void save(KRoom kRoom) { saveRoom(kRoom); }

    /**
     * Works as an upsert keyed on rid, done as a query followed by a separate write. If the query
     * throws, exists stays false and the insert path runs. Both paths set timestamp to the current
     * milliseconds, so the latest save sorts first in getRecentRooms.
     */
    public final void saveRoom(KRoom kRoom) {
        int room_id = kRoom.getRid();
        boolean exists = false;
        Cursor c = null;
        //1.查询本地是否已存储该房间
        if (initDatabase()) {
            try {
                c = database.rawQuery("select rid from recent_kroom where rid = ?",
                        new String[]{String.valueOf(room_id)});
                exists = c != null && c.getCount() > 0;
            } catch (Exception e) {
                LogUtil.warn("DB", e.toString());
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        //2.根据查询结果,执行对应操作...更新或新增
        if (exists) {
            // Fetches the handle again before writing, since the lookup step may have run without
            // one.
            if (initDatabase()) {
                ContentValues cv = toContentValues(kRoom);
                cv.put("timestamp", System.currentTimeMillis());
                database.update("recent_kroom", cv, "rid=?", new String[] {String.valueOf(kRoom.getRid())});
            }
        } else {
            if (initDatabase()) {
                ContentValues cv = toContentValues(kRoom);
                cv.put("timestamp", System.currentTimeMillis());
                database.insert("recent_kroom", null, cv);
            }
        }
    }

    /**
     * Returns an empty list when no database is available. If the query throws, the rooms read
     * before the error are kept. pageSize becomes the LIMIT clause as text, so 10 gives "10".
     */
    public final ArrayList getRecentRooms(int pageSize) {
        ArrayList result = new ArrayList();
        if (!initDatabase()) {
            return result;
        }
        Cursor c = null;
        try {
            //1.按时间倒序查询最近存储的房间
            c = database.query("recent_kroom", null, null,
                    null, null, null,
                    "timestamp DESC ", String.valueOf(pageSize));
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    result.add(fromCursor(c));
                }
                c.close();
            }
        } catch (Exception e) {
            LogUtil.warn("DB", e.toString());
        } finally {
            // Closes the cursor when there were no rows or an exception struck before the close in
            // the loop branch.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return result;
    }

    /**
     * type and total go through Integer.parseInt, so a null or non-numeric value throws
     * NumberFormatException. game_type is stored as text, so 3 gives "3". room_country is added
     * only when it is non-empty. On update this keeps the stored value, and on insert the column
     * keeps its default.
     */
    public static ContentValues toContentValues(KRoom kRoom) {
        ContentValues cv = new ContentValues();
        cv.put("rid", kRoom.getRid());
        cv.put("pic_url", kRoom.getPic_url());
        cv.put("rname", kRoom.getRname());
        cv.put("intro", kRoom.getIntro());
        cv.put("type", Integer.parseInt(kRoom.getType()));
        cv.put("room_type", "" + kRoom.getGame_type());
        cv.put("passwd", kRoom.getPasswd());
        cv.put("bulletin", kRoom.getBulletin());
        cv.put("owner", kRoom.getOwner());
        cv.put("total", Integer.parseInt(kRoom.getTotal()));
        cv.put("users", kRoom.getUsers());
        cv.put("needPasswd", kRoom.getNeedPasswd());
        cv.put("little_game_type", kRoom.getLittle_game_type());
        String room_country = kRoom.getNationalFlag();
        if (!TextUtils.isEmpty(room_country)) {
            cv.put("room_country", room_country);
        }

        return cv;
    }

    /**
     * Expects the cursor to be positioned on a row. Numbers are turned back into strings for the
     * setters, so rid 42 becomes "42", and users is read as a long and cast to int.
     */
    public static KRoom fromCursor(Cursor c) {
        int rid = c.getInt(c.getColumnIndex("rid"));
        String pic_url = c.getString(c.getColumnIndex("pic_url"));
        String rname = c.getString(c.getColumnIndex("rname"));
        String intro = c.getString(c.getColumnIndex("intro"));
        int type = c.getInt(c.getColumnIndex("type"));
        String game_type = c.getString(c.getColumnIndex("room_type"));
        String passwd = c.getString(c.getColumnIndex("passwd"));
        String bulletin = c.getString(c.getColumnIndex("bulletin"));
        int owner = c.getInt(c.getColumnIndex("owner"));
        int total = c.getInt(c.getColumnIndex("total"));
        long users = c.getLong(c.getColumnIndex("users"));
        String needPasswd = c.getString(c.getColumnIndex("needPasswd"));
        int little_game_type = c.getInt(c.getColumnIndex("little_game_type"));
        String room_country = c.getString(c.getColumnIndex("room_country"));

        KRoom kRoom = new KRoom();
        kRoom.setRid("" + rid);
        kRoom.setPic_url(pic_url);
        kRoom.setRname(rname);
        kRoom.setIntro(intro);
        kRoom.setType("" + type);
        kRoom.setGame_type(game_type);
        kRoom.setPasswd(passwd);
        kRoom.setBulletin(bulletin);
        kRoom.setOwner("" + owner);
        kRoom.setTotal("" + total);
        kRoom.setUsers((int) users);
        kRoom.setNeedPasswd(needPasswd);
        kRoom.setLittle_game_type(little_game_type);
        kRoom.setNationalFlag(room_country);
        return kRoom;
    }
}
