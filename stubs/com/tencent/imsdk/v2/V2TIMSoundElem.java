// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** A voice message that another client sent: played from its path, or fetched from its URL first. */
public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final String url;
    private final int duration;

    V2TIMSoundElem(String path, String url, int duration) {
        this.path = path;
        this.url = url;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(new File(path))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    V2TIMElem.V2ProgressInfo progress = new V2TIMElem.V2ProgressInfo(this, done, -1);
                    if (callback != null) V2TIMManager.main.post(() -> callback.onProgress(progress));
                }
                V2TIMManager.post(callback, 0, null);
            } catch (Exception e) {
                V2TIMManager.post(callback, V2TIMManager.ERR_IO_OPERATION_FAILED, String.valueOf(e));
            }
        }, "im-download").start();
    }

    @Override
    public String toString() {
        return "V2TIMSoundElem{url='" + url + "', duration=" + duration + "}";
    }
}
