package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.net.HttpsUtils;

class DeletePhotoTask$1 implements HttpsUtils.OnHttpsRequestListener {
    DeletePhotoTask$1() {
    }

    @Override
    public final void onResult(int code, Object obj, int requestCode, Object extra) {
        // The 200 branch converts json to bytes; nothing else receives the result.
        String json = (String) obj;
        if (code == 200) {
            json.getBytes();
        }
    }
}
