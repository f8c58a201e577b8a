/*
 * HTTPS listener for an UploadVoiceItem response whose onResult and onFailure both end by throwing
 * a NullPointerException through throw null.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.UploadVoiceItem;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

class SoundBottleUtil$2$1 extends OnHttpsListener<BaseRes<UploadVoiceItem>> {

    @Override
    public void onResult(int i, BaseRes<UploadVoiceItem> obj, int i2, Object obj2) {
        BaseRes baseRes = (BaseRes) obj;
        throw null;
    }

    @Override
    public void onFailure(int i, String str, int i2, Object obj) {
        throw null;
    }
}
