/*
 * Process-wide download entry point built on DownloadExecutor. startDownload decides, per URL,
 * whether to report an existing file as done, attach the caller to a task already running, or
 * start a new task that resumes from any temp file. Every task it creates uses the singleton's
 * main-looper handler for retries. DownloadCallback turns the listener's result code into a
 * success or a failure call.
 */
package com.quavovo.hsing.utils.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.quavovo.hsing.task.ThreadPool;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader extends DownloadExecutor {

    public static volatile Downloader instance;

    /**
     * Created lazily with double-checked locking; the volatile field makes the fully built
     * instance visible to other threads.
     */
    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    /**
     * nextMainExecutor chooses the short pool instead of the download pool; useCache is stored on
     * the task as given.
     */
    public final void startDownload(String url, long taskId, String fileName, String saveDir,
                               final OnDownloadListener listener, boolean useCache, boolean nextMainExecutor) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final File filePath = new File(saveDir, fileName);
        File saveFile = filePath.getParentFile();
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (DownloadExecutor.tasks == null) {
            DownloadExecutor.tasks = new ConcurrentHashMap();
        }
        DownloadAsyncTask existTask = (DownloadAsyncTask) DownloadExecutor.tasks.get(url);
        // With no task for the URL, an existing target file counts as done: the listener gets code
        // 0 at once on the calling thread, and nothing is downloaded.
        if (existTask == null || !url.equals(existTask.url)) {
            if (filePath.exists()) {
                if (listener != null) {
                    long fileSize = filePath.length();
                    listener.onComplete(taskId, 0, filePath.getPath());
                }
                return;
            }
        } else {
            // The new listener replaces the old one, which gets no further calls, and the retry
            // budget restarts at zero.
            existTask.listener = listener;
            existTask.retryCount = 0;
            Handler handlerItem = existTask.handlerRef.get();
            if (handlerItem != null) {
                // This removes messages whose obj is this task. A retry copy waiting for its delay
                // is itself the mapped task, so its delayed start is dropped here and the task is
                // replaced below.
                handlerItem.removeCallbacksAndMessages(existTask);
            }
            synchronized (existTask) {
                try {
                    // A task that has already begun keeps running for the new listener. A finished
                    // one is removed from the map and the request starts over.
                    if (existTask.started.get()) {
                        if (existTask.getStatus() == AsyncTask.Status.PENDING) {
                            existTask.executeOnExecutor(nextMainExecutor ? ThreadPool.getInstance().shortExecutor : ThreadPool.getInstance().downloadExecutor);
                        } else if (existTask.getStatus() == AsyncTask.Status.FINISHED) {
                            DownloadExecutor.tasks.remove(url);
                            // After the removal, the recursive call either reports the now-present
                            // file or starts a fresh task.
                            startDownload(url, taskId, fileName, saveDir, listener, useCache, nextMainExecutor);
                        }
                        return;
                    }
                    // not started yet: cancel it and start a new task below
                    DownloadExecutor.cancelTask(existTask.url);
                } catch (Exception e) {
                }
            }
        }


        DownloadAsyncTask task = new DownloadAsyncTask(handler);
        task.url = url;
        task.taskId = taskId;
        task.file = filePath;
        task.listener = listener;
        // With overwrite false, the task resumes from any temp file; with reportProgress false, no
        // progress reporter is posted.
        task.overwrite = false;
        task.useCache = useCache;
        System.currentTimeMillis();
        task.reportProgress = false;
        if (DownloadExecutor.tasks != null) {
            // The task is mapped before it executes, so a quickly finishing worker still finds
            // itself in the map and notifies the listener.
            DownloadExecutor.tasks.put(url, task);
        }

        synchronized (task) {
            try {
                if (task.getStatus() == AsyncTask.Status.PENDING) {
                    task.executeOnExecutor(nextMainExecutor ? ThreadPool.getInstance().shortExecutor : ThreadPool.getInstance().downloadExecutor);
                } else if (task.getStatus() == AsyncTask.Status.FINISHED) {
                    DownloadExecutor.tasks.remove(url);
                }
            } catch (Exception e) {
            }
        }
    }

    public final void download(String url, String fileName, String saveDir, final OnDownloadListener onDownloadListener) {
        // Shorthand for task id 0, no cache and the download pool.
        startDownload(url, 0, fileName, saveDir, onDownloadListener, false, false);
    }

    /** A download's end in two calls: onSuccess with the saved file's path (tag: the task id), or onFail. */
    public abstract static class DownloadCallback implements OnDownloadListener {
        public abstract void onSuccess(String zipFile, String tag);

        public abstract void onFail(String errMsg);

        @Override
        public void onProgress(long taskId, long downProgress, long totalProgress, String filePath) {
        }

        @Override
        public void onComplete(long taskId, int code, String filePath) {
            // Code 1 covers a storage-full stop, an unexpected HTTP status and exhausted retries.
            if (code == 0) {
                onSuccess(filePath, String.valueOf(taskId));
            } else {
                onFail("download failed with code " + code);
            }
        }
    }
}
