/*
 * Keeps a downloaded zip of face files unpacked in FileUtil.facePath(). The preference
 * "key_face_file_name" records the last installed zip name, so the same file is not downloaded
 * again. updateFace either clears that record and calls EnvConfig.fetchEnvConfig, or starts a
 * Downloader job with this object as its listener. onComplete then, on a ThreadPool thread,
 * replaces the face folder with the unzipped contents and records the zip name.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.telletor.config.EnvConfig;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;

import com.quavovo.hsing.encrypt.ZipUtil;

public class FaceDownLoadUtil implements DownloadExecutor.OnDownloadListener {

    public static FaceDownLoadUtil instance;

    /**
     * Lazily creates one shared instance, with the creation done inside a lock on the class.
     */
    public static FaceDownLoadUtil getInstance() {
        if (instance == null) {
            synchronized (FaceDownLoadUtil.class) {
                if (instance == null) {
                    ArbChatApplication application = ArbChatApplication.instance;
                    instance = new FaceDownLoadUtil();
                }
            }
        }

        return instance;
    }

    public void updateFace(String faceUrl, boolean needRemove) {
        if (needRemove) {
            BaseSPUtil spUtil = PublicSPUtil.getInstance();
            try {
                // Any exception while clearing is swallowed, so fetchEnvConfig still runs.
                spUtil.getDataStore().clearSync("key_face_file_name");
            } catch (Exception e) {
            }
            EnvConfig.fetchEnvConfig();
        } else {
            String fileName = Utils.extractZipName(faceUrl);
            String olderFileName = PublicSPUtil.getInstance().getString("key_face_file_name", "");
            // Downloads only when a name could be extracted and it differs from the stored one. If
            // the stored name is "a.zip" and the URL yields "a.zip", nothing happens.
            if(!TextUtils.isEmpty(fileName) && !olderFileName.equals(fileName)) {
                Downloader.getInstance().startDownload(faceUrl, 0L, fileName, FileUtil.downloadPath(), this, false, false);
            }
        }


    }

    @Override
    public void onProgress(long pid, long total, long speed, String path) {

    }

    @Override
    public void onComplete(long pid, final int status, final String path) {
        // Only status 0 starts the install; any other status leaves the current face files
        // untouched.
        if (status == 0) {
            ThreadPool.getInstance().executeShort(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The old folder is deleted before unzipping so files from the previous
                        // zip do not mix with the new ones.
                        FileUtil.deleteFolder(new File(FileUtil.facePath()));
                        ZipUtil.unzip(path,FileUtil.facePath());
                        final File zipFileFile = new File(path);
                        if (zipFileFile.exists())
                            zipFileFile.delete();
                        File tempFile = new File(path + ".temp");
                        if (tempFile.exists())
                            tempFile.delete();
                        String fileName = zipFileFile.getName();
                        // The name is saved only after the unzip returns without throwing. After a
                        // failure, the stored name stays the same, so a later updateFace with the
                        // same URL downloads again.
                        PublicSPUtil.getInstance().saveString("key_face_file_name", fileName);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


}
