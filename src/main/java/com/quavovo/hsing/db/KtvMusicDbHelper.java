/*
 * Holds one lazily built helper over the shared public database and writes karaoke songs into the
 * ktv_music table.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KtvSongItem;

public class KtvMusicDbHelper {
    
    public static KtvMusicDbHelper instance;
    public final SQLiteDatabase database;
    /** The same database, for the callers that read it by this name. */
    public final SQLiteDatabase db;

    public KtvMusicDbHelper() {
        
        // Both fields are assigned the same reference in one statement, so they always point to
        // the same database.
        db = database = UDateDbHelperManager.getInstance(ArbChatApplication.instance)
                .getPublicDatabase();
    }
    
    public static KtvMusicDbHelper getInstance() {
        if (instance == null) {
            synchronized (KtvMusicDbHelper.class) {
                if (instance == null) {
                    instance = new KtvMusicDbHelper();
                }
            }
        }
        return instance;
    }
    
    /**
     * Runs on the caller's thread, unlike the BGM writes that go through BgHandler. With
     * replace-on-conflict, a row clashing on a unique column is deleted and the new one inserted,
     * so a clash overwrites instead of failing. A null song throws.
     */
    public final void insertSong(KtvSongItem song) {
        ContentValues values = new ContentValues();
        values.put("music_id", song.getId());
        values.put("path_mp3", song.getPath_mp3());
        values.put("path_lyric", song.getPath_lyric());
        values.put("title", song.getName());
        values.put("artist", song.getArtist());
        values.put("duration", song.getTotal());
        database.insertWithOnConflict("ktv_music", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);   
    }
}
