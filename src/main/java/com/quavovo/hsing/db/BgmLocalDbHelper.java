/*
 * Lazily builds one helper over the shared public database and turns BGM list edits into
 * background tasks. Each edit method wraps the caller's list in a task that keeps that same list
 * reference and posts it through BgHandler. The rows therefore change later, off the calling
 * thread, and the list should stay untouched until the task has run.
 */
package com.quavovo.hsing.db;

import android.database.sqlite.SQLiteDatabase;

import com.telletor.kroom.entity.BgmMusicInfo;
import com.telletor.utils.BgHandler;
import com.quavovo.hsing.ArbChatApplication;

import java.util.ArrayList;

public class BgmLocalDbHelper {
    
    public static BgmLocalDbHelper instance;
    public final SQLiteDatabase database;

    public BgmLocalDbHelper() {
        
        database = UDateDbHelperManager.getInstance(ArbChatApplication.instance)
                .getPublicDatabase();
    }
    
    public static BgmLocalDbHelper getInstance() {
        if (instance == null) {
            synchronized (BgmLocalDbHelper.class) {
                if (instance == null) {
                    instance = new BgmLocalDbHelper();
                }
            }
        }
        return instance;
    }
    
    public final void removeMusicInfos(ArrayList<BgmMusicInfo> musicInfos) {
        BgHandler.postNow(new RemoveMusicInfosTask(this, musicInfos));
    }

    public final void insertMusicInfos(ArrayList<BgmMusicInfo> musicInfos) {
        BgHandler.postNow(new InsertMusicInfosTask(this, musicInfos));
    }
}
