/*
 * A dialog whose content is a LoadingDialogView. The view's animation starts in onStart and stops
 * in dismiss. Touching outside does not cancel the dialog, but back does.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.telletor.ar.R;

public class LoadingDialog extends BaseDialog {

    public Context context;
    public LoadingDialogView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        // The view is built now so that onStart and dismiss can reach it; onCreate attaches it.
        loadingView = new LoadingDialogView(getContext());
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public final void setWindowAlpha(float alpha) {
        if (getContext() == null) {
            return;
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        Window w = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public final void dismiss() {
        if(null != loadingView){
            loadingView.hide();
        }
        // The activity window's full opacity is restored before closing.
        setWindowAlpha(1f);
        if (context instanceof Activity) {
            // For a finishing activity, the view is hidden and alpha reset, but super.dismiss is
            // skipped.
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(loadingView);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if(null != loadingView){
            loadingView.show();
        }
    }

}
