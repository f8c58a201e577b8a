package com.quavovo.hsing.views;

import android.content.Context;

import com.telletor.ar.R;

/**
 * A confirm dialog with a close (X) button in its corner that cancels it.
 */
public class XButtonConfirmDialog extends RcConfirmDialog {

    public XButtonConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.x_button_confirm_dialog;
    }
}
