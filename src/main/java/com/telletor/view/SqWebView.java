/*
 * Hosts an Android WebView inside this layout, configures it from a Bundle of extras, and bridges
 * page JavaScript to native screens, sharing, photo picking, signing and room data. init must run
 * first: it creates the WebView, reads extras into url and the menu list, replaces placeholder
 * tokens in the URL, installs the clients and the JavaScript bridge, then loads the page.
 * Page-called methods of WebJSInterface reach back through owner to activity, webView, listener
 * and the share and upload fields, and native results return to the page by loading "javascript:"
 * URLs. destroyWebView tears down the WebView and share popup and leaves webView null. Picked
 * photos come back through onFileChosen, which hands the file to whichever pending chooser
 * callback is set.
 */
package com.telletor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.telletor.ar.R;
import com.telletor.config.EnvConfig;
import com.telletor.cp.entity.ClockInRes;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.utils.BgHandler;
import com.telletor.utils.EncryptUtils;
import com.telletor.utils.WordsUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.RingStoreActivity;
import com.quavovo.hsing.activity.UserInformationActivity;
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment;
import com.quavovo.hsing.fragment.TaskSignInFragment;
import com.quavovo.hsing.fragment.WalletCheckFragment;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MD5Utils;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.utils.WebShareHandler;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.imageSelector.FrontCameraUtils;
import com.quavovo.hsing.utils.jump.RestMatcher;
import com.quavovo.hsing.utils.net.HttpUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebShareHandler.CallBack so that showSharePopup can register this view, and share
 * outcomes reach the page through onShareResult.
 */
public class SqWebView extends RatioFrameLayout implements WebShareHandler.CallBack {
    public static final int PLACEHOLDER_INT = 0;
    public SharePopupWindow sharePopup;
    public LollipopFixedWebView webView;
    public boolean transparent = false;
    public LoadingDialogView loadingView;
    public LinearLayout noNetLayout;
    public SqWebViewListener listener;
    /**
     * Filled once in init, first with the optional share entry and then with any parceled entries
     * from the extras; getMeuns hands out this same live list.
     */
    public final ArrayList<RightMenuInfo> menus = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    /**
     * After init this holds the start page: the extra URL with placeholders replaced and a "t"
     * timestamp query appended. goBackOrFinish reloads it as the first page, and isTrustedHost
     * trusts its host.
     */
    public String url;

    public BasicActivity activity;
    public float scale;
    /**
     * Captured in init before the app user agent replaces it, so that loadUrl can switch back to
     * it for hosts that are not app hosts.
     */
    public String defaultUserAgent;

    public WebShareHandler shareHandler;

    public SqWebView(@NonNull Context context) {
        this(context, null);
    }

    public SqWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SqWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set to true when the page calls XGPay through the LingxianAndroid bridge.
     */
    public boolean payPending;
    /** Set while the page's fragment is paused, so that its next resume reloads the page. */
    public boolean paused;

    /**
     * Stores the single-Uri callback, which is null when called from onShowFileChooser (that path
     * keeps its Uri[] callback in filePathCallbacks instead), then shows the photo options dialog
     * on the owning activity. The chosen file comes back through onFileChosen.
     */
    public static void openPhotoPicker(SqWebView view, ValueCallback filePathCallback) {
        view.filePathCallback = filePathCallback;
        BasicActivity activity = view.activity;
        String title = ArbChatApplication.getResString(R.string.select_pic);
        // request code of the picker result
        PhotoUtil.requestCode = 4769;
        PhotoUtil.showPhotoOptionsDialog(activity, title, 0.0F, 0, 1, null, null);
    }

    /**
     * Sends the share outcome to the page's finishShare function. The JSON text is quoted once
     * more, so the page receives a string argument such as
     * finishShare("{\"type\":1,\"status\":0,\"uid\":5,\"from\":\"b1\"}"); callId goes out as "uid"
     * and bannerId as "from". Any failure is only printed.
     */
    @Override
    public void onShareResult(int type, int status, String bannerId, int callId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("status", status);
            jsonObject.put("uid", callId);
            jsonObject.put("from", bannerId);
            String loadUrl = "javascript:finishShare(" + JSONObject.quote(jsonObject.toString()) + ")";
            webView.loadUrl(loadUrl);
            // Each WebView load in this class is followed by the same JSHookAop.loadUrl call with
            // the same URL.
            JSHookAop.loadUrl(webView, loadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int thirdGameType;
    public String gameToken;

    /**
     * For a third-party game page (thirdGameType 1) a token-destroy request with gameToken is
     * posted first, and its success result is ignored. The WebView is then detached from its
     * parent before being destroyed; clearCache(false) drops only the in-memory cache. Clearing
     * the popup's shareCallback keeps the handler from calling back into this view, and webView
     * ends up null, which the null checks throughout this class rely on.
     */
    public final void destroyWebView() {
        if (webView != null) {
            if (thirdGameType ==1){
                HashMap<String, Object> arg = ApiUtils.createRequestMap("Action/MiniGame.tokenDestroy");
                arg.put("gameToken", gameToken);
                HttpsUtils.postWithCallback(arg, new MiniGameObserver<HashMap<String, Object>>() {
                    @Override
                    protected void onSuccess(HashMap<String, Object> map) {

                    }
                });
            }
            ViewParent parent = webView.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(webView);
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroy();
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        if (shareHandler != null) {
            shareHandler.popupWindow.shareCallback = null;
            shareHandler = null;
        }
        webView = null;
    }


    public boolean loading;
    /**
     * Read from the "isJump2FirstPage" extra; when true, the back key returns to the start page
     * instead of stepping through the WebView history.
     */
    public boolean jumpToFirstPage;

    /**
     * Reads the WebView scale only while scale is still not positive and the WebView still exists;
     * getCurrentScale posts it.
     */
    public final Runnable scaleChecker = new Runnable() {
        @Override
        public void run() {
            if (scale <= 0 && webView != null)
                scale = webView.getScale();
        }
    };

    public int scaleRetryCount = 0;

    public final void runAfterLayout() {
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Needs a non-null extras Bundle, since its values are read without a null check. The WebView
     * is added before the layout is inflated into this view, so the loading and no-network views
     * come after it in child order. If the "base_webview_url" extra is empty, the activity is
     * finished and the method returns before any settings, clients or bridge are installed, so
     * nothing loads. Listener is assigned before getJSInterface runs, so the listener can supply
     * its own bridge object.
     */
    public final void init(final BasicActivity activity, Bundle extras, SqWebViewListener listener) {
        this.activity = activity;
        setPadding(0, 0, 0, 0);
        setBackgroundColor(ArbChatApplication.getResColor(R.color.pure_white));

        webView = new LollipopFixedWebView(activity);
        addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inflate(getContext(), R.layout.layout_sq_webwiew, this);
        // A layout without this tip view is tolerated; the exception is swallowed and the default
        // text stays.
        try {
            TextView tvInvalidTip = findViewById(R.id.tvNetIsInvalidTip);
            tvInvalidTip.setText(ArbChatApplication.getResString(R.string.load_fail));
        } catch (Exception e) {
        }
        // A value of 1 turns on the extra database settings and the LingxianAndroid bridge below,
        // as well as the token-destroy request in destroyWebView.
        thirdGameType = extras.getInt("extra_third_game", 0);
        gameToken = extras.getString("extra_game_token");
        loadingView = findViewById(R.id.loadingText);
        // Stays visible until the page calls hideLoading on the bridge.
        loadingView.show();
        noNetLayout = findViewById(R.id.noNetLayout);
        // Network state is checked only once here; the no-network layout is not updated later in
        // this view.
        if (NetUtil.isNetworkConnected())
            noNetLayout.setVisibility(GONE);
        else
            noNetLayout.setVisibility(VISIBLE);

        webView.setOnScrollYListener(new LollipopFixedWebView.OnScrollYListener() {
            @Override
            public void onScrollYChanged(int scrollY) {
            }
        });
        transparent = extras.getBoolean("web_isTransparent", false);
        // Both the view's background color and its background drawable's alpha are cleared, so the
        // activity behind shows through where the page itself is transparent.
        if (transparent) {
            webView.setBackgroundColor(ArbChatApplication.getResColor(R.color.transparent));
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        }
        this.listener = listener;
        final boolean showShareRight = extras.getBoolean("extra_is_show_share", false);


        // The default share entry keeps the whole extras Bundle as its data; a click asks the
        // listener to share the current start URL.
        if (showShareRight) {
            //默认添加分享功能
            RightMenuInfo rightMenuInfo = new RightMenuInfo(ArbChatApplication.getResString(R.string.share), R.drawable.web_share, new MenuAction() {
                @Override
                public void onClick(RightMenuInfo info) {
                    if (SqWebView.this.listener != null)
                        SqWebView.this.listener.onShareRequested(url);
                }
            });
            rightMenuInfo.data = extras;
            menus.add(rightMenuInfo);
        }

        // Parceled entries arrive without an action, because only title, iconRes and jumpTo
        // survive parceling, so each one gets a MenuActionImpl that opens its jumpTo target.
        ArrayList<RightMenuInfo> rightMenuInfos = extras.getParcelableArrayList("web_right_menuinfos");
        if (rightMenuInfos != null) {
            for (RightMenuInfo rightMenuInfo : rightMenuInfos) {
                menus.add(rightMenuInfo);
                rightMenuInfo.action = new MenuActionImpl(activity);
            }
        }


        url = extras.getString("base_webview_url");
        if (TextUtils.isEmpty(url)) {
            activity.finish();
            return;
        }
        int uid = extras.getInt("extra_uid", 0);
        int sid = extras.getInt("extra_sid", 0);
        if (url.contains("#ID#")) {
            url = url.replaceAll("#ID#", String.valueOf(ArbChatApplication.instance.getUid()));
        }
        if (url.contains("#TOKEN#")) {
            url = url.replaceAll("#TOKEN#", ArbChatApplication.instance.getToken());
        }
        if (url.contains("#SID#")) {
            url = url.replaceAll("#SID#", String.valueOf(sid));
        }
        if (url.contains("#UID#")) {
            url = url.replaceAll("#UID#", String.valueOf(uid));
        }
        if (url.contains("#lang#")) {
            url = url.replaceAll("#lang#", Constants.getLocaleTag());
        }
        if (url.contains("#RID#")) {
            url = url.replaceAll("#RID#", String.valueOf(KRoomCore.getInstance().getRoomId()));
        }
        // Appends a "t" query parameter with the current milliseconds, so each opening asks for a
        // fresh page; goBackOrFinish ignores the query when it compares URLs.
        url = Uri.parse(url).buildUpon().appendQueryParameter("t", String.valueOf(System.currentTimeMillis())).toString();

        if (this.listener != null) {
            // The title extra may be a string resource id stored as an Integer, or any other
            // object, which is shown through toString.
            Object oTitle = extras.get("actionbar_title");
            if (oTitle != null) {
                if (oTitle instanceof Integer)
                    this.listener.setTitle(ArbChatApplication.getResString((Integer) oTitle));
                else
                    this.listener.setTitle(oTitle.toString());
            }
        }

        jumpToFirstPage = extras.getBoolean("isJump2FirstPage", false);
        extras.getBoolean("is_show_top_toolbar", true);

        final WebSettings settings = webView.getSettings();

        // The default user agent must be read before it is overwritten, or loadUrl could never
        // restore it.
        defaultUserAgent = settings.getUserAgentString();
        settings.setUserAgentString(HttpUtil.getUserAgent());

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Software layering is used while the WebView is set up and is switched to hardware
        // layering at the end of init.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onLoadResource(WebView webView, String s) {

            }

            // A link whose host is neither the start page's host nor an app host, or that has no
            // host at all, is handed to an external activity and the WebView stays where it is.
            // Other links go through loadUrl, so the user-agent choice there applies to them too.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!isTrustedHost(url)) {
                    ActivityUtil.startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                loadUrl(url);
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // Carries no @Override; it passes the single-Uri callback on to the photo picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openPhotoPicker(SqWebView.this, uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filePathCallbacks = filePathCallback;
                openPhotoPicker(SqWebView.this, null);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null)
                    listener.onProgress(newProgress);
                // At full progress, scale is taken from the text zoom percentage, so the default
                // zoom gives 100.0 rather than the WebView's pixel scale.
                if (newProgress == 100) {
                    runAfterLayout();
                    scale = settings.getTextZoom();
                }
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is consumed, running goBackOrFinish; every other key
                // event is left to the WebView.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            goBackOrFinish();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // The page reaches this object as window.JSInterface; getJSInterface prefers the
        // listener's subclass over a plain WebJSInterface.
        webView.addJavascriptInterface(getJSInterface(), "JSInterface");
        // Third-party game pages get database storage under the app's files directory, media that
        // waits for a user gesture, and a second bridge named LingxianAndroid.
        if (thirdGameType ==1){
            WebSettings settings2 = webView.getSettings();
            settings2.setDatabaseEnabled(true);
            final String databasePath = ArbChatApplication.instance.getFilesDir().getAbsolutePath();
            settings2.setDatabasePath(databasePath);
            settings2.setMediaPlaybackRequiresUserGesture(true);
            webView.addJavascriptInterface(new LingxianJSInterface(), "LingxianAndroid");
        }
        webView.setDrawingCacheEnabled(true);
        scale = webView.getScale();
        loadUrl(url);
        LogUtil.info("TEST", "web : " + url);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Bridge methods are called off the UI thread, so they use this to post the load onto this
     * view's UI thread.
     */
    public final void loadUrlLater(String url) {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(url);
            }
        });
    }

    /**
     * Empty URLs are ignored. The host is matched by substring against the app hosts plus one
     * extra host: with an app host "example.com", both "m.example.com" and "example.com.cn" get
     * the app user agent, and any other host gets the saved default. Nothing loads once webView is
     * null.
     */
    public final void loadUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;
        final String domain = Uri.parse(url).getHost();
        HashSet<String> domains = new HashSet<>(Constants.appHosts);
        domains.add("forms.gle");
        boolean breakPacket = false;
        if (!TextUtils.isEmpty(domain)) {
            for (String item : domains) {
                if (domain.contains(item)) {
                    breakPacket = true;
                    break;
                }
            }
        }
        if (webView != null) {
            if (breakPacket) {
                webView.getSettings().setUserAgentString(HttpUtil.getUserAgent());
            } else {
                webView.getSettings().setUserAgentString(defaultUserAgent);
            }
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }
    }

    /**
     * Trusted means the link's host equals the start page's host, equals an app host, or ends with
     * "." plus an app host, all without regard to case. With "example.com", "a.example.com"
     * matches but "badexample.com" does not, and links without a host, such as "mailto:" or
     * "tel:", never match.
     */
    private boolean isTrustedHost(String link) {
        String host = Uri.parse(link).getHost();
        if (TextUtils.isEmpty(host))
            return false;
        if (url != null && host.equalsIgnoreCase(Uri.parse(url).getHost()))
            return true;
        for (String item : Constants.appHosts) {
            if (host.equalsIgnoreCase(item) || host.toLowerCase().endsWith("." + item.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Pending checks are removed, then, while scale is not positive, scaleChecker is posted up to
     * 10 times, first after 100 ms and then with no delay. The loop does not wait for those
     * checks, so the value returned is whatever scale holds now, and the posted checks only update
     * it for later calls; the counter is reset for the next call.
     */
    public float getCurrentScale() {
        removeCallbacks(scaleChecker);
        while (scale <= 0 && scaleRetryCount < 10) {
            postDelayed(scaleChecker, scaleRetryCount == 0 ? 100 : 0);
            scaleRetryCount++;
        }
        scaleRetryCount = 0;
        return scale;
    }


    public WebJSInterface getJSInterface() {
        WebJSInterface jsInterface = null;
        if (listener != null)
            jsInterface = listener.createJsInterface(this);
        if (jsInterface == null)
            jsInterface = new WebJSInterface(this);

        return jsInterface;
    }

    public List<RightMenuInfo> getMeuns() {
        return menus;
    }

    /**
     * The popup and handler are created on the first call and reused afterwards; destroyWebView
     * nulls both, so the next call builds them again. Each call overwrites every share field and
     * sets this view as the callback before the popup is shown at the bottom center over the given
     * WebView.
     */
    public final void showSharePopup(LollipopFixedWebView lollipopFixedWebView, String bannerId, String shareLink, String shareTitle, String shareText, String shareImage, String shareKey) {
        if (sharePopup == null) {
            String title = ValuesUtil.getInstance().getString(R.string.share_to_platform);
            sharePopup = new SharePopupWindow(activity, title, 1);
            shareHandler = new WebShareHandler(activity, sharePopup);
        }
        shareHandler.bannerId = bannerId;
        shareHandler.shareTitle = shareTitle;
        shareHandler.shareLink = shareLink;
        shareHandler.shareText = shareText;
        shareHandler.shareImage = shareImage;
        shareHandler.shareKey = shareKey;
        shareHandler.callback = this;
        sharePopup.showAtLocation(lollipopFixedWebView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    public final void goBackOrFinish() {
        if (jumpToFirstPage) {
            boolean changeToFirst = true;
            try {
                String currentUrl = webView.getUrl();
                if (currentUrl == null)
                    changeToFirst = false;
                else {
                    Uri uriUrl = Uri.parse(URLDecoder.decode(url, "utf-8"));
                    Uri uriCurrentUrl = Uri.parse(URLDecoder.decode(currentUrl, "utf-8"));
                    String firstUrl = Utils.formatArgs("%s%s%s", uriUrl.getScheme(), uriUrl.getAuthority(), uriUrl.getPath());
                    String currentUrl1 = Utils.formatArgs("%s%s%s", uriCurrentUrl.getScheme(), uriCurrentUrl.getAuthority(), uriCurrentUrl.getPath());
                    changeToFirst = !firstUrl.equalsIgnoreCase(currentUrl1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (changeToFirst && webView != null && webView.canGoBack()) {
                loadUrl(url);
                return;
            } else {
                if (listener != null && listener.onBackIntercepted())
                    return;
                activity.finish();
            }
        } else {
            if (webView != null && webView.canGoBack())
                webView.goBack();
            else {
                if (listener != null && listener.onBackIntercepted())
                    return;
                activity.finish();
            }
        }
    }


    /**
     * Set by uploadPhoto to the page's callback value; while it is non-empty, onFileChosen returns
     * before feeding either WebView chooser callback.
     */
    public String uploadCallback;

    /**
     * Describes one right-side menu entry. Only title, iconRes and jumpTo are parceled, in that
     * order, so data and action are lost across a Bundle, and init attaches a new action to each
     * entry.
     */
    public static class RightMenuInfo implements Parcelable {
        public String title;
        public String jumpTo;
        @StringRes
        public int iconRes;
        public Object data;
        public MenuAction action;

        public RightMenuInfo(String title, int iconRes, String jumpTo) {
            this.title = title;
            this.iconRes = iconRes;
            this.jumpTo = jumpTo;
        }

        public RightMenuInfo(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        /**
         * Despite the parameter name, this constructor sets action and leaves jumpTo null.
         */
        public RightMenuInfo(String title, int iconRes, MenuAction jumpTo) {
            this.title = title;
            this.iconRes = iconRes;
            this.action = jumpTo;
        }

        public RightMenuInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(iconRes);
            dest.writeString(jumpTo);
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; changing one side without
         * the other shifts every field.
         */
        public RightMenuInfo(Parcel in) {
            title = in.readString();
            iconRes = in.readInt();
            jumpTo = in.readString();
        }

        public static final Creator<RightMenuInfo> CREATOR = new Creator<RightMenuInfo>() {
            @Override
            public RightMenuInfo createFromParcel(Parcel in) {
                return new RightMenuInfo(in);
            }

            @Override
            public RightMenuInfo[] newArray(int size) {
                return new RightMenuInfo[size];
            }
        };


    }

    /**
     * Opens the entry's jumpTo target through the app's jump routing; an entry with an empty
     * jumpTo does nothing when clicked.
     */
    static class MenuActionImpl implements MenuAction {

        private BasicActivity activity;

        public MenuActionImpl(BasicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(RightMenuInfo rightMenuInfo) {
            if (!TextUtils.isEmpty(rightMenuInfo.jumpTo)) {
                ActivityUtil.startJumpActivity(activity, rightMenuInfo.jumpTo, null);
            }
        }
    }

    public interface MenuAction {
        void onClick(RightMenuInfo rightMenuInfo);
    }

    /**
     * Exposed to the page as "JSInterface". Its methods are called on the WebView's bridge thread,
     * not the UI thread, which is why the ones that touch views or load URLs post to the view, the
     * activity or loadUrlLater first.
     */
    public static class WebJSInterface {

        public final SqWebView owner;

        public WebJSInterface(SqWebView owner) {
            this.owner = owner;
        }

        @JavascriptInterface
        public void onCopyComplete(String content) {
            ClipboardManager cm = (ClipboardManager) ArbChatApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, content);
            cm.setPrimaryClip(mClipData);
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.copied);
        }

        @JavascriptInterface
        public String checkWords(String json) {
            SimpleArrayMap<String, Object> result = new ArrayMap<>();
            int checkStatus = 0;
            result.put("checkStatus", checkStatus);
            try {
                //{type:#type#,content:#content#}
                JSONObject jsonObject = new JSONObject(json);
                String content = jsonObject.optString("content");
                result.put("content", content);
                int type = jsonObject.optInt("type", 0);
                if (type == 0) {//0检测是否包含敏感词
                    boolean contained = WordsUtils.containsProhibitedWords(content);
                    result.put("checkStatus", (contained ? 1 : 0));
                } else {//1敏感词替换
                    Pair<String, Boolean> maskSensitiveWords = WordsUtils.maskSensitiveWords(content);
                    result.put("content", maskSensitiveWords.getFirst());
                    boolean containedSensitiveWord = maskSensitiveWords.getSecond();
                    result.put("checkStatus", (containedSensitiveWord ? 1 : 0));
                }
            } catch (Exception e) {
            }
            return JsonParser.toJsonString(result);
        }

        /**
         * 关闭webview页面
         */
        @JavascriptInterface
        public void closeWeb() {
            if (owner.listener != null
                    && owner.listener.onCloseIntercepted()) {
            } else {
                owner.activity.finish();
            }
        }

        /**
         * 清除缓存
         */
        @JavascriptInterface
        public void clearCache() {
            // owner.webView is checked again inside the posted task because the view may be
            // destroyed before it runs; clearCache(true) also removes disk files.
            View webView = owner.webView;
            if (webView != null)
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (owner.webView != null)
                            owner.webView.clearCache(true);
                    }
                });
        }

        @JavascriptInterface
        public void setStatusBarStyle(String style) {

        }

        /**
         * 获取设备id
         */
        @JavascriptInterface
        public String getDeviceId() {
            // Returns DeviceUtil's id for the application context.
            Context context = ArbChatApplication.instance;
            String result = DeviceUtil.getDeviceId(context);
            return result;
        }

        @JavascriptInterface
        public int getStatusBarHeight() {
            return 0;
        }

        @JavascriptInterface
        public void coinsChanged() {
            String appName = ReportUtil.appName;
        }

        /**
         * 加密转换
         */
        @JavascriptInterface
        public String decryptAction(String url) {

            String expend = url;
            try {
                expend = new String(EncryptUtils.encryptWithActionPwd(url.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                LogUtil.errorWithThrowableNoMessage("SqWebView",e);
            }

            return expend;
        }

        /**
         * 查询国家
         */
        @JavascriptInterface
        public String getCountryIso() {
            HashMap<String, Object> params = EnvConfig.buildReqParams();
            params.remove("action");
            return JsonParser.toJsonString(params);
        }

        /**
         * 上传图片
         */
        @JavascriptInterface
        public void uploadPhoto(String json) {
            // The callback is stored before any picker opens so that onFileChosen takes the upload
            // path. A missing lwRatio is NaN from optDouble and reaches the pickers as a NaN
            // float, and cameraFacing defaults to 0. The gallery path clears filePathCallbacks so
            // a chooser callback left from an earlier request is not fed this file.
            try {
                JSONObject object = new JSONObject(json);
                String callbackUrl = object.optString("callback");
                double lwRatio = object.optDouble("lwRatio");
                boolean useCameraOnly = object.optBoolean("useCameraOnly");
                int cameraFacing = object.optInt("cameraFacing", 0);
                owner.uploadCallback = callbackUrl;
                if (useCameraOnly)
                    FrontCameraUtils.takePhoto((float) lwRatio, owner.activity);
                else {
                    owner.filePathCallbacks = null;
                    String title = ArbChatApplication.getResString(R.string.select_pic);
                    PhotoUtil.requestCode = 4769;
                    PhotoUtil.showPhotoOptionsDialog(owner.activity, title, (float) lwRatio, cameraFacing, 1, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onPostComplete() {
            // Reads the first clipboard item as text; no clip, no item or a non-text item gives an
            // empty string, which is still sent to the page's post function as a quoted string.
            ClipboardManager cm = (ClipboardManager) ArbChatApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            String content;
            try {
                content = cm.getPrimaryClip().getItemAt(0).getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
                content = "";
            }
            final String clipText = content;
            View webView = owner.webView;
            if (webView != null)
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        WebView webView1 = owner.webView;
                        if (webView1 != null) {
                            String loadUrl = "javascript:post(" + JSONObject.quote(clipText) + ")";
                            webView1.loadUrl(loadUrl);
                            JSHookAop.loadUrl(webView1, loadUrl);
                        }
                    }
                });
        }

        @JavascriptInterface
        public void onReportComplete() {
            owner.activity.finish();
        }

        @JavascriptInterface
        public void setFullScreen(boolean value) {

        }

        @JavascriptInterface
        public void setFullScreenWithBack(String value) {

        }

        @JavascriptInterface
        public void onGetTokenResult(String token, String phone, String code) {
            Intent intent = new Intent();
            intent.putExtra("phone_num", phone);
            intent.putExtra("token", token);
            intent.putExtra("code", code);
            owner.activity.setResult(Activity.RESULT_OK, intent);
            owner.activity.finish();
        }

        @JavascriptInterface
        public void onTransComplete(boolean success) {
            // Opens the wallet only when the transfer succeeded.
            if (success)
                ActivityUtil.openWallet(owner.activity);
        }

        @JavascriptInterface
        public String getSign(String json) {
            JSONObject resultSign = new JSONObject();

            try {
                if (json.contains("task.giveBeans")) {
                    String appName = ReportUtil.appName;
                }

                if (json.contains("report.reportUser")) {
                    String appName = ReportUtil.appName;
                }

                JSONObject jsonObject = new JSONObject(json);
                JSONObject data = jsonObject.getJSONObject("data");
                long timeMillis = System.currentTimeMillis();
                StringBuilder sb = new StringBuilder();
                ArrayList<String> list = new ArrayList<>();
                Iterator<String> it = data.keys();
                while (it.hasNext()) {
                    list.add(it.next());
                }
                Collections.sort(list);
                for (int i = 0; i < list.size(); i++) {
                    sb.append("{" + list.get(i) + "}" + "{" + data.get(list.get(i)) + "}");
                }


                String encodedString = "";
                try {
                    encodedString = MD5Utils.md5(sb.toString() + "YOUR_SIGN_SALT" + timeMillis, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resultSign.put("sign", encodedString);
                resultSign.put("timestamp", timeMillis);
                resultSign.put("callbackId", new JSONObject(json).getString("callbackId"));
            } catch (JSONException e) {
                LogUtil.errorWithThrowableNoMessage("getSign", e);
            }

            LogUtil.error("getSign", "json:" + json + "---signJson:" + resultSign.toString());

            return resultSign.toString();
        }

        @JavascriptInterface
        public void onGoToAskCouple(String data) {
            String appName = ReportUtil.appName;
            RingStoreActivity.start(ArbChatApplication.instance, Integer.parseInt(data));
        }

        @JavascriptInterface
        public void onCoupleClockInTask(final String json) {
            Type type = new TypeToken<ClockInRes>() {
            }.getType();
            ClockInRes clockInRes = (ClockInRes) JsonParser.parseFromStringWithType(json, type);
            ImUtil.getInstance().sendClockInMessage(clockInRes);
            PrivateChatActivity.startChat(ArbChatApplication.instance, clockInRes.cp_uid);
        }


        @JavascriptInterface
        public void chat(int uid) {
            Intent intent = new Intent(owner.activity, PrivateChatActivity.class);
            intent.putExtra("opposite_uid", uid);
            ActivityUtil.startActivitySafely(owner.activity, intent);

        }

        @JavascriptInterface
        public void getMicUids() {
            ArrayList<Map<Object, Object>> uids = new ArrayList<>();
            List<KRoomUserInfo> userList = KRoomCore.getInstance().micUserList;
            for (KRoomUserInfo kRoomUserInfo : userList) {
                Map<Object, Object> map = new HashMap<>();
                map.put("uid", kRoomUserInfo.getUid());
                map.put("avatar", kRoomUserInfo.getPropers().getAvatar());
                map.put("nick", kRoomUserInfo.getNick());
                map.put("pos", kRoomUserInfo.getPropers().getPos());
                map.put("micType", 1);
                uids.add(map);
            }
            KRoomUserInfo[] micUsers = KRoomCore.getInstance().micUsers;
            if (micUsers != null)
                for (int i = 0; i < micUsers.length; i++) {
                    try {
                        KRoomUserInfo kRoomUserInfo = micUsers[i];
                        if (kRoomUserInfo != null) {
                            Map<Object, Object> map = new HashMap<>();
                            map.put("uid", kRoomUserInfo.getUid());
                            map.put("avatar", kRoomUserInfo.getPropers().getAvatar());
                            map.put("nick", kRoomUserInfo.getNick());
                            map.put("pos", kRoomUserInfo.getPropers().getPos());
                            map.put("micType", 0);
                            uids.add(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            Map<Object, Object> data = null;
            try {

                data = new HashMap<>();
                data.put("mode", 1);
                data.put("uids", uids);

                String jsonString = JsonParser.toJsonString(data);
            owner.loadUrlLater("javascript:setMicUids(" + JSONObject.quote(jsonString) + ")");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void walletSegmentOfBeansOptionClick() {
            String appName = ReportUtil.appName;
        }

        @JavascriptInterface
        public void reportUserOptionClick() {
            String appName = ReportUtil.appName;
        }

        /**
         * 在H5中上报埋点
         */
        @JavascriptInterface
        public void reportWebEvent(String data) {
            try {
                LogUtil.debug("SqWebView", "json=" + data);
                JSONObject jsonObject = new JSONObject(data);
                String eventId = jsonObject.optString("eventId");
                if (!Utils.isBlank(eventId)) {
                    SensorsReport.Builder builder = new SensorsReport.Builder(eventId);
                    String properties = jsonObject.optString("properties");
                    if (!Utils.isBlank(properties)) {
                        JSONObject propertiesObj = new JSONObject(properties);
                        for (Iterator<String> it = propertiesObj.keys(); it.hasNext(); ) {
                            String key = it.next();
                            builder.put(key, propertiesObj.optString(key));
                        }
                    }
                    builder.build().track2();
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowableNoMessage("SqWebView", e);
            }
        }

        @JavascriptInterface
        public void sendJsData(String data) {
            ActivityUtil.startJumpActivity(owner.activity, data, new RestMatcher.MatcherCallBack() {
                @Override
                public void onCallback(String url) {
                    if (!Utils.isBlank(url)) {
                        owner.loadUrlLater(url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void goLeadingSinger() {
            ActivityUtil.startActivitySafely(owner.activity, new Intent(owner.activity, ReleaseDynamicActivity.class));
            owner.activity.finish();
        }

        @JavascriptInterface
        public void sendLuckyBox(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int toUid = jsonObject.optInt("toUid");
                int boxType = jsonObject.optInt("boxType");
                int modeType = jsonObject.optInt("modeType");
                boolean isInvalid = !NetUtil.isNetworkConnected() || toUid == 0;
                if (isInvalid) {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                    return;
                }
                if (modeType == 1) {
                    KRoomJNI.sendGift(String.valueOf(toUid), 0, 2, 1, 0, 1, boxType, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            closeWeb();

        }

        @JavascriptInterface
        public void goUserInfo() {
            String appName = ReportUtil.appName;
            ActivityUtil.startActivitySafely(owner.activity, new Intent(owner.activity, UserInformationActivity.class));
            owner.activity.finish();
        }

        @JavascriptInterface
        public void goWalletpage() {
            ActivityUtil.openWallet(owner.activity);
        }

        @JavascriptInterface
        public void goRoompage(String rid) {
            if (!TextUtils.isEmpty(rid)) {
                KRoom kRoom = new KRoom();
                kRoom.setRid(rid);
                KRoomCore.getInstance().enterRoomDefault(kRoom);
            }
        }

        @JavascriptInterface
        public void goVoiceChatpage() {
            Intent intent = new Intent(owner.activity, MainActivity.class);
            intent.putExtra("jump",1);
            intent.putExtra("child_jump",0);
            ActivityUtil.startActivitySafely(owner.activity,intent);
        }

        @JavascriptInterface
        public void goLeadSongpage() {
            ActivityUtil.startActivitySafely(owner.activity, new Intent(owner.activity, ReleaseDynamicActivity.class));
            owner.activity.finish();
        }

        @JavascriptInterface
        public void goBottlespage() {
            // Opens MainActivity with jump 0 and no child_jump.
            ActivityUtil.startActivitySafely(owner.activity,new Intent(owner.activity, MainActivity.class).putExtra("jump",0));
        }

        @JavascriptInterface
        public void goMakeSoundBottlespage() {
            ActivityUtil.startActivitySafely(owner.activity, new Intent(owner.activity, ReleaseDynamicActivity.class));
            owner.activity.finish();
        }

        @JavascriptInterface
        public void goRobMicpage() {
            Intent intent = new Intent(owner.activity, MainActivity.class);
            intent.putExtra("jump",1);
            intent.putExtra("child_jump",0);
            ActivityUtil.startActivitySafely(owner.activity,intent);
        }

        @JavascriptInterface
        public void goHomepage() {
            String appName = ReportUtil.appName;
            TaskSignInFragment instance = TaskSignInFragment.Companion.getInstance();
            TaskSignInFragment.Companion.checkIsCheckin(owner.activity,true);
        }

        @JavascriptInterface
        public void goJudgeFunction() {
            ActivityUtil.startActivitySafely(owner.activity, new Intent(owner.activity, ReleaseDynamicActivity.class));
            owner.activity.finish();
        }

        @JavascriptInterface
        public void hideLoading() {
            try {
                final LoadingDialogView loading = owner.loadingView;
                if (loading != null)
                    loading.post(new Runnable() {
                        @Override
                        public void run() {
                            if (owner.loadingView != null)
                                owner.loadingView.hide();
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 点击分享，调用客户端的原生方法进行分享
         * bannerId   推广分享会用到的id
         * url  分享地址
         * title 分享内容标题
         * desc  分享内容描述
         * image  分享内容图片
         * from   分享来源
         */
        @JavascriptInterface
        public void share(String json) {
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String bannerId = jsonObject.optString("bannerId");
                        String url = jsonObject.optString("url");
                        String title = jsonObject.optString("title");
                        String desc = jsonObject.optString("desc");
                        String image = jsonObject.optString("image");
                        String from = jsonObject.optString("from");
                        if (owner.webView != null)
                            owner.showSharePopup(owner.webView, bannerId, url, title, desc, image, from);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * 首充弹窗
         */
        @JavascriptInterface
        public void showFirstPayDialog() {
            FirstReChargeDialogFragment dialog = new FirstReChargeDialogFragment();
            dialog.confirmListener = new FirstReChargeDialogFragment.OnConfirmListener() {

                @Override
                public void click(Dialog dialog) {
                    dialog.dismiss();
                }
            };
            dialog.show(((BasicActivity) ActivityUtil.getTopActivity()).getSupportFragmentManager(), "");
        }

    }

    /**
     * filePathCallback takes one Uri from openFileChooser, and filePathCallbacks takes a Uri[]
     * from onShowFileChooser; each is answered once and then cleared.
     */
    public ValueCallback filePathCallback;
    public ValueCallback filePathCallbacks;

    /**
     * Dismisses the progress dialog first. While uploadCallback is set, it returns without
     * answering the chooser callbacks. A null file answers null or an empty array, which tells the
     * WebView the choice was cancelled. Each callback is cleared after it is answered, so a second
     * call leaves both untouched.
     */
    public final void onFileChosen(File file) {
        RcProgressDialog.dismissProgress();
        if (!TextUtils.isEmpty(uploadCallback)) {
            BgHandler.postNow(new Runnable() {
                @Override
                public void run() {
                }
            });
            return;
        }
        if (filePathCallback != null) {
            if (file == null) {
                filePathCallback.onReceiveValue(null);
            } else {
                filePathCallback.onReceiveValue(Uri.fromFile(file));
            }
            filePathCallback = null;
        }
        if (filePathCallbacks != null) {
            if (file == null) {
                filePathCallbacks.onReceiveValue(new Uri[0]);
            } else {
                filePathCallbacks.onReceiveValue(new Uri[]{Uri.fromFile(file)});
            }

            filePathCallbacks = null;
        }
    }


    /**
     * Optional host hooks: true from onBackIntercepted or onCloseIntercepted keeps the activity
     * open, and a null from createJsInterface falls back to a plain WebJSInterface.
     */
    public interface SqWebViewListener {
        void setTitle(String title);

        void onProgress(int newProgress);

        boolean onBackIntercepted();

        boolean onCloseIntercepted();

        void onShareRequested(@Nullable String extras);

        void onUrlChanged(String url);

        WebJSInterface createJsInterface(SqWebView sqWebView);
    }

    /**
     * An inner class, so it reads the enclosing view's listener, activity and payPending; init
     * registers it as "LingxianAndroid" only for thirdGameType 1.
     */
    public class LingxianJSInterface {
        @JavascriptInterface
        public void XGGameClose() {
            if (listener == null
                    || !listener.onCloseIntercepted()) {
                activity.finish();
            }
        }

        @JavascriptInterface
        public void XGPay() {
            payPending = true;
            new WalletCheckFragment();
            WalletCheckFragment.Companion.newInstance(activity, 3,
                    Integer.MAX_VALUE, new Function2<Boolean, Integer, Unit>() {
                        @Override
                        public Unit invoke(Boolean success, Integer balance) {
                            return Unit.INSTANCE;
                        }
                    });
        }
    }
}
