/*
 * Keeps one process-wide map from a content-type string to a DiskLruCache and records downloaded
 * files into the cache of their type, so each directory stays within a size quota. All map changes
 * run as tasks posted with BgHandler.postNow; getCacheSize alone reads the map on the caller's
 * thread. addCacheFile records nothing for a type until openCaches has put an open cache for it.
 * clearCache closes every cache, deletes the contents of most, posts event 208 with its success
 * flag and reopens them, while closeCaches only closes and empties the map.
 */
package com.quavovo.hsing.utils;

import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.utils.BgHandler;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.views.RCToast;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorksPlayCache {

    /**
     * 100 MB, that is 104857600 bytes: the quota for the sound and chat caches, tripled for ktv
     * songs and doubled for svga and gift, and the free-space level checked at startup.
     */
    private static final int MAX_DISK_SIZE = 100 * 1024 * 1024;

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed object.
     */
    public static volatile WorksPlayCache instance;

    /**
     * Read by getCacheSize on the caller's thread while background tasks change it.
     * ConcurrentHashMap rejects null keys, so a null type in addCacheFile throws inside the task
     * and is only logged.
     */
    @SuppressWarnings("ICN_INCOMPATIBLE_CONCURRENT_MAP_NULL_VALUE")
    public final ConcurrentHashMap<String, DiskLruCache> diskCaches = new ConcurrentHashMap<>();

    public WorksPlayCache() {
        // Checks free space off the main thread: when checkUsableSpace(MAX_DISK_SIZE) is false or
        // the parent of the app files directory has under 100 MB usable, a storage-full toast is
        // posted to the UI thread. Any exception in the check is swallowed.
        BgHandler.postNow(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!FileUtil.checkUsableSpace(MAX_DISK_SIZE) ||
                            ArbChatApplication.instance.getFilesDir().getParentFile().getUsableSpace()
                                    < MAX_DISK_SIZE) {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                RCToast.showToast(ArbChatApplication.instance,
                                        null, null, ArbChatApplication.getResString(R.string.sdcard_is_full));
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Double-checked locking: the second check inside the lock keeps two racing threads from each
     * building an instance.
     */
    public static WorksPlayCache getInstance() {
        if (instance == null) {
            synchronized (WorksPlayCache.class) {
                if (instance == null) {
                    instance = new WorksPlayCache();
                }
            }
        }
        return instance;
    }

    public final void putCacheFile(String type, String key) { addCacheFile(type, key); }

    public final void addCacheFile(final String type, final String key) {
        BgHandler.postNow(new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheKey = key;
                    // Only a trailing ".temp" is removed, so "song.mp3.temp" is recorded as
                    // "song.mp3" and the finished file and its temp name share one key.
                    if (cacheKey.endsWith(".temp")) {
                        cacheKey = cacheKey.substring(0, cacheKey.lastIndexOf(".temp"));
                    }
                    LogUtil.debug("WorksCache", "addCacheFile type=" + type + ", key=" + cacheKey);
                    DiskLruCache diskCache = diskCaches.get(type);
                    // Types whose cache is missing or closed are skipped without any log.
                    if (diskCache != null && !diskCache.isClosed()) {
                        DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey);
                        // A new key is recorded by committing an editor without writing any value;
                        // an existing key only has its snapshot closed. A null editor records
                        // nothing, and flush runs in both branches.
                        if (snapshot == null) {
                            DiskLruCache.Editor editor = diskCache.edit(cacheKey);
                            if (editor != null) {
                                editor.commit();
                            }
                        } else {
                            snapshot.close();
                        }
                        diskCache.flush();
                    }
                } catch (Exception e) {
                    LogUtil.error("WorksCache", "addCacheFile - " + e);
                }
            }
        });
    }

    public void addChatBgCache(File file) {
        try {
            File fileDir = new File(FileUtil.getChatBgPath());
            // Keys a file by its path relative to the chat background directory: with directory /d
            // and file /d/a/b.png the key is a/b.png, and a file outside it keeps its full path.
            // The type keeps its trailing space to match openCaches, and any failure is printed
            // and dropped.
            addCacheFile("cache_chat_nine ", file.getAbsolutePath().replace(Utils.formatArgs("%s%s", fileDir.getAbsolutePath(), File.separator), ""));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /*
     * add file cache
     */
    public final void addKtvSongCache(File file) {
        try {
            File fileDir = new File(FileUtil.ktvBgmPath());
            // Same relative-path keying as addChatBgCache, under the ktv song type and the ktv
            // background-music directory.
            addCacheFile("cache_ktv_song", file.getAbsolutePath().replace(Utils.formatArgs("%s%s", fileDir.getAbsolutePath(), File.separator), ""));
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /*
     * clear file cache
     */
    public final void clearCache() {
        BgHandler.postNow(new Runnable() {

            @Override
            public void run() {
                // Starts as success (sticky true) and turns false if closing or deleting any cache
                // throws; it is posted once, after every cache has been handled.
                final EventBus.Event event = new EventBus.Event(208);
                event.sticky = true;
                for (Map.Entry<String, DiskLruCache> entry : diskCaches.entrySet()) {
                    DiskLruCache diskCache = entry.getValue();
                    if (diskCache == null || diskCache.isClosed()) {
                        continue;
                    }
                    try {

                        // The ktv song cache while game state is 3 and the gift cache are only
                        // closed. Every other cache also goes through DiskLruCache.deleteContents and is logged
                        // as cleared.
                        if ("cache_ktv_song".equals(entry.getKey()) && KRoomCore.getInstance().game.getState() == 3) {
                            diskCache.close();
                        } else if ("cache_gift".equals(entry.getKey())) {

                            diskCache.close();
                        } else {
                            diskCache.close();
                            // Contents are deleted only after the cache is closed, and only when
                            // it has a directory.
                            if (diskCache.directory != null) {
                                DiskLruCache.deleteContents(diskCache.directory);
                            }
                            LogUtil.debug("WorksCache", "Disk cache cleared");
                        }
                    } catch (Exception e) {
                        event.sticky = false;
                        LogUtil.error("WorksCache", "clearCache - " + e);
                    }
                }
                // The map is emptied even for caches that failed, so the openCaches call below,
                // itself a separate posted task, opens every type again.
                diskCaches.clear();
                EventBus.getInstance().post(event);
                openCaches();
            }
        });
    }

    /*
     * close the cache storage
     */
    public final void closeCaches() {
        BgHandler.postNow(new Runnable() {

            @Override
            public void run() {
                // Unlike clearCache, nothing goes through DiskLruCache.deleteContents. The emptied map makes
                // openCaches reopen every type.
                for (DiskLruCache diskCache : diskCaches.values()) {
                    try {
                        // Only IOException is caught here, so any other exception from close ends
                        // the task before the map is cleared.
                        if (!diskCache.isClosed()) {
                            diskCache.close();
                        }
                    } catch (IOException e) {
                        Log.e("WorksCache", "close - " + e);
                    }
                }
                diskCaches.clear();
            }
        });
    }

    public final void openCaches() {
        BgHandler.postNow(new Runnable() {

            @Override
            public void run() {
                // Each of the five types is opened only when absent or closed, so repeated calls
                // keep caches that are already open. A failed open is printed and leaves that type
                // out of the map, and addCacheFile then skips it.
                DiskLruCache diskCache = diskCaches.get("cache_sound");
                if (diskCache == null || diskCache.isClosed()) {
                    try {
                        diskCache = DiskLruCache.open(new File(FileUtil.soundPath()), MAX_DISK_SIZE);
                        diskCaches.put("cache_sound", diskCache);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

              DiskLruCache diskCacheKtv = diskCaches.get("cache_ktv_song");
                if (diskCacheKtv == null || diskCacheKtv.isClosed()) {
                    try {
                        // Quota 3 × 104857600 = 314572800 bytes.
                        diskCacheKtv = DiskLruCache.open(new File(FileUtil.ktvBgmPath()), MAX_DISK_SIZE * 3);
                        diskCaches.put("cache_ktv_song", diskCacheKtv);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                DiskLruCache diskCacheSvga = diskCaches.get("cache_svga");
                if (diskCacheSvga == null || diskCacheSvga.isClosed()) {
                    try {
                        // Quota 2 × 104857600 = 209715200 bytes, the same as the gift cache.
                        diskCacheSvga = DiskLruCache.open(new File(FileUtil.svgaPath()), MAX_DISK_SIZE * 2);

                        diskCaches.put("cache_svga", diskCacheSvga);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                DiskLruCache diskCacheGift = diskCaches.get("cache_gift");
                if (diskCacheGift == null || diskCacheGift.isClosed()) {
                    try {
                        diskCacheGift = DiskLruCache.open(new File(FileUtil.kroomSvgaPath()), MAX_DISK_SIZE * 2);

                        diskCaches.put("cache_gift", diskCacheGift);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The trailing space in the key must match addChatBgCache exactly, or its files
                // are never recorded.
                DiskLruCache diskCacheChat = diskCaches.get("cache_chat_nine ");
                if (diskCacheChat == null || diskCacheChat.isClosed()) {
                    try {
                        diskCacheChat = DiskLruCache.open(new File(FileUtil.getChatBgPath()), MAX_DISK_SIZE);

                        diskCaches.put("cache_chat_nine ", diskCacheChat);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sums only the ktv song and sound caches, including one that is closed but still in the map.
     * The total is shown in megabytes with two decimals and US symbols, so 5242880 bytes gives
     * "5.00M"; a total of 0, or neither cache present, returns null.
     */
    public String getCacheSize() {
        long size = 0;
        DiskLruCache diskCacheKtv = diskCaches.get("cache_ktv_song");
        if (diskCacheKtv != null) {
            // The ktv size field is read under the cache's monitor, while the sound cache goes
            // through size().
            synchronized (diskCacheKtv) {
                size = 0 + diskCacheKtv.size;
            }
        }
        DiskLruCache diskCacheVoide = diskCaches.get("cache_sound");
        if (diskCacheVoide != null) {
            size += diskCacheVoide.size();
        }
        if (size > 0) {
            return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US))
                    .format(size / 1024.0 / 1024.0) + "M";
        }

        return null;
    }
}
