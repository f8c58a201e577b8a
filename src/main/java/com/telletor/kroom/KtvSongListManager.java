/*
 * Manages karaoke song files kept in one folder per song id under FileUtil.ktvBgmPath(). It
 * records a song in KtvMusicDbHelper, starts downloads of its lyric (.lrcxa) and audio (.mp3a)
 * files into that folder, and acts as the download listener that forwards audio progress and
 * results to each registered KtvSongListCallBack. loadSongsFromDb reads the stored songs back and
 * marks the ones the current user has queued in micInfos. The file suffixes link these steps,
 * because the find methods and the download callbacks recognise files only by them.
 */
package com.telletor.kroom;

import android.database.Cursor;

import com.telletor.kroom.entity.KtvMicInfo;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.KtvMusicDbHelper;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;
import java.util.ArrayList;

public class KtvSongListManager implements DownloadExecutor.OnDownloadListener {

    /**
     * Set by the first getInstance call; every later call returns this same object.
     */
    public static KtvSongListManager instance = null;
    /**
     * Mic queue entries; within this class they are only read, through the copy that getMicInfos
     * returns.
     */
    public final ArrayList<KtvMicInfo> micInfos = new ArrayList<>();
    /**
     * Listeners notified from onProgress and onComplete; addCallBack keeps this list free of null
     * and duplicate entries.
     */
    public final ArrayList<KtvSongListCallBack> callBacks = new ArrayList<>();

    public static KtvSongListManager getInstance() {
        if (instance == null) {
            instance = new KtvSongListManager();
        }
        return instance;
    }

    /**
     * 查找歌词文件
     */
    public static File findLyricFile(final int id) {
        // Searches the song's own folder, so id 42 gives <ktvBgmPath>/42, and returns the first
        // .lrcxa file that listFiles yields after adding it to the play cache; listFiles gives no
        // fixed order.
        File dir = new File(FileUtil.ktvBgmPath() + "/" + id);
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or unreadable, which gives the same
        // null result as a folder with no lyric file.
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".lrcxa")) {
                    WorksPlayCache.getInstance().addKtvSongCache(file);
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * 查找mp3文件
     */
    public static File findMp3File(final int id) {
        // Same search as findLyricFile, but for the .mp3a audio file that downloadSong writes.
        File dir = new File(FileUtil.ktvBgmPath() + "/" + id);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp3a")) {
                    WorksPlayCache.getInstance().addKtvSongCache(file);
                    return file;
                }
            }
        }
        return null;
    }

    @Override
    public final void onProgress(long taskId, long downProgress, final long totalProgress, String localPath) {
        // Only audio downloads are forwarded; lyric downloads started by downloadLyric reach no
        // callback here.
        if (localPath.endsWith(".mp3a")) {
            for (KtvSongListCallBack callBack : callBacks) {
                callBack.onMp3DownloadProgress(taskId, downProgress, totalProgress);
            }
        }
    }

    @Override
    public final void onComplete(long taskId, int downloadResult, String localPath) {
        // A result of 0 counts as success, and on success the finished file is added to the play
        // cache, whether it is a lyric or audio file.
        if (downloadResult == 0) {
            WorksPlayCache.getInstance().addKtvSongCache(new File(localPath));
        }
        // Only .mp3a completions reach the callbacks, with succ true only for result 0 and the
        // long task id narrowed to int.
        if (localPath.endsWith(".mp3a")) {
            boolean succ = false;
            if (downloadResult == 0) {
                succ = true;
            }
            for (KtvSongListCallBack callBack : callBacks) {
                callBack.onMp3DownloadFinished((int) taskId, succ);
            }
        }
    }

    /**
     * 下载歌曲
     */
    public final void downloadSong(KtvSongItem data) {
        // A null item writes nothing to the database and starts no download.
        if (data == null) {
            return;
        }
        // The database row is written before either download starts, so loadSongsFromDb lists the
        // song while its files are still downloading.
        KtvMusicDbHelper.getInstance().insertSong(data);
        downloadLyric(data.getId(), data.getName(), data.getPath_lyric());
        //开始下载文件
        int id = data.getId();
        String title = data.getName();
        String url = data.getPath_mp3();
        // The name is the song title plus .mp3a, the suffix that findMp3File, onProgress and
        // onComplete match on.
        final String key = FileUtil.getFilenameForKey(title) + ".mp3a";
        //判断目录是否存在
        File file = new File(FileUtil.ktvBgmPath() + "/" + id);
        // Makes sure the per-id folder exists as the download target; downloadLyric above has
        // already run the same check.
        if (!file.exists()) {
            file.mkdirs();
        }
        Downloader.getInstance().startDownload(url, id, key, file.getAbsolutePath(), this, false, false);
    }

    /**
     * 下载歌词文件
     *
     * @param id   歌名id
     * @param name 歌名
     * @param url  下载地址
     */
    public final void downloadLyric(int id, String name, String url) {
        //判断目录是否存在
        File file = new File(FileUtil.ktvBgmPath() + "/" + id);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Named from the song name plus .lrcxa, the suffix that findLyricFile searches for.
        String key = FileUtil.getFilenameForKey(name) + ".lrcxa";
        // Passes this manager as the listener, so completion arrives in onComplete, which caches
        // the file on success.
        Downloader.getInstance().startDownload(url, id, key, file.getAbsolutePath(), this, false, false);
    }


    /**
     * 从数据查找歌曲信息,查找当前麦上排队的歌曲
     */
    public final ArrayList<KtvSongItem> loadSongsFromDb() {
        KtvMusicDbHelper helper = KtvMusicDbHelper.getInstance();
        ArrayList<KtvSongItem> songList = new ArrayList<>();
        // Reads every row of ktv_music with no selection and no ordering, so rows come back in the
        // database's own order.
        Cursor cursor = helper.db.query("ktv_music", null, null, null, null, null, null);
        if (cursor != null) {
            try {
                // Each row becomes one KtvSongItem; music_id is read as a long and narrowed to int
                // for setId.
                while (cursor.moveToNext()) {
                    KtvSongItem item = new KtvSongItem();
                    item.setPath_mp3(cursor.getString(cursor.getColumnIndexOrThrow("path_mp3")));
                    item.setName(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    item.setArtist(cursor.getString(cursor.getColumnIndexOrThrow("artist")));
                    item.setPath_lyric(cursor.getString(cursor.getColumnIndexOrThrow("path_lyric")));
                    item.setId((int) cursor.getLong(cursor.getColumnIndexOrThrow("music_id")));
                    item.setTotal(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                    songList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        // Works on a copy, so changes to micInfos while this loop runs do not affect it.
        final ArrayList<KtvMicInfo> micInfos = getMicInfos();
        if (songList.size() > 0) {
            // Each song starts at status 0 and becomes 1 when a mic entry holds its id and the
            // current user's uid: song 42 queued by this user gets 1, while the same song queued
            // only by another uid stays 0.
            for (KtvSongItem songItem : songList) {
                //查询当前歌曲
                songItem.setStatu(0);
                //判断是否在麦上排队
                for (int i = 0; i < micInfos.size(); i++) {
                    KtvMicInfo micInfo = micInfos.get(i);
                    if (micInfo != null && micInfo.musicId == songItem.getId() && micInfo.uid == ArbChatApplication.instance.getUid()) {
                        //歌曲存在麦序
                        songItem.setStatu(1);
                        break;
                    }
                }
            }
        }
        return songList;
    }

    public final ArrayList<KtvMicInfo> getMicInfos() {
        // Returns a new list holding the same KtvMicInfo objects, so callers can change the list
        // without touching micInfos, though the entries themselves are shared.
        final ArrayList<KtvMicInfo> ret = new ArrayList<>();
        ret.addAll(micInfos);
        return ret;
    }

    /**
     * Listener for audio downloads; onProgress and onComplete call onMp3DownloadProgress and
     * onMp3DownloadFinished for .mp3a files.
     */
    public interface KtvSongListCallBack {

        void onSongListChanged();

        void onMp3DownloadFinished(final int id, boolean succ);

        void onMp3DownloadProgress(long id, long done, final long total);
    }

    public final void addCallBack(final KtvSongListCallBack callBack) {
        // Null listeners and listeners already present (by equals) are ignored, so each listener
        // gets one call per event.
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public final void removeCallBack(final KtvSongListCallBack callBack) {
        // Removing a listener that was never added does nothing.
        if (callBacks.contains(callBack)) {
            callBacks.remove(callBack);
        }
    }
}
