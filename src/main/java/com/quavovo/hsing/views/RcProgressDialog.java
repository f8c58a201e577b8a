package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;

/**
 * The app's one waiting dialog (a LoadingDialog). show puts it over the given activity, with an
 * optional message; dismiss takes it away. A new show replaces the dialog of another activity. A
 * context that is no activity (the application) shows nothing: a dialog needs an activity window.
 */
public class RcProgressDialog {

    public static LoadingDialog dialog;

    /** Returns the dialog shown, or null where nothing can be shown. */
    public static LoadingDialog show(Context context, String message, boolean cancelable) {
        Activity activity = RcDialog.findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (dialog != null && dialog.context != activity) {
            dismiss();
        }
        if (dialog == null) {
            dialog = new LoadingDialog(activity);
        }
        dialog.setCancelable(cancelable);
        if (message != null) {
            dialog.loadingView.setText(message);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static LoadingDialog show(Context context) {
        return show(context, null, true);
    }

    public static void dismiss() {
        if (dialog != null) {
            LoadingDialog shown = dialog;
            dialog = null;
            shown.dismiss();
        }
    }

    public static LoadingDialog showProgress(Context context) { return show(context); }
    public static LoadingDialog showDialog(Context context) { return show(context); }
    public static LoadingDialog showLoading(Context context) { return show(context); }
    public static LoadingDialog showLoadingDialog(Context context) { return show(context); }
    public static LoadingDialog showProgress(Context context, String message, boolean cancelable) { return show(context, message, cancelable); }
    public static LoadingDialog showDialog(Context context, String message, boolean cancelable) { return show(context, message, cancelable); }
    public static LoadingDialog showWithMessage(Context context, String message, boolean cancelable) { return show(context, message, cancelable); }
    public static LoadingDialog showWithText(Context context, String message, boolean cancelable) { return show(context, message, cancelable); }
    public static LoadingDialog showDialogWithMessage(Context context, String message, boolean cancelable) { return show(context, message, cancelable); }

    public static void dismissProgress() { dismiss(); }
    public static void hideProgress() { dismiss(); }
    public static void dismissDialog() { dismiss(); }
    public static void hideLoading() { dismiss(); }
    public static void dismissLoading() { dismiss(); }
    public static void dismissLoadingDialog() { dismiss(); }
    public static void hide() { dismiss(); }
}
