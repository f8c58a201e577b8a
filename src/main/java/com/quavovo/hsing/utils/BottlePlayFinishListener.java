/*
 * Logs each reply to the bottle play-finish request at error level, casting the content to a
 * String.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.net.HttpsUtils;

class BottlePlayFinishListener implements HttpsUtils.OnHttpsRequestListener {
    @Override
    public void onResult(int resultCode, Object content, int requestCode, Object data) {
        LogUtil.error("bottle.playFinish:", (String) content);
    }
}
