package com.quavovo.hsing.activity;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ImUtil;

/**
 * Runs on every start (event -631): when IM is not logged in, asks for a new IM token, which logs
 * IM in again.
 */
class MainActivity$5 implements Runnable {
    public final MainActivity activity;

    public MainActivity$5(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!ImUtil.getInstance().loggedIn) {
            ImUtil.getInstance().requestNewToken(ArbChatApplication.instance.getUid(), ArbChatApplication.instance.getToken());
        }
    }
}
