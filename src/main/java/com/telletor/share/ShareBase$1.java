/*
 * Reports how the Facebook share dialog set up by ShareBase ended. Errors show the failure toast
 * and post ShareBase's event with sticky false, success shows the success toast and posts it with
 * sticky true, and cancel only logs.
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

class ShareBase$1 implements FacebookCallback {
    /**
     * The owning ShareBase, read on each callback to reach its event, which may be null.
     */
    public final ShareBase base;

    public ShareBase$1(ShareBase base) {
        this.base = base;
    }

    @Override
    public final void onError(FacebookException error) {
        LogUtil.error("ShareDialog:", "onError");
        RCToast.showToast(ArbChatApplication.instance, null, null, ValuesUtil.getInstance().getString(R.string.share_fail));
        if (error != null) {
            error.toString();
        }
        ShareBase base = this.base;
        EventBus.Event event = base.event;
        if (event != null) {
            // The event object is shared and changed in place, so sticky and payload5 hold only
            // the latest outcome when posted; the "fb" tag marks the feed share path.
            event.sticky = false;
            event.payload5 = "fb";
            EventBus.getInstance().post(base.event);
        }
    }

    @Override
    public final void onCancel() {
        LogUtil.error("ShareDialog:", "onCancel");
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast expects the SDK to deliver a Sharer.Result here.
        Sharer.Result result1 = (Sharer.Result) result;
        RCToast.showToast(ArbChatApplication.instance, null, null, ValuesUtil.getInstance().getString(R.string.share_success));
        ShareBase base = this.base;
        EventBus.Event event = base.event;
        if (event != null) {
            event.sticky = true;
            event.payload5 = "fb";
            EventBus.getInstance().post(base.event);
        }
    }
}
