/*
 * Hosts an SqWebView as a fragment and relays the web view's callbacks to an optional listener,
 * falling back to finishing the screen for back and close when there is none. Activity results and
 * EventBus events are routed into the web view: picked photos and files, file chooser results,
 * share callbacks and page reloads. The web view is created in onCreateView, set up from the
 * fragment arguments in onViewCreated, and destroyed and cleared in onDestroyView. onPause and
 * onResume forward to the inner WebView and run page scripts when the fragment comes back.
 */
package com.telletor.base.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telletor.view.SqWebView;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.File;

public class BaseWebFragment extends BasicReportLazyLoadFragment implements SqWebView.SqWebViewListener, EventBus.EventSubscriber {
    public final static int zero=0x00;
    public SqWebView webView;
    /**
     * Set by the host before the view is created; BaseBottomWebFragment sets itself here. When it
     * is null, the relay methods below do nothing, and back and close finish the screen.
     */
    public SqWebView.SqWebViewListener listener;

    @Override
    public void onLazyReport() {
        String url = webView != null ? webView.getUrl() : "";
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("task")) {
                String reportKey = ReportUtil.appName;
            } else if (url.contains("report")) {
                String reportKey = ReportUtil.appName;
            }
        }

    }

    @Override
    public final void onUserVisibleChanged(boolean isUserVisible) {

    }

    @Override
    public SqWebView.WebJSInterface createJsInterface(SqWebView webView) {
        // The interface comes from the listener, so with no listener the web view gets null.
        return listener != null ? listener.createJsInterface(webView) : null;
    }

    @Override
    public final void onUrlChanged(String url) {
        if (listener != null) listener.onUrlChanged(url);
    }

    @Override
    public final void onProgress(int progress) {
        if (listener != null) listener.onProgress(progress);
    }

    @Override
    public final void onShareRequested(String url) {
        if (listener != null) listener.onShareRequested(url);
    }

    @Override
    public final boolean onBackIntercepted() {
        // The listener's answer is used as is; this fragment finishes itself only when there is no
        // listener.
        if (null != listener) return listener.onBackIntercepted();
        finish();
        return true;
    }

    @Override
    public final boolean onCloseIntercepted() {
        if (null != listener) return listener.onCloseIntercepted();
        finish();
        return true;
    }

    @Override
    public final void setTitle(String title) {
        if (listener != null) listener.setTitle(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // Request 4769 goes to PhotoUtil with a progress dialog shown first; request 900 hands
            // the parsed chooser result to the pending file callback.
            switch (requestCode) {
                case 4769:
                    RcProgressDialog.show(webView.activity);
                    PhotoUtil.onActivityResult(4769, requestCode, resultCode, data);
                    break;
                case 900:
                    if (webView.filePathCallbacks != null)
                        webView.filePathCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    break;
            }

            // Runs for every request code, after the switch, so the share handler also sees
            // results that the switch did not handle.
            if (webView.shareHandler != null)
                webView.shareHandler.shareUtil.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Subscribes to event types -632 and 108 for as long as the fragment is attached; onDetach
        // unsubscribes.
        EventBus.getInstance().subscribe(this, -632, 108);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new SqWebView(getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Destroys the web view and clears the field, so later events and activity results hit the
        // null checks and are skipped.
        webView.destroyWebView();
        webView = null;
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        WebView innerWebView = webView.webView;
        if (innerWebView != null) {
            innerWebView.onPause();
        }
        // Marks the pause so that the next onResume runs the reload scripts.
        webView.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        WebView innerWebView = webView.webView;
        if (innerWebView != null) {
            innerWebView.onResume();
            // A pending payment makes the page run its coin-update and home-refresh scripts on
            // resume.
            if (webView.payPending) {
                webView.loadUrl("javascript:XGUpdateCoin()");
                if (webView.webView != null) {
                    webView.loadUrl("javascript:refreshHomePage()");
                }
            }
            // reload the page when coming back from a pause
            if (webView.paused) {
                // Every resume that follows a pause runs the page's reload and home-refresh
                // scripts.
                webView.loadUrl("javascript:reLoad()");
                if (webView.webView != null) {
                    webView.loadUrl("javascript:refreshHomePage()");
                }
            }
        }
        // Cleared last so the pause scripts run only once per pause.
        webView.paused = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the page cannot be set up, so the screen closes instead of showing an
        // empty web view.
        if (null == arguments) {
            finish();
            return;
        }
        try {
            // init receives this fragment as its listener, which is how the relay methods above
            // get their calls.
            webView.init((BasicActivity) getActivity(), arguments, this);
        } catch (Exception e) {
            // initialization failures are ignored
        }

    }

    @Override
    public final void onEvent(EventBus.Event e) {
        switch (e.type) {
            case -632:
                // Event -632 reloads the current page, but only while a view exists.
                if (webView != null && webView.webView != null)
                    webView.webView.reload();
                break;
            case 108:
                // Event 108 passes its file to the web view only when payload4 equals 4769, the
                // same code that onActivityResult sends to PhotoUtil.
                if (((int) e.payload4) == 4769 && webView != null)
                    webView.onFileChosen((File) e.payload2);
                break;
        }
    }
}
