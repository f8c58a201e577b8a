package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.telletor.ar.R;

/**
 * Dialog base for sheets that sit at the bottom of the screen: full width, wrapped height (the whole
 * height when isFullScreen), closed by a tap outside unless isCancelOnTouchOutside says otherwise,
 * sliding in from the bottom unless isAnimationEnabled says otherwise.
 */
public class BaseBottomDialogFrament extends BaseDialogFragment {

    public boolean isFullScreen() {
        return false;
    }

    public boolean isCancelOnTouchOutside() {
        return true;
    }

    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isCancelOnTouchOutside());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = isFullScreen() ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        if (isAnimationEnabled()) {
            window.setWindowAnimations(R.style.showFromBottom);
        }
        return dialog;
    }
}
