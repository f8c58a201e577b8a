package com.quavovo.hsing.views;

import android.app.Dialog;
import android.content.Context;

import com.quavovo.hsing.utils.LogUtil;

/**
 * Dialog whose show and dismiss never throw: a failure (a finished activity, a window already
 * gone) is logged under the "BaseDialog" tag, so callers need no guard of their own.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }
}
