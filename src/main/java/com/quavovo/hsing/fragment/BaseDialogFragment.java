/*
 * Base class for the app's dialog fragments. It wraps dismiss and show in try/catch, so errors
 * from fragment state are logged instead of thrown. It builds a borderless, transparent dialog
 * that is 82% of the screen width, and it forwards lifecycle and visibility callbacks to
 * FragmentTrackHelper. A dismiss that fails falls back to dismissAllowingStateLoss. show first
 * removes an instance that is already added, so the same object can be shown again. onCreateDialog
 * reads isTopDialog to choose the window theme, so a subclass that overrides it changes the dialog
 * style.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.base.ui.fragment.BaseTopDialogFragment;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class BaseDialogFragment extends DialogFragment {
    /**
     * True only when this instance is a BaseTopDialogFragment subclass. onCreateDialog uses this
     * to apply the Theme_Panel theme.
     */
    public boolean isTopDialog() {
        return this instanceof BaseTopDialogFragment;
    }

    @Override
    public void dismiss() {
        // If super.dismiss throws, for example after the host state is saved, the error is logged
        // and the dismiss is tried again allowing state loss.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("BaseDialogFragment", e);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void dismissAllowingStateLoss() {
        // This method is final, so subclasses cannot replace this fallback. Any exception here is
        // logged and printed but not rethrown.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("BaseDialogFragment", e);
            e.printStackTrace();
        }
    }

    public boolean isActive() {
        // Returns false as soon as any check fails: the activity is missing, destroyed or
        // finishing, or this fragment is not added, has no view or is detached.
        Activity activity = this.getActivity();
        return activity != null
               && !activity.isDestroyed()
               && !activity.isFinishing()
               && this.isAdded()
               && this.getView() != null
               && !this.isDetached();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle must run before super.onCreateDialog, because that call reads the style and
        // theme. A theme of 0 keeps the default theme for STYLE_NORMAL.
        int style = DialogFragment.STYLE_NORMAL, theme = 0;

        if (isTopDialog())
            theme = android.R.style.Theme_Panel;
        setStyle(style, theme);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);
        
        // STYLE_NO_TITLE has the same value as Window.FEATURE_NO_TITLE, so this request removes
        // the title bar.
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A transparent background plus zero decor padding lets the content layout reach the
        // window edges.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setPaddingRelative(0, 0, 0, 0);
        // dialog takes 82% of the screen width
        final WindowManager.LayoutParams wlp = window.getAttributes();
        // Example: on a screen 1080 px wide, the width is (int)(1080 * 0.82) = 885 px. The height
        // keeps the window's existing value.
        wlp.width = (int) (ViewUtil.getScreenWidth() * 0.82);
        window.setAttributes(wlp);
        window.getDecorView().setFocusable(true);

        return dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override calls super first and then reports the same event to
        // FragmentTrackHelper.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public final void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, rootView, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // An instance that is already added is removed and committed at once, so super.show
            // can add it again instead of failing on a fragment that is already added.
            if (isAdded()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.remove(this);
                ft.commitNowAllowingStateLoss();
                manager.executePendingTransactions();
            }
            super.show(manager, tag);
            // Runs the add immediately, so the dialog exists when show returns. Any failure is
            // only logged, and the dialog is not shown.
            manager.executePendingTransactions();
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("BaseDialogFragment", e);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            // The removal is queued in the caller's transaction ahead of the add that super.show
            // makes.
            if (isAdded()) {
                transaction.remove(this);
            }
            return super.show(transaction, tag);
        } catch (Exception e) {
            // Returns -1 on failure in place of the commit id that super.show returns.
            return -1;
        }
    }
}
