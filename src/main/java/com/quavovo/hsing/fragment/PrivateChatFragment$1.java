/*
 * Listener for a photo-list request: only an HTTP code of 200 reaches the response's isSuccess
 * call, and a failure takes no action.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.PhotoListBean;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

class PrivateChatFragment$1 extends OnHttpsListener<BaseRes<PhotoListBean>> {

    @Override
    public void onResult(int code, BaseRes<PhotoListBean> res, int reserved, Object o) {
        if (code == 200) {
            res.isSuccess();
        }
    }

    @Override
    public void onFailure(int code, String res, int reserved, Object o) {
    }
}
