/*
 * Shows a web page inside a bottom dialog by hosting a child BaseWebFragment in a frame sized from
 * a height-to-width ratio in the arguments. newInstance fills in the ratio and transparency
 * arguments, onCreateView sizes the frame from them, and onViewCreated hands a copy of the same
 * arguments to the child web fragment. The dialog registers itself as the child's listener, so the
 * child's back and close requests dismiss the dialog, and its other callbacks end here and do
 * nothing.
 */
package com.telletor.base.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.telletor.view.SqWebView;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.ViewUtil;

public class BaseBottomWebFragment extends BaseBottomDialogFrament implements SqWebView.SqWebViewListener {

    /**
     * Set in onViewCreated; stays null until then, which is why onActivityResult checks it before
     * forwarding results.
     */
    public BaseWebFragment webFragment;
    @Override
    public final SqWebView.WebJSInterface createJsInterface(SqWebView sqWebView) {
        // Returning null means the child BaseWebFragment gets no JS interface, because it takes
        // its interface from this listener.
        return null;
    }

    @Override
    public final void onUrlChanged(String newUrl) {

    }

    @Override
    public final void onProgress(int process) {

    }

    @Override
    public final void onShareRequested(String newUrl) {

    }

    @Override
    public final boolean onBackIntercepted() {
        // The state-loss variant lets the dialog close even after the host has saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss();
        return true;
    }

    @Override
    public final boolean onCloseIntercepted() {
        // Close follows the same path as back: it dismisses the whole dialog rather than
        // navigating inside the page.
        dismissAllowingStateLoss();
        return true;
    }

    @Override
    public final void setTitle(String title) {

    }

    /**
     * create a webfragment by the bundle
     *
     * @param args
     * @return
     */
    public static BaseBottomWebFragment newInstance(Bundle args) {
        // Copies the caller's bundle so the defaults written below do not change the caller's own
        // arguments.
        Bundle arguments = new Bundle(args);
        float wh = arguments.getFloat("height_width_ration", 0);
        // A missing or non-positive ratio becomes 1.36, so onCreateView always resizes the frame
        // for fragments built here.
        if (wh <= 0)
            arguments.putFloat("height_width_ration", 1.36f);
        arguments.putBoolean("web_isTransparent", true);
        BaseBottomWebFragment fragment = new BaseBottomWebFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_base_bottom_web, container, false);
        float heightWidthRatio = getArguments().getFloat("height_width_ration", 0);
        if (heightWidthRatio > 0) {
            FrameLayout layout = root.findViewById(R.id.webLayout);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // The frame takes the full screen width and a height of width times ratio; for
            // example, 1080 px wide at 1.36 gives (int) 1468.8 = 1468 px.
            layoutParams.width = ViewUtil.getScreenWidth();
            layoutParams.height = (int) (layoutParams.width * heightWidthRatio);
            layout.setLayoutParams(layoutParams);
        }

        return root;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach this dialog rather than the nested fragment, so they are passed on to let
        // the web page receive picked files and similar data.
        if (webFragment != null)
            webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();

        Bundle arguments = getArguments();
        // The child gets its own copy of the arguments, which also carries the transparency flag
        // set in newInstance.
        Bundle args = new Bundle(arguments);
        webFragment = new BaseWebFragment();
        webFragment.setArguments(args);
        // Makes this dialog the child's listener, so the child's back and close calls dismiss the
        // dialog.
        webFragment.listener = this;
        beginTransaction.replace(R.id.webLayout, webFragment, null);
        beginTransaction.commit();
    }
}
