/*
 * Reports how the Messenger message dialog set up by ShareBase ended, mirroring the feed callback
 * but tagging events with "message". Errors post ShareBase's event with sticky false after a
 * failure toast, success posts it with sticky true after a success toast, and cancel only logs.
 */
package com.telletor.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.views.RCToast;

class ShareBase$2 implements FacebookCallback {
    /**
     * The owning ShareBase, whose nullable event is reused for every report.
     */
    public final ShareBase base;

    public ShareBase$2(ShareBase base) {
        this.base = base;
    }

    @Override
    public final void onError(FacebookException error) {
        LogUtil.error("mMesDialog:", "onError");
        RCToast.showToast(ArbChatApplication.instance, null, null, ValuesUtil.getInstance().getString(R.string.share_fail));
        if (error != null) {
            error.toString();
        }
        ShareBase base = this.base;
        EventBus.Event event = base.event;
        if (event != null) {
            event.sticky = false;
            // "message" is the same tag ShareBase.shareToMessenger posts when Messenger is
            // missing, so listeners see one tag for every Messenger failure.
            event.payload5 = "message";
            EventBus.getInstance().post(base.event);
        }
    }

    @Override
    public final void onCancel() {
        LogUtil.error("mMesDialog:", "onCancel");
    }

    @Override
    public final void onSuccess(Object result) {
        Sharer.Result result1 = (Sharer.Result) result;
        // Unlike the feed callback, success is also logged here.
        LogUtil.error("mMesDialog:", "onSuccess");
        RCToast.showToast(ArbChatApplication.instance, null, null, ValuesUtil.getInstance().getString(R.string.share_success));
        ShareBase base = this.base;
        EventBus.Event event = base.event;
        if (event != null) {
            event.sticky = true;
            event.payload5 = "message";
            EventBus.getInstance().post(base.event);
        }
    }
}
