package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;

/**
 * Keeps the drawn-gift package (a zip with drawGift.txt and the gift images) unpacked in
 * FileUtil.drawGiftPath(). The package's url comes from the app config ("android_draw_gift");
 * a package is downloaded when its name differs from the one unpacked last.
 */
public class DrawGiftDownLoadUtil implements DownloadExecutor.OnDownloadListener {

    private static final String KEY_URL = "key_draw_gift_url";
    private static final String KEY_FILE_NAME = "key_draw_gift_file_name";

    public static DrawGiftDownLoadUtil instance;

    /** Remembers the config's url and downloads its package if it is new; needRemove forgets the unpacked name first. */
    public void updateGift(String giftUrl, boolean needRemove) {
        if (!TextUtils.isEmpty(giftUrl)) {
            PublicSPUtil.getInstance().saveString(KEY_URL, giftUrl);
        }
        if (needRemove) {
            PublicSPUtil.getInstance().saveString(KEY_FILE_NAME, "");
        }
        startDownload(giftUrl, false);
    }

    /**
     * Downloads the package at giftUrl (null: the url the config gave last). Without force, only a
     * package whose name differs from the one unpacked last is downloaded.
     */
    public void startDownload(String giftUrl, boolean force) {
        String url = TextUtils.isEmpty(giftUrl) ? PublicSPUtil.getInstance().getString(KEY_URL, "") : giftUrl;
        String fileName = Utils.extractZipName(url);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        String older = PublicSPUtil.getInstance().getString(KEY_FILE_NAME, "");
        if (force || !older.equals(fileName)) {
            Downloader.getInstance().startDownload(url, 0L, fileName, FileUtil.downloadPath(), this, false, false);
        }
    }

    @Override
    public void onProgress(long pid, long total, long speed, String path) {
    }

    @Override
    public void onComplete(long pid, final int status, final String path) {
        if (status != 0) {
            return;
        }
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtil.deleteFolder(new File(FileUtil.drawGiftPath()));
                    ZipUtil.unzip(path, FileUtil.drawGiftPath());
                    File zipFile = new File(path);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    File tempFile = new File(path + ".temp");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    // Saved last, so a failed unpack downloads the package again next time.
                    PublicSPUtil.getInstance().saveString(KEY_FILE_NAME, zipFile.getName());
                } catch (Throwable e) {
                    LogUtil.warn("DrawGiftDownLoadUtil", e.toString());
                }
            }
        });
    }
}
