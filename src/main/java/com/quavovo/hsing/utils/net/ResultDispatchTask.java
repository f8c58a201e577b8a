/*
 * Delivers an OnHttpsResListener result on the main thread, choosing by the object RequestTask
 * produced. A null counts as a failure, and a BaseRes goes to onResult or onFailure according to
 * isSuccess. Any other object goes to onResult as a success with code 200. Every failure is also
 * handed to showErrorToast.
 */
package com.quavovo.hsing.utils.net;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

class ResultDispatchTask implements Runnable {

    private final Object result;
    private final HttpsUtils.OnHttpsResListener listener;
    private final int requestCode;
    private final Object tag;
    private final String action;
    private final boolean encrypt;

    public ResultDispatchTask(Object result, HttpsUtils.OnHttpsResListener listener, int requestCode,
                              Object tag, String action, boolean encrypt) {
        this.result = result;
        this.listener = listener;
        this.requestCode = requestCode;
        this.tag = tag;
        this.action = action;
        this.encrypt = encrypt;
    }

    @Override
    public final void run() {
        // encrypt is passed on as showErrorToast's showError, which matters only for code -1.
        boolean encrypt = this.encrypt;
        String act = this.action;
        Object tag = this.tag;
        int requestCode = this.requestCode;
        HttpsUtils.OnHttpsResListener listener = this.listener;
        Object resData = this.result;
        // A null result, such as a transformer returning null, is reported as -1 with the generic
        // network-error text.
        if (null == resData) {
            if (null != listener) {
                listener.onFailure(-1, ArbChatApplication.getResString(R.string.join_room_service_net_error), requestCode, tag);
            }
            HttpsUtils.showErrorToast(act, -1, ArbChatApplication.getResString(R.string.join_room_service_net_error), encrypt);
        } else if (resData instanceof BaseRes) {
            BaseRes res = (BaseRes) resData;
            if (res.isSuccess()) {
                if (null != listener) {
                    listener.onResult(200, res, requestCode, tag);
                }
            } else {
                if (null != listener) {
                    // A BaseRes without a status reports code 0, both to onFailure and to the
                    // toast.
                    listener.onFailure(res.response_status == null ? 0 : res.response_status.code,
                            res.getErrorMessage(), requestCode, tag);
                }
                HttpsUtils.showErrorToast(act, res.response_status != null ? res.response_status.code : 0, res.getErrorMessage(), encrypt);
            }
        } else {
            if (null != listener) {
                listener.onResult(200, resData, requestCode, tag);
            }
        }
    }
}
