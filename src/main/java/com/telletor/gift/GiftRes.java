/*
 * Resolves gift animation resources to local files and downloads and unzips them when they are
 * missing. Each resource URL maps to a directory under the svga root, named by buildCacheKey.
 * getLocalPath searches that directory with findResourceFile and calls startDownload on a miss.
 * Listeners waiting on a URL live in listenersByUrl, guarded by synchronizing on that map.
 * notifyListeners calls them once, when the unzip succeeds or the retries run out.
 */
package com.telletor.gift;

import android.text.TextUtils;

import com.telletor.anima.SvgaRes;
import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ComposeUtilsKt;

public class GiftRes {
    /**
     * Reports the result for a resource URL; success is true once the archive has been unzipped,
     * or at once when the file was already unpacked.
     */
    public interface DownloadListener {
        void onDownloadResult(String operationUrl, boolean success);
    }

    public static final GiftRes instance = new GiftRes();
    /**
     * Failure counts keyed by unzip directory, cleared on success or when retries run out.
     */
    public final HashMap<String, Integer> retryCounts = new HashMap<>();
    /**
     * Waiting listeners per resource URL; code here and in SvgaGift synchronizes on this map
     * before touching it.
     */
    public final HashMap<String, List<DownloadListener>> listenersByUrl = new HashMap<>();

    /**
     * Drops the query string, so URLs that differ only in parameters share one directory, then
     * joins the decimal hash codes of the two halves split at length/2. For a query-free string
     * "abcd", the halves "ab" and "cd" hash to 3105 and 3169, giving "31053169".
     */
    public static String buildCacheKey(String resourceUrl) {
        String pathWithoutQuery = android.net.Uri.parse(resourceUrl).buildUpon().clearQuery().build().toString();
        int mid = pathWithoutQuery.length() / 2;
        String first = pathWithoutQuery.substring(0, mid);
        String second = pathWithoutQuery.substring(mid);
        return ComposeUtilsKt.startBuilder(String.valueOf(first.hashCode())).append(String.valueOf(second.hashCode())).toString();
    }

    /**
     * Searches depth-first and returns the first matching entry whose lowercased name ends with
     * the SVGA or VAP type name, skipping __MACOSX folders. It returns null for a missing or
     * non-directory path or when nothing matches; which match wins follows listFiles order.
     */
    public static File findResourceFile(String dir) {
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            File[] list = file.listFiles();
            // listFiles returns null on an I/O error, which ends the search.
            if (list == null) return null;
            for (File item : list) {
                String name = item.getName().toLowerCase();
                if (item.isDirectory() && !"__MACOSX".equalsIgnoreCase(name)) {
                    File find = findResourceFile(item.getAbsolutePath());
                    if (find != null) {
                        return find;
                    }
                } else if (item.isFile() && name.endsWith(SvgaRes.ResType.SVGA.getName()) || name.endsWith(SvgaRes.ResType.VAP.getName())) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Starts a background fetch with no listener; a null item or an empty URL is ignored.
     */
    public final void downloadGiftItem(FriendsSongMenuGiftItem item) {
        if (item == null) {
            return;
        }

        if (!TextUtils.isEmpty(item.resource_url)) {
            prefetch(item.resource_url, null);
        }
    }

    /**
     * Runs getLocalPath on a pool thread. If the file is already unpacked, the listener is called
     * at once on that thread; otherwise getLocalPath registers it for notifyListeners.
     */
    public final void prefetch(String url, DownloadListener listener) {
        ThreadPool.getInstance().executeShort(() -> {
            String localPath = getLocalPath(url, listener);
            if (!Utils.isBlank(localPath) && listener != null) {
                listener.onDownloadResult(url, true);
            }
        });
    }

    /**
     * Returns the absolute path of the unpacked file, or null for an empty URL or when nothing is
     * unpacked yet; in that case it starts a download that will notify listener.
     */
    public final String getLocalPath(String resourceUrl, DownloadListener listener) {
        if (TextUtils.isEmpty(resourceUrl)) return null;
        String unzipDir = Utils.formatArgs("%s%s",
                FileUtil.kroomSvgaPath(),
                buildCacheKey(resourceUrl));

        File file = findResourceFile(unzipDir);
        if (file == null) {
            startDownload(resourceUrl, unzipDir, listener);
            return null;
        } else {
            WorksPlayCache cache = WorksPlayCache.getInstance();
            try {
                // records the file path relative to the svga root directory
                cache.putCacheFile("cache_gift",
                        file.getAbsolutePath().replace(Utils.formatArgs("%s%s",
                                new File(FileUtil.kroomSvgaPath()).getAbsolutePath(),
                                File.separator), ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file.getAbsolutePath();
        }
    }

    /**
     * Registers listener for the URL, ignoring null and duplicates, then requests the archive
     * under the cache key for unzipDir. Every call issues its own request; only the callbacks are
     * deduplicated.
     */
    public final void startDownload(String resourceUrl, String unzipDir, DownloadListener listener) {
        synchronized (listenersByUrl) {
            List<DownloadListener> listeners = listenersByUrl.get(resourceUrl);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenersByUrl.put(resourceUrl, listeners);
            }
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        Downloader.getInstance().download(resourceUrl, buildCacheKey(resourceUrl), unzipDir, new DownloadExecutor.OnDownloadListener() {
            @Override
            public void onProgress(long downloadedBytes, long totalBytes, long speed, String md5) {
            }

            @Override
            public void onComplete(long totalBytes, int code, String path) {
                // code 1 means the download failed; retry up to 5 times
                if (code == 1) {
                    // The first failure stores 1 and the fifth stores 5, so the sixth failure
                    // computes 6, gives up and reports false, making six attempts in all.
                    int retryCount = 1;
                    Integer existCount = retryCounts.get(unzipDir);
                    if (existCount != null) {
                        retryCount += existCount;
                    }
                    if (retryCount <= 5) {
                        retryCounts.put(unzipDir, retryCount);
                        // The retry passes the same listener; the contains check keeps it from
                        // being added twice.
                        startDownload(resourceUrl, unzipDir, listener);
                    } else {
                        retryCounts.remove(unzipDir);
                        notifyListeners(resourceUrl, false);
                    }
                    return;
                }

                retryCounts.remove(unzipDir);
                // Unzipping runs on a pool thread, so onComplete returns without waiting.
                ThreadPool.getInstance().executeShort(() -> {
                    try {
                        // After unpacking, the archive and any leftover .temp file are deleted,
                        // leaving only the unpacked files.
                        ZipUtil.unzip(path, unzipDir);
                        File zipFile = new File(path);
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        File tempFile = new File(path + ".temp");
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        notifyListeners(resourceUrl, true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Cleanup after a failed unzip is best effort; its own errors are
                        // swallowed so listeners still get false.
                        try {
                            File zipFile = new File(path);
                            if (zipFile.exists()) {
                                zipFile.delete();
                            }
                            File tempFile = new File(path + ".temp");
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        } catch (Throwable ignore) {

                        }
                        e.printStackTrace();
                        notifyListeners(resourceUrl, false);
                    }
                });
            }
        });
    }

    /**
     * Calls every waiting listener while holding the map lock, then drops the URL's entry, so each
     * registration gets at most one result and a later download starts a new list.
     */
    public final void notifyListeners(String resourceUrl, boolean success) {
        synchronized (listenersByUrl) {
            List<DownloadListener> listeners = listenersByUrl.get(resourceUrl);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadResult(resourceUrl, success);
                }
            }
            listenersByUrl.remove(resourceUrl);
        }
    }
}
