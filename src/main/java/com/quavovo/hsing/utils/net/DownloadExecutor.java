/*
 * Downloads URLs to files on background AsyncTasks. Each task resumes from a partial .temp file
 * through an HTTP Range request and renames it into place once the body is fully read. The static
 * tasks map holds one task per URL, and progress is published through whichever task currently
 * owns the URL. At the end, only the task still mapped notifies its listener, with code 0 for
 * complete or 1 for cancelled or failed. After an I/O error, a copy of the task is posted to the
 * main-thread handler with a growing delay, and handleMessage starts it.
 */
package com.quavovo.hsing.utils.net;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.RCToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadExecutor implements Handler.Callback {

    /**
     * Maps each URL to the task that currently owns it; startDownload and retries put entries, and
     * cancelTask, cancelAll and a task's own completion remove them. It is raw-typed, so readers
     * cast values to DownloadAsyncTask.
     */
    public static ConcurrentHashMap tasks = new ConcurrentHashMap();
    /**
     * Main-looper handler with this executor as its callback, so delayed retry messages reach
     * handleMessage on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public static final int RETRY_COUNT = 3;
    /**
     * Retry n, counted from 0, waits retryDelays[n]. With RETRY_COUNT 3, a URL is tried at most
     * four times: 15 s, 30 s and 60 s after the first three failures, and the fourth failure ends
     * as CANCEL.
     */
    public static final int[] retryDelays = new int[]{15000, 30000, 60000};

    /**
     * One attempt at one URL. The caller sets its fields before execution, and copyForRetry copies
     * them for the next attempt, since an AsyncTask runs only once.
     */
    public static class DownloadAsyncTask extends AsyncTask<Object, Long, DownloadAsyncTask.TaskResult> {

        public String url;
        public long taskId;
        public File file;
        /**
         * Held weakly; once the reference is cleared, no retry is scheduled and the listener is
         * not called for a RETRY result.
         */
        public WeakReference<Handler> handlerRef = null;
        public OnDownloadListener listener;
        /**
         * When true, the temp file is truncated and the download starts at byte 0; when false, it
         * resumes from the temp file's current length.
         */
        public boolean overwrite = true;
        /**
         * Number of attempts made before this one; download's error path compares it with
         * RETRY_COUNT.
         */
        public int retryCount;
        public boolean useCache;
        public ProgressInfo progressInfo;
        public boolean reportProgress;
        /**
         * Set when doInBackground begins; startDownload uses it to tell a running task from one
         * still waiting on the pool or a delayed message.
         */
        public final AtomicBoolean started = new AtomicBoolean(false);

        DownloadAsyncTask(Handler loadingHandler) {
            handlerRef = new WeakReference<>(loadingHandler);
        }

        @Override
        protected TaskResult doInBackground(Object[] params) {
            started.set(true);
            return download(url, taskId, file, overwrite, useCache, handlerRef.get(), reportProgress);
        }

        @Override
        protected void onProgressUpdate(Long[] values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                // Runs on the main thread; values[0] is the number of bytes on disk so far,
                // including any resumed part, and values[1] is the expected total.
                listener.onProgress(taskId, values[0], values[1], file.getPath());
            }
        }

        @Override
        protected void onPostExecute(TaskResult taskResult) {
            super.onPostExecute(taskResult);
            try {
                Handler handler = handlerRef.get();
                //重试
                if (taskResult.code == TaskResult.ResultCode.RETRY) {
                    if (handler != null) {
                        DownloadAsyncTask task = copyForRetry(this);
                        task.overwrite = false;
                        if (tasks != null) {
                            tasks.put(url, task);
                        }
                        Message msg = Message.obtain();
                        msg.obj = task;
                        // The delay is picked with this task's count before the increment; the
                        // copy already carries the count plus one.
                        handler.sendMessageDelayed(msg, retryDelays[retryCount++]);
                    }
                    LogUtil.info("DownloadExecutor", "RETRY " + retryCount);
                    return;
                }
                long endTime = System.currentTimeMillis();
                // remove(url, this) succeeds only while this task is still the map's entry, so a
                // task replaced by a newer one for the same URL finishes silently.
                boolean isRemoved = tasks == null || tasks.remove(url, this);
                int code = taskResult.code;
                long fileSize = file.length();
                if (isRemoved && listener != null) {
                    // The code here is 0 or 1, because RETRY returned earlier.
                    listener.onComplete(taskId, code, file.getPath());
                }
            } catch (Exception e) {
            }

        }

        /**
         * The copy is a fresh AsyncTask carrying the same request with retryCount one higher; its
         * started flag and progressInfo start over.
         */
        private DownloadAsyncTask copyForRetry(DownloadAsyncTask originTask) {
            DownloadAsyncTask newTask = new DownloadAsyncTask(handlerRef.get());
            newTask.url = originTask.url;
            newTask.taskId = originTask.taskId;
            newTask.file = originTask.file;
            newTask.listener = originTask.listener;
            newTask.overwrite = originTask.overwrite;
            newTask.useCache = originTask.useCache;
            newTask.retryCount = originTask.retryCount + 1;
            newTask.reportProgress = originTask.reportProgress;
            return newTask;
        }

        /**
         * AsyncTask calls this instead of onPostExecute once cancel has been called, so a
         * cancelled download never reaches onComplete.
         */
        @Override
        protected void onCancelled(TaskResult taskResult) {
        }

        /**
         * Outcome of download: COMPLETE 0, CANCEL 1, RETRY 2.
         */
        public class TaskResult {
            private class ResultCode {
                private static final int COMPLETE = 0;
                private static final int CANCEL = 1;
                private static final int RETRY = 2;
            }

            public int code;
        }

        /**
         * Wraps the connection with Firebase Performance monitoring, turns HTTP caching off, sets
         * a 10 s connect and 40 s read timeout, and adds the app's user agent; the caller adds
         * headers and connects.
         */
        public static HttpURLConnection openConnection2(final String url) throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(40 * 1000);
            connection.setRequestProperty("user-agent", HttpUtil.getUserAgent());
            return connection;
        }

        /**
         * A missing header makes parseLong throw NumberFormatException on null, so the result is 0
         * and the log shows "null"; a non-numeric header also gives 0.
         */
        public static long getContentLength(HttpURLConnection connection) {
            String contentLength = "";
            long contentLengthValue = 0;
            try {
                contentLength = connection.getHeaderField("content-length");
                contentLengthValue = Long.parseLong(contentLength);
            } catch (NumberFormatException e) {
                LogUtil.error("DownloadExecutor", "parse response content-length error, length : " + (contentLength == null ? "null" : contentLength));
            }

            return contentLengthValue;
        }

        /**
         * Runs on the worker thread and turns every outcome into a TaskResult; the finally block
         * closes the stream and file and disconnects on each return path.
         */
        private TaskResult download(String url, long taskid, File filePath, boolean overwrite, boolean useCache, Handler handler, boolean reportProgress) {

            TaskResult taskResult = new TaskResult();
            long startTime = System.currentTimeMillis();
            RandomAccessFile raf =null;
            InputStream in = null;
            HttpURLConnection openConn = null;
            try {
                String dir = filePath.getParent();
                String name = filePath.getName();
                // Bytes land in <name>.temp beside the target and are renamed to the target only
                // after the body has been read to the end without cancellation.
                File tempFile = new File(dir, name + ".temp");
                // The resume point is the size of the existing temp file, or 0 if there is none.
                // overwrite restarts at 0 and discards the old bytes.
                long contentLengthSkip = tempFile.length();
                if (overwrite) {
                    contentLengthSkip = 0;
                }
                raf = new RandomAccessFile(tempFile, "rw");
                // Truncating to the resume point drops any bytes past it, or all of them when
                // overwrite is set, before writing continues there.
                raf.setLength(contentLengthSkip);
                raf.seek(contentLengthSkip);
                // Each isCancelled check returns CANCEL without renaming, leaving the temp file
                // for a later resume.
                if (isCancelled()) {
                    LogUtil.info("DownloadExecutor", "Task is cancelled --- taskid " + taskid);
                    taskResult.code = TaskResult.ResultCode.CANCEL;
                    return taskResult;
                }
                LogUtil.debug("DownloadExecutor", "execute download. url: " + url + " ,skip " + contentLengthSkip);
                openConn = openConnection2(url);

                // Requests everything from the resume point, which is bytes=0- on a fresh start. A
                // server that honours it answers 206 with the rest; one that ignores it answers
                // 200 with the whole body.
                openConn.setRequestProperty("Range", "bytes=" + contentLengthSkip + "-");

                openConn.connect();
                if (isCancelled()) {
                    LogUtil.info("DownloadExecutor", "Task is cancelled --- taskid " + taskid);
                    taskResult.code = TaskResult.ResultCode.CANCEL;
                    return taskResult;
                }

                int code = openConn.getResponseCode();
                switch (code) {
                    case 200:
                        // A 200 carries the full body, so any saved bytes are discarded.
                        contentLengthSkip = 0;
                        raf.setLength(0);
                        raf.seek(0);
                    // Case 200 falls through to here with the skip reset to 0. Example: 1000 bytes
                    // already saved plus a 206 with content-length 4000 give a total of 5000, and
                    // published progress runs from 1000 to 5000.
                    case 206:
                        long fileSize = getContentLength(openConn);
                        long contentLengthTotal = contentLengthSkip + fileSize;
                        LogUtil.debug("DownloadExecutor", "url: " + url + ",contentLength: " + contentLengthTotal);
                        in = openConn.getInputStream();
                        final byte[] buffer = new byte[4096];
                        long downloadSizeExceptSkip = 0;
                        int length = in.read(buffer);
                        long downloadSize = contentLengthSkip;
                        // The progress reporter is posted to the handler only when reportProgress
                        // is set, first after 10 s; otherwise it only collects totalBytes.
                        ProgressInfo progressInfo = new ProgressInfo(handler);
                        progressInfo.startTime = System.currentTimeMillis();
                        if (reportProgress) {
                            this.progressInfo = progressInfo;
                            handler.sendMessageDelayed(Message.obtain(handler, this.progressInfo), 1000 * 10);
                        }
                        // Each read of up to 4096 bytes is checked for free storage and
                        // cancellation before it is written; totalBytes counts only this attempt's
                        // bytes, without the resumed part.
                        while (length != -1) {
                            // Storage counts as full when external storage is not mounted or
                            // FileUtil.checkUsableSpace reports false. The attempt then ends as
                            // CANCEL, a toast is posted to the main thread, and the temp file is
                            // kept.
                            boolean isSdCardFull = !(Environment.getExternalStorageState()
                                    .equals(Environment.MEDIA_MOUNTED) && FileUtil.checkUsableSpace());
                            if (isSdCardFull) {
                                LogUtil.info("DownloadExecutor", "sdCard Is Full" + " --- taskid " + taskid);
                                taskResult.code = TaskResult.ResultCode.CANCEL;
                                if (handler != null) {
                                    handler.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.sdcard_is_full));
                                                }
                                            });
                                }
                                return taskResult;
                            }
                            if (isCancelled()) {
                                LogUtil.info("DownloadExecutor", "Task is cancelled --- taskid " + taskid);
                                taskResult.code = TaskResult.ResultCode.CANCEL;
                                return taskResult;
                            }
                            downloadSize += length;
                            downloadSizeExceptSkip = (downloadSize - contentLengthSkip);
                            progressInfo.totalBytes = downloadSizeExceptSkip;
                            raf.write(buffer, 0, length);
                            if (tasks != null) {
                                // Progress goes through the task currently mapped to this URL,
                                // which may be a different object from this one.
                                DownloadAsyncTask task = (DownloadAsyncTask) tasks.get(url);
                                if (task != null) {
                                    task.publishProgress(downloadSize, contentLengthTotal);
                                }
                            }
                            length = in.read(buffer);
                        }
                        // The reporter is marked finished and run once more directly on this
                        // thread.
                        if (reportProgress) {
                            if (this.progressInfo != null) {
                                this.progressInfo.finished = true;
                                this.progressInfo.run();
                            }
                        }
                        if (isCancelled()) {
                            LogUtil.info("DownloadExecutor", "Task is cancelled --- taskid " + taskid);
                            taskResult.code = TaskResult.ResultCode.CANCEL;
                            return taskResult;
                        }
                        FileUtil.renameFile(tempFile.getPath(), filePath.getPath());
                        taskResult.code = TaskResult.ResultCode.COMPLETE;
                        return taskResult;
                    default:
                        LogUtil.warn("DownloadExecutor", "execute download response code: " + code);

                        // code:416   ---> Requested Range Not Satisfiable
                        if (code == 416 && !overwrite) {
                            return download(url, taskid, filePath, true, useCache, handler, reportProgress);
                        }
                        break;
                }
                // Any other status, and a 416 on a fresh start, ends as CANCEL without a retry.
                taskResult.code = TaskResult.ResultCode.CANCEL;
            } catch (Exception e) {
                LogUtil.error("DownloadExecutor", "execute download error " + e.toString());
                e.getMessage();

                // Exceptions such as timeouts or dropped connections become RETRY until retryCount
                // reaches RETRY_COUNT; once the task is cancelled, they become CANCEL.
                if (isCancelled()) {
                    LogUtil.info("DownloadExecutor", "Task is cancelled --- taskid " + taskid);
                    taskResult.code = TaskResult.ResultCode.CANCEL;
                } else {
                    if (retryCount>=RETRY_COUNT)
                        taskResult.code = TaskResult.ResultCode.CANCEL;
                    else taskResult.code = TaskResult.ResultCode.RETRY;
                }
            } finally {
                FileUtil.closeable(in, raf);
                if (openConn != null) {
                    openConn.disconnect();
                }
            }
            return taskResult;
        }
    }

    /**
     * The AsyncTask callbacks call both methods on the main thread. Downloader.startDownload also
     * calls onComplete directly on its caller's thread when the file already exists.
     */
    public interface OnDownloadListener {
        void onProgress(long taskId, long downProgress, long totalProgress, String filePath);

        void onComplete(long taskId, int CODE, String filePath);
    }

    public static void cancel(String url) { cancelTask(url); }

    /**
     * The entry is removed before cancelling, so the task can no longer match itself in the map.
     * cancel(true) interrupts the worker, whose isCancelled checks then stop it with the temp file
     * kept. An unknown URL does nothing, and exceptions are swallowed.
     */
    public static void cancelTask(String url) {
        try {
            if (tasks != null) {
                DownloadAsyncTask task = (DownloadAsyncTask) tasks.remove(url);
                if (task != null) {
                    task.cancel(true);
                    // Stops a running progress reporter by marking it finished and running it once
                    // more.
                    if (task.reportProgress) {
                        if (task.progressInfo != null) {
                            task.progressInfo.finished = true;
                            task.progressInfo.run();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Cancels every mapped task, empties the map and drops all messages on this executor's
     * handler, including delayed retries.
     */
    public final void cancelAll() {
        if (tasks != null) {
            Collection<DownloadAsyncTask> taskCollection = tasks.values();
            for (DownloadAsyncTask task : taskCollection) {
                task.cancel(true);
            }
            tasks.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        DownloadAsyncTask task = (DownloadAsyncTask) msg.obj;
        if (task != null) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.executeOnExecutor(ThreadPool.getInstance().downloadExecutor);
            }
        }
        return true;
    }
}
