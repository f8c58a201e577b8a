/*
 * Tells a callback on the main thread that the request had no usable URL. It gets code -1 and the
 * no-URL text, through onFailure for an OnHttpsResListener and through onResult otherwise.
 */
package com.quavovo.hsing.utils.net;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

class NoUrlTask implements Runnable {

    private final HttpsUtils.OnCallBack callback;
    private final int requestCode;
    private final Object tag;
    private final String action;
    private final boolean encrypt;

    public NoUrlTask(HttpsUtils.OnCallBack callback, int requestCode, Object tag, String action,
                     boolean encrypt) {
        this.callback = callback;
        this.requestCode = requestCode;
        this.tag = tag;
        this.action = action;
        this.encrypt = encrypt;
    }

    @Override
    public final void run() {
        HttpsUtils.OnCallBack callBack = this.callback;
        // Without a callback nothing happens, not even the toast. The encrypt flag reaches
        // showErrorToast as showError, so the -1 toast appears only when that flag is true.
        if (callBack != null) {
            if (callBack instanceof HttpsUtils.OnHttpsResListener) {
                ((HttpsUtils.OnHttpsResListener) callBack).onFailure(-1, ArbChatApplication.getResString(R.string.no_url), requestCode, tag);
            } else {
                callBack.onResult(-1, ArbChatApplication.getResString(R.string.no_url), requestCode, tag);
            }
            HttpsUtils.showErrorToast(action, -1, ArbChatApplication.getResString(R.string.no_url), encrypt);
        }
    }
}
