/*
 * Wraps AlertDialog's show and dismiss in a try, so an exception from either is logged under the
 * BaseAlertDialog tag and the call returns normally.
 */
package com.quavovo.hsing.views;

import android.app.AlertDialog;
import android.content.Context;

import com.quavovo.hsing.utils.LogUtil;

/**
 * AlertDialog whose show and dismiss, like BaseDialog's, log a failure instead of throwing.
 */
public class BaseAlertDialog extends AlertDialog {

    public BaseAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // Only the message is logged, not the stack trace.
            LogUtil.info("BaseAlertDialog", e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.info("BaseAlertDialog", e.getMessage());
        }
    }
}
