/*
 * Base fragment that implements the app's BaseView and player callbacks. Toasts and the loading
 * dialog are shown only while isActive holds, and the loading dialog is created lazily and then
 * reused. releaseResources runs from onDestroyView and also from onStop once the fragment is no
 * longer active, so an override can be called twice during one teardown. Lifecycle and visibility
 * callbacks are forwarded to FragmentTrackHelper. Several BaseView methods and all the player
 * callbacks are empty defaults.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.base.ui.BaseView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;

public class BasicFragment extends Fragment implements BaseView, PlayerManager.OnPlayerListener {
    /**
     * Null until the first showLoading, then kept and reused.
     */
    public LoadingDialog loadingDialog;

    @Override
    public final void showTip(CharSequence msg) {
        // The toast is dropped silently when the fragment is not active.
        if (isActive())
            RCToast.showToast(this.getContext(), null, null, msg);
    }

    @Override
    public void showErrorTip(String msg) {
    }

    @Override
    public void onDestroyView() {
        // Resources are released and the loading dialog is dismissed before super tears down the
        // view.
        releaseResources();
        hideKeyboard();
        super.onDestroyView();
    }

    public void releaseResources() {
    }

    @Override
    public final void showStatus(int msgRes) {
        if (isActive())
            RCToast.showToast(this.getContext(), null, null, ArbChatApplication.getResString(msgRes));
    }

    @Override
    public final void showLoading() {
        FragmentActivity activity = this.getActivity();
        if (activity != null && isActive()) {
            // One LoadingDialog per fragment, bound to the activity present at first use.
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public final boolean isLoadingShown() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public final void hideLoading2() {

    }

    @Override
    public void showNetworkError() {

    }

    public final int getColor2(int res) {
        // Reads the colour through the application's resources, so this works even when the
        // fragment has no context attached.
        return ArbChatApplication.instance.getResources().getColor(res);
    }

    @Override
    public final void finish() {
        // The loading dialog is dismissed before the activity finishes, so it is not left showing.
        hideKeyboard();
        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
    }

    @Override
    public final void hideKeyboard() {
        // Only dismisses the loading dialog, and only when it is showing. It does nothing with the
        // input method.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final boolean isActive() {
        Activity activity = getActivity();
        return activity != null
                && !activity.isDestroyed()
                && !activity.isFinishing()
                && this.isAdded()
                && this.getView() != null
                && !this.isDetached();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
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
        // When stopping while the activity is finishing or the fragment is leaving, resources are
        // released early. A fragment that is only moved to the background keeps them until
        // onDestroyView.
        if (!isActive()) {
            releaseResources();
        }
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

    /**
     * The player callbacks are no-op defaults. onProgress2 and onFileReady are final, so
     * subclasses cannot react to them.
     */
    @Override
    public void onPlayStarted(int totalMs) {
    }

    @Override
    public void onPlayCompleted() {
    }

    @Override
    public final void onProgress2(long currentMs, long totalMs) {
    }

    @Override
    public final void onFileReady(String path) {

    }

    @Override
    public void onPlayError() {

    }
}
