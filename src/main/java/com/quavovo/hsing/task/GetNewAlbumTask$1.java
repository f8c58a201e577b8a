package com.quavovo.hsing.task;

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
        // Code 200 hands json to NewAlbumRunnable on a short pool thread; any other code throws on
        // this callback's thread.
        if (code == 200) {
            ThreadPool.getInstance().executeShort(new GetNewAlbumTask.NewAlbumRunnable(json));
        } else {
            throw null;
        }
    }
}
