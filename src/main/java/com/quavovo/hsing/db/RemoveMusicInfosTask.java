/*
 * Background task that deletes the bgm_Local rows selected by each list entry's id, all in one
 * transaction through the owning helper's database.
 */
package com.quavovo.hsing.db;

import com.telletor.kroom.entity.BgmMusicInfo;
import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class RemoveMusicInfosTask implements Runnable {

    public final BgmLocalDbHelper owner;
    public final List<BgmMusicInfo> musicInfos;
    
    public RemoveMusicInfosTask(BgmLocalDbHelper inst, ArrayList<BgmMusicInfo> infos) {
        owner = inst;
        musicInfos = infos;
    }

    @Override
    public final void run() {

        owner.database.beginTransaction();
        try {
       
        // Entries are not null-checked, so a null one throws. setTransactionSuccessful is then
        // skipped, and endTransaction rolls back the deletes already made.
        for (int i = musicInfos.size() - 1; i >= 0; i--) {
            BgmMusicInfo musicInfo = musicInfos.get(i);
            owner.database.delete("bgm_Local",
                    Utils.formatArgs("%s=?", "_id"),
                    new String[] {
                            String.valueOf(musicInfo.id)
                    });
        }
        owner.database.setTransactionSuccessful();
        } finally {
            owner.database.endTransaction();
        }
    }
}
