/*
 * Background task that writes a list of BGM entries into the bgm_Local table in one transaction.
 * It reaches the database through its owning helper, builds one row per non-null entry and
 * replaces any row whose key clashes.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.telletor.kroom.entity.BgmMusicInfo;

import java.util.ArrayList;
import java.util.List;

class InsertMusicInfosTask implements Runnable {

    public final BgmLocalDbHelper owner;
    public final List<BgmMusicInfo> musicInfos;
    
    public InsertMusicInfosTask(BgmLocalDbHelper inst, ArrayList<BgmMusicInfo> infos) {
        owner = inst;
        musicInfos = infos;
    }

    @Override
    public final void run() {

        owner.database.beginTransaction();
        try {
        // Walks from last to first, so with replace-on-conflict two entries sharing an id leave
        // the one nearer the front stored; for ids [7, 7], index 0 is written last and wins.
        for (int i = musicInfos.size() - 1; i >= 0; i--) {
            BgmMusicInfo musicInfo = musicInfos.get(i);
            if (musicInfo != null) {
                ContentValues values = new ContentValues();
                values.put("_id", musicInfo.id);
                values.put("path", musicInfo.mp3Path);
                values.put("title", musicInfo.name);
                // The picked file carries no artist.
                values.putNull("artist");
                values.put("duration", musicInfo.duration);
                // Time elapsed since boot, not wall-clock time.
                values.put("date_modified", SystemClock.elapsedRealtime());
                owner.database.insertWithOnConflict("bgm_Local", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
            owner.database.setTransactionSuccessful();
        } finally {
            owner.database.endTransaction();
        }
    }
    
}
