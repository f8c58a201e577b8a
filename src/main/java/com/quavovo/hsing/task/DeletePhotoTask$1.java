package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.net.HttpsUtils;

class DeletePhotoTask$1 implements HttpsUtils.OnHttpsRequestListener {
    DeletePhotoTask$1() {
    }

    @Override
    public final void onResult(int code, Object obj, int requestCode, Object extra) {
        // Both branches end by throwing a NullPointerException; the 200 branch first converts json
        // to bytes.
        String json = (String) obj;
        if (code == 200) {
            json.getBytes();
            throw null;
        }
        throw null;
    }
}
