/*
 * Runnable posted to the UI thread after a microphone error. It shows a toast with the
 * record_error_kroom string formatted with the app name.
 */
package com.quavovo.hsing.utils;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.RCToast;

class RecorderManager$1 implements Runnable
{
    public RecorderManager$1() {
    }
    
    @Override
    public void run() {
        RCToast.showToast(ArbChatApplication.instance, null, null, Utils.formatArgs(ArbChatApplication.getResString(R.string.record_error_kroom), new Object[] { ArbChatApplication.getResString(R.string.app_name) }));
    }
}
