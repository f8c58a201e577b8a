package com.quavovo.hsing.task;

import android.util.Log;

import com.quavovo.hsing.utils.net.HttpsUtils;

class GetNewAlbumTask$1 implements HttpsUtils.OnHttpsProgressListener {
    GetNewAlbumTask$1() {
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onProgress() {
    }

    @Override
    public final void onResult(int code, Object obj, int requestCode, Object extra) {
        String json = (String) obj;
        // Code 200 hands json to NewAlbumRunnable on a short pool thread; any other code is logged
        // as an error on this callback's thread.
        if (code == 200) {
            ThreadPool.getInstance().executeShort(new GetNewAlbumTask.NewAlbumRunnable(json));
        } else {
            Log.w("GetNewAlbumTask", "Album request failed with code " + code);
        }
    }
}
