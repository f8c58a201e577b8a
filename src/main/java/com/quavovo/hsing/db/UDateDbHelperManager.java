/*
 * Opens, upgrades and closes two SQLite databases: one shared public file and one file per
 * logged-in user, named from the uid. A process-wide manager singleton opens each handle lazily on
 * first request. Its two inner SQLiteOpenHelper subclasses build the base schema on creation and
 * then replay incremental migration steps keyed on the old version. Closing resets the static
 * instances of the listed helpers before closing the matching file. Closing both files also drops
 * the manager singleton, so the next getInstance call builds a fresh one. columnExists lets each
 * migration step run again without failing on columns already added.
 */
package com.quavovo.hsing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.LogUtil;

import java.util.HashSet;

import unnamed.UiHelpersKt;

public class UDateDbHelperManager {
    private static final String TAG = "RcDbHelperManager";

    /**
     * Process-wide singleton, set by getInstance and cleared by closeAllDatabase.
     */
    public static UDateDbHelperManager instance;
    /**
     * Context from the first getInstance call; later calls with other contexts keep this one, and
     * it is passed to every helper built while closing.
     */
    public Context context = null;
    /**
     * Shared handle, reopened by getPublicDatabase whenever it is null or has been closed.
     */
    public SQLiteDatabase publicDatabase = null;
    /**
     * Handle for the current user's file; null until getLoginedDatabase or openLoginedDatabase
     * succeeds, and null again after closeLoginedDatabase.
     */
    public SQLiteDatabase loginedDatabase = null;
    public PublicDbHelper publicDbHelper = null;
    public LoginedUserDbHelper loginedDbHelper = null;

    /**
     * 判断数据库中的列是否存在
     *
     * @param db 数据库
     * @param tableName 表名
     * @param columnName 列名
     * @return true 存在  false 不存在
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean bret = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (columnName.equals(name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null columnName, is printed and reported as false, so the
            // caller then tries the ALTER.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return bret;
    }

    public UDateDbHelperManager(Context context) {
        this.context = context;
        new DbContext(context);
    }

    /**
     * The double-checked lock makes concurrent first calls build only one manager; once one
     * exists, the context argument is ignored.
     */
    public static UDateDbHelperManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UDateDbHelperManager.class) {
                if (instance == null) {
                    instance = new UDateDbHelperManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 关闭数据库并置空所有的单例
     */
    public final void close() { closeAllDatabase(); }

    /**
     * instance is cleared after both closes, so the next getInstance builds a new manager whose
     * handles start as null.
     */
    public final void closeAllDatabase() {
        closePublicDatabase();
        closeLoginedDatabase();
        instance = null;
    }

    public final void closePublicDatabase() {
        // Nothing is done when the public file was never opened; the helper instances below are
        // reset only if it was.
        if (publicDatabase == null) {
            return;
        }

        // 置空依赖公共数据库的单例
        NewUserInfoDBHelper.getInstance(context);
        NewUserInfoDBHelper.instance = null;
        // Building a UserAlbumDBHelper here calls getPublicDatabase, which returns the still-open
        // handle because the file is closed only further down. The new instance is then dropped at
        // once, like the others here.
        if (UserAlbumDBHelper.instance == null) {
            synchronized (UserAlbumDBHelper.class) {
                if (UserAlbumDBHelper.instance == null) {
                    UserAlbumDBHelper.instance = new UserAlbumDBHelper(context);
                }
            }
        }
        UserAlbumDBHelper.instance = null;
        BgmLocalDbHelper.getInstance();
        BgmLocalDbHelper.instance = null;
        KtvMusicDbHelper.getInstance();
        KtvMusicDbHelper.instance = null;

        //close database files
        if (null != publicDatabase) {
            // publicDatabase is nulled inside the try and again in finally. Even if a close
            // throws, the field ends null and the next getPublicDatabase builds a new helper.
            try {
                publicDatabase.close();
                publicDatabase = null;
                publicDbHelper.close();
            } catch (Exception ex) {
                LogUtil.error(TAG, "Exception when closing db");
                ex.printStackTrace();
            } finally {
                publicDatabase = null;
            }
        }
    }

    public final void closeLoginedDatabase() {
        if (loginedDatabase == null) {
            return;
        }

        // 置空依赖登录用户数据库的单例
        SessionDbHelper sessionHelper = SessionDbHelper.getInstance(context);
        SessionDbHelper.instance = null;
        // The session helper's cache is emptied and detached from the instance just fetched, so
        // code still holding that instance finds the cache null.
        HashSet<?> cache = sessionHelper.cache;
        if (cache != null) {
            cache.clear();
            sessionHelper.cache = null;
        }
        InteractiveNotificationDbHelper notificationHelper = InteractiveNotificationDbHelper.getInstance(context);
        InteractiveNotificationDbHelper.instance = null;
        // The notification helper's database reference is cleared so the old instance no longer
        // points at the file closed below.
        notificationHelper.database = null;
        // As with the album helper, building a UserTransactionDBHelper here calls
        // getLoginedDatabase. That call returns the current handle because loginedDatabase is not
        // yet null.
        if (UserTransactionDBHelper.instance == null) {
            synchronized (UserTransactionDBHelper.class) {
                if (UserTransactionDBHelper.instance == null) {
                    UserTransactionDBHelper.instance = new UserTransactionDBHelper(context);
                }
            }
        }
        UserTransactionDBHelper.instance = null;
        RecentKRoomDbHelper.getInstance();
        RecentKRoomDbHelper.instance = null;

        //close database files
        if (null != loginedDatabase) {
            LogUtil.debug(TAG, "close logined db.");

            // Same pattern as the public close: the field is nulled in finally, so a failed close
            // still lets getLoginedDatabase reopen.
            try {
                loginedDatabase.close();
                loginedDatabase = null;
                loginedDbHelper.close();
            } catch (Exception ex) {
                LogUtil.error(TAG, "Exception when closing MY db");
                ex.printStackTrace();
            } finally {
                loginedDatabase = null;
            }
        }
    }

    /**
     * 获取登录用户数据库对象
     */
    public final SQLiteDatabase getLoginedDatabase() {
        // Opens lazily for the uid reported by the application. Unlike the public getter, it
        // checks only for null, not isOpen. If that uid is 0, openLoginedDatabase returns without
        // opening and this method returns null, so callers must handle null before login.
        if (loginedDatabase == null) {
            synchronized (this) {
                if (loginedDatabase == null) {
                    openLoginedDatabase(ArbChatApplication.instance.getUid());
                }
            }
        }
        return loginedDatabase;
    }

    /**
     * 获取公共数据库对象
     */
    public final SQLiteDatabase getPublicDatabase() {
        // Reopens when the handle is null or was closed elsewhere; the second check under the lock
        // keeps two threads from each building a helper.
        if (null == publicDatabase || !publicDatabase.isOpen()) {
            synchronized (this) {
                if (null == publicDatabase || !publicDatabase.isOpen()) {
                    // The logged name and version are written out by hand and must be kept in step
                    // with the PublicDbHelper constructor.
                    LogUtil.info(TAG, "DATABASE_NAME=wala.db,DATABASE_VERSION=31");
                    publicDbHelper = new PublicDbHelper(context);
                    publicDatabase = publicDbHelper.getWritableDatabase();
                }
            }
        }
        return publicDatabase;
    }

    public final void openLoginedDatabase(int iUid) {
        LogUtil.info(TAG, "open logined db, uid " + iUid);

        // With a uid of 0 no user file can be named, so the method logs and returns, leaving
        // loginedDatabase null.
        if (0 == iUid) {
            LogUtil.error(TAG, "uid is 0, can not open logined database.");
            return;
        }

        // The file name is built from the uid and the .db suffix, giving one file per user.
        String dbName = UiHelpersKt.concatIntString(iUid, ".db");

        LogUtil.info(TAG, "DATABASE_NAME=" + dbName + ",DATABASE_VERSION=31");
        // An already open handle is kept even when iUid differs, so switching users needs
        // closeLoginedDatabase first.
        if (null == loginedDatabase) {
            loginedDbHelper = new LoginedUserDbHelper(context, dbName);
            loginedDatabase = loginedDbHelper.getWritableDatabase();
        }
    }

    /**
     * Opens wala.db at schema version 31; SQLiteOpenHelper calls onCreate for a new file and
     * onUpgrade when the stored version is lower.
     */
    public class PublicDbHelper extends SQLiteOpenHelper {

        public PublicDbHelper(Context context) {
            super(context, "wala.db", null, 31);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            //用户表
            String sql = "CREATE TABLE IF NOT EXISTS user_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid VARCHAR(20),height VARCHAR(20),career VARCHAR(20),emotion VARCHAR(20),school VARCHAR(20),edu VARCHAR(20),mobile VARCHAR(100),sex VARCHAR(20),age VARCHAR(20),credit VARCHAR(20),nick VARCHAR(100),body VARCHAR(20),sign VARCHAR(300),avatar VARCHAR(300),avatar_medium VARCHAR(300),avatar_small VARCHAR(300),birthday VARCHAR(100),country VARCHAR(20),identity VARCHAR(20),zone VARCHAR(20),fansNum VARCHAR(20),focusnum VARCHAR(20),subcribe VARCHAR(20),friend VARCHAR(20),perfect VARCHAR(20),distance VARCHAR(20),listen VARCHAR(20),song VARCHAR(300),photos INTEGER(20),lock INTEGER(1),modify VARCHAR(100))";
            db.execSQL(sql);

            // A new file gets only the base user_info table here, then runs the upgrade path from
            // version 5 so that every later step builds the rest. The steps skip tables and
            // columns already present, so running them on a fresh table is harmless.
            onUpgrade(db, 5, 31);
        }

        /**
         * Overriding with an empty body replaces SQLiteOpenHelper's default, which throws on
         * downgrade, so a file with a higher stored version opens with its schema unchanged.
         */
        @Override
        public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.info(TAG, "public onUpgrade  old " + oldVersion + " , new " + newVersion);
            // Each branch tests only oldVersion, so every branch above the old version runs, in
            // order. For example, an upgrade from 17 skips the first four branches and runs the <
            // 19, < 26 and < 27 steps. newVersion is only logged.
            if (oldVersion <= 5) {
                // user_album is created here, ahead of the version 27 step that adds columns to
                // it. columnExists on a missing table returns false and the ALTER would then fail,
                // so this order must hold.
                String sql = "CREATE TABLE IF NOT EXISTS user_album(_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,uid INTEGER,path VARCHAR,delete_at VARCHAR,create_at VARCHAR,modify VARCHAR(100))";
                db.execSQL(sql);
                //判断字段是否存在数据库中 ，没有就添加
                if (!columnExists(db, "user_info", "symbol")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN symbol INTEGER");
                }

                if (!columnExists(db, "user_info", "tag")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN tag VARCHAR");
                }
            }
            if (oldVersion < 12) {
                String sql = "CREATE TABLE IF NOT EXISTS bgm_Local(_id INTEGER PRIMARY KEY,path TEXT,title TEXT ,artist TEXT,duration INTEGER,date_modified INTEGER)";
                db.execSQL(sql);
            }
            if (oldVersion < 15) {//创建KTV歌曲库DB
                db.execSQL("CREATE TABLE IF NOT EXISTS ktv_music(music_id INTEGER PRIMARY KEY,path_mp3 TEXT,path_lyric TEXT,title TEXT ,artist TEXT,duration INTEGER)");
                //用户卡 user_info 表添加字段 avatarFrame carFrame
                if (!columnExists(db, "user_info", "avatarFrame")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN avatarFrame VARCHAR");
                }

                if (!columnExists(db, "user_info", "carFrame")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN carFrame VARCHAR");
                }
            }
            // Each column is added only if missing, so a fresh file or a partly applied earlier
            // run does not make the ALTER fail.
            if (oldVersion < 17) {
                if (!columnExists(db, "user_info", "audit_avatar")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN audit_avatar VARCHAR");
                }

                if (!columnExists(db, "user_info", "cpUid")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN cpUid VARCHAR");
                }

                if (!columnExists(db, "user_info", "cp_avatar")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN cp_avatar TEXT");
                }

                if (!columnExists(db, "user_info", "ring_url")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN ring_url TEXT");
                }

                if (!columnExists(db, "user_info", "cp_nick")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN cp_nick VARCHAR");
                }

                if (!columnExists(db, "user_info", "sweet_value")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN sweet_value VARCHAR");
                }

                if (!columnExists(db, "user_info", "cp_lv")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN cp_lv VARCHAR");
                }

                if (!columnExists(db, "user_info", "cp_lv_name")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN cp_lv_name VARCHAR");
                }
            }
            if (oldVersion < 19) {
                if (!columnExists(db, "user_info", "friend_goal")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN friend_goal VARCHAR");
                }

                if (!columnExists(db, "user_info", "job")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN job VARCHAR");
                }

                if (!columnExists(db, "user_info", "smoke")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN smoke VARCHAR");
                }

                if (!columnExists(db, "user_info", "drink")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN drink VARCHAR");
                }

                //用户卡 user_info 表添加字段 bodybuilding pet path
                if (!columnExists(db, "user_info", "bodybuilding")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN bodybuilding VARCHAR");
                }

                if (!columnExists(db, "user_info", "pet")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN pet VARCHAR");
                }

                if (!columnExists(db, "user_info", "default_path")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN default_path VARCHAR");
                }

                if (!columnExists(db, "user_info", "path1")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN path1 VARCHAR");
                }

                if (!columnExists(db, "user_info", "path2")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN path2 VARCHAR");
                }

                if (!columnExists(db, "user_info", "path3")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN path3 VARCHAR");
                }

                if (!columnExists(db, "user_info", "path4")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN path4 VARCHAR");
                }

                if (!columnExists(db, "user_info", "path5")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN path5 VARCHAR");
                }

                //user_info 表添加问答字段
                if (!columnExists(db, "user_info", "question")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN question VARCHAR");
                }
                if (!columnExists(db, "user_info", "ques_type")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN ques_type INTEGER");
                }
                if (!columnExists(db, "user_info", "qid")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN qid INTEGER");
                }
                if (!columnExists(db, "user_info", "content")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN content VARCHAR");
                }
                //添加 fc_path、duration 字段到 user_info 表中
                if (!columnExists(db, "user_info", "fc_path")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN fc_path VARCHAR");
                }
                if (!columnExists(db, "user_info", "duration")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN duration INTEGER");
                }
            }

            if (oldVersion < 26) {
                if (!columnExists(db, "user_info", "relation")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN relation VARCHAR");
                }
                if (!columnExists(db, "user_info", "value")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN value INTEGER");
                }
                if (!columnExists(db, "user_info", "value_all")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN value_all INTEGER");
                }
                if (!columnExists(db, "user_info", "total")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN total INTEGER");
                }

                if (!columnExists(db, "user_info", "user_relation")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN user_relation INTEGER");
                }

                if (!columnExists(db, "user_info", "relation_chat_tm")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN relation_chat_tm INTEGER");
                }

                if (!columnExists(db, "user_info", "active_relation")) {
                    db.execSQL("ALTER TABLE user_info ADD COLUMN active_relation INTEGER");
                }
            }
            if (oldVersion < 27) {
                if (!columnExists(db, "user_album", "be_viewend")) {
                    db.execSQL("ALTER TABLE user_album ADD COLUMN be_viewend INTEGER");
                }

                if (!columnExists(db, "user_album", "be_viewend_count")) {
                    db.execSQL("ALTER TABLE user_album ADD COLUMN be_viewend_count INTEGER");
                }

                if (!columnExists(db, "user_album", "blurry")) {
                    db.execSQL("ALTER TABLE user_album ADD COLUMN blurry INTEGER");
                }
            }
        }


    }

    /**
     * Per-user file, opened at version 31 under the name chosen by openLoginedDatabase.
     */
    public class LoginedUserDbHelper extends SQLiteOpenHelper {

        public LoginedUserDbHelper(Context context, String name) {
            super(context, name, null, 31);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            //会话表
            String sql = "CREATE TABLE  IF NOT EXISTS session ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,type INTEGER, nick TEXT, avatar TEXT, distance TEXT, uid INTEGER, timestamp TEXT, body TEXT)";
            db.execSQL(sql);

            //最近K房表
            String sql2 = "CREATE TABLE  IF NOT EXISTS recent_kroom ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,rid INTEGER, type INTEGER, owner INTEGER, users INTEGER, total INTEGER, passwd TEXT, pic_url TEXT, bulletin TEXT, rname TEXT, intro TEXT, room_type TEXT, needPasswd TEXT, timestamp TEXT)";
            db.execSQL(sql2);

            // Replays every step from version 1. recent_kroom already has needPasswd at this
            // point, so the version 4 step finds it and skips the ALTER. The notice table comes
            // only from the version 11 step.
            onUpgrade(db, 1, 31);
        }

        @Override
        public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }


        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.info(TAG, "logined onUpgrade  old " + oldVersion + " , new " + newVersion);
            //版本小于等于4时创建最近K房表
            if (oldVersion <= 4) {
                // Repeats the onCreate statement with IF NOT EXISTS, so files older than version 5
                // gain the table.
                String sql2 = "CREATE TABLE  IF NOT EXISTS recent_kroom ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,rid INTEGER, type INTEGER, owner INTEGER, users INTEGER, total INTEGER, passwd TEXT, pic_url TEXT, bulletin TEXT, rname TEXT, intro TEXT, room_type TEXT, needPasswd TEXT, timestamp TEXT)";
                db.execSQL(sql2);

                //添加 needPasswd 字段 的存在，没有即添加字段
                if (!columnExists(db, "recent_kroom", "needPasswd")) {
                    db.execSQL("ALTER TABLE recent_kroom ADD COLUMN needPasswd TEXT");
                }
            }
            // Upgrading from version 20, for instance, runs only the < 22, < 25 and < 29 branches
            // below.
            if (oldVersion < 10) {
                //添加 K房 游戏相关 字段 little_game_type 即为 游戏类型

                if (!columnExists(db, "recent_kroom", "little_game_type")) {
                    db.execSQL("ALTER TABLE recent_kroom ADD COLUMN little_game_type INTEGER");
                }
            }

            // notice is created here, ahead of the version 18 step that adds columns to it; a
            // fresh file reaches this branch through onCreate and depends on that order.
            if (oldVersion < 11) {//创建互动通知、评论点赞通知数据库
                String notice = "CREATE TABLE IF NOT EXISTS notice" +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "msg_id TEXT, " +
                        "comment_type INTEGER, " +
                        "heartbeat_type INTEGER, " +
                        "to_sc_id INTEGER, " +
                        "comment_id INTEGER, " +
                        "from_uid INTEGER, " +
                        "sc_usid INTEGER, " +
                        "to_uid INTEGER, " +
                        "type INTEGER, " +
                        "read INTEGER, " +
                        "time INTEGER, " +
                        "avatar TEXT, " +
                        "content_second TEXT, " +
                        "content_first TEXT, " +
                        "nike TEXT" +
                        ")";
                db.execSQL(notice);
            }

            if (oldVersion < 17) {
                if (!columnExists(db, "session", "courting")) {
                    db.execSQL("ALTER TABLE session ADD COLUMN courting INTEGER");
                }

                if (!columnExists(db, "session", "ring_id")) {
                    db.execSQL("ALTER TABLE session ADD COLUMN ring_id INTEGER");
                }

                if (!columnExists(db, "session", "ring_url")) {
                    db.execSQL("ALTER TABLE session ADD COLUMN ring_url TEXT");
                }
            }

            if (oldVersion < 18) {
                if (!columnExists(db, "notice", "gid")) {
                    db.execSQL("ALTER TABLE notice ADD COLUMN gid INTEGER");
                }

                if (!columnExists(db, "notice", "num")) {
                    db.execSQL("ALTER TABLE notice ADD COLUMN num INTEGER");
                }

                if (!columnExists(db, "notice", "charm")) {
                    db.execSQL("ALTER TABLE notice ADD COLUMN charm INTEGER");
                }

                if (!columnExists(db, "notice", "window_type")) {
                    db.execSQL("ALTER TABLE notice ADD COLUMN window_type INTEGER");
                }

                if (!columnExists(db, "notice", "is_follow")) {
                    db.execSQL("ALTER TABLE notice ADD COLUMN is_follow INTEGER");
                }

                if (!columnExists(db, "notice", "gift_name")) {
                    db.execSQL("ALTER TABLE notice ADD COLUMN gift_name TEXT");
                }

                if (!columnExists(db, "notice", "window_content")) {
                    db.execSQL("ALTER TABLE notice ADD COLUMN window_content TEXT");
                }
            }

            if (oldVersion < 22) {
                if (!columnExists(db, "session", "unread_count")) {
                    db.execSQL("ALTER TABLE session ADD COLUMN unread_count INTEGER");
                }
            }

            if (oldVersion < 25) {
                if (!columnExists(db, "session", "update_time")) {
                    db.execSQL("ALTER TABLE session ADD COLUMN update_time INTEGER");
                }

                if (!columnExists(db, "session", "in_room")) {
                    db.execSQL("ALTER TABLE session ADD COLUMN in_room INTEGER");
                }

                if (!columnExists(db, "session", "online")) {
                    db.execSQL("ALTER TABLE session ADD COLUMN online INTEGER");
                }

                if (!columnExists(db, "session", "zone")) {
                    db.execSQL("ALTER TABLE session ADD COLUMN zone TEXT");
                }
            }

            // This is the last step: stored versions 29 and 30 find nothing to do, yet
            // SQLiteOpenHelper still marks the file as version 31 afterwards.
            if (oldVersion < 29) {
                if (!columnExists(db, "recent_kroom", "room_country")) {
                    db.execSQL("ALTER TABLE recent_kroom ADD COLUMN room_country TEXT");
                }
            }
        }
    }

}
