/*
 * Hosts a BaseWebFragment under a toolbar and registers itself as the fragment's listener, so page
 * events such as close, back and title changes come back to this activity. onCreate builds the
 * fragment from the launching intent's extras and swaps it into webLayout, and toolbar touches are
 * also forwarded to webLayout. Page script uses the JS interface to switch the full-screen layout
 * and the toolbar style. Those calls move to the UI thread and update darkSkin, which
 * isStatusBarLight reports. The fullScreen field is a separate lifecycle flag: it is true only
 * between onStop and the next onStart or onResume, and while true it swallows every key press.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.telletor.base.ui.fragment.BaseWebFragment;
import com.telletor.view.SqWebView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * 通用 Web 容器 Activity。
 *
 * <p>负责 WebView 容器、JS Bridge、右上角菜单等基础能力。
 */
public class BaseWebViewActivity extends BasicUmengReportActivity implements SqWebView.SqWebViewListener {
    public View toolBar;            // ActionBar 容器
    public ActionMenuView actionMenuView;
    /**
     * Created in onCreate; back handling and activity results go through it when it is non-null.
     */
    public BaseWebFragment webFragment;
    public View webLayout;
    /**
     * Not the layout state that applyFullScreen sets: only onCreate, onStart, onResume,
     * onSaveInstanceState and onStop write it.
     */
    public boolean fullScreen;
    /**
     * True means the dark toolbar style on a white bar; applyFullScreen and applyStatusBarStyle
     * flip it.
     */
    public boolean darkSkin = true;
    /**
     * The URL travels as the "base_webview_url" extra, and onCreate copies all extras into the
     * fragment's arguments.
     */
    public static void open(ArbChatApplication application, String url) {
        Intent intent = new Intent(application, BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", url);
        ActivityUtil.startActivitySafely(application, intent);
    }

    // 不做额外上报
    @Override
    public final void resumeReport() {}

    @Override
    public final void pauseReport() {}

    /**
     * Prefers the toolbar's laid-out height; before layout (height 0) it derives one from
     * resources, e.g. outer 100px, padding 40px, status bar 24px gives 100 - (40 - 24) = 84px.
     */
    public final int computeStatusBarHeight(float scale) {
        int topBarHeight = toolBar != null ? toolBar.getHeight() : 0;
        if (topBarHeight <= 0) {
            topBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height_outer) - (getResources()
                    .getDimensionPixelSize(R.dimen.action_bar_padding_top) - ViewUtil.getStatusBarHeight(getApplicationContext()));
        }
        LogUtil.debug("webView", "getStatusBarHeight: "+topBarHeight);
        try {
            LogUtil.debug("webView", "getStatusBarHeight scale: "+scale);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // A page zoomed to scale 2.0 gets 84 / 2.0 = 42; a scale of zero or below leaves the pixel
        // value unchanged.
        if (scale > 0) {
            // 使用缩放比例进行适配，以适用Webview窗口放大后的计算
            topBarHeight = (int) ((float) (topBarHeight) / scale);
        }
        return topBarHeight;
    }

    public BaseWebFragment createFragment(Bundle args) {
        // Copies the extras so the fragment's arguments are a separate Bundle from the intent's.
        Bundle fragmentArgs = new Bundle(args);
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(fragmentArgs);
        fragment.listener = this;
        return fragment;
    }

    @Override
    public final boolean isStatusBarLight() {
        return darkSkin;
    }

    /**
     * The close, back and finish callbacks all finish the activity directly and report the event
     * as handled.
     */
    @Override
    public boolean onCloseIntercepted() {
        finish();
        return true;
    }

    @Override
    public final boolean onBackIntercepted() {
        finish();
        return true;
    }

    public final boolean onFinishRequested() {
        finish();
        return true;
    }

    @Override
    public final void onProgress(int percent) {
    }

    @Override
    public final void onShareRequested(String jsonArg) {
    }

    @Override
    public final void onUrlChanged(String url) {
    }

    @Override
    public final void setTitle(String title) {
        ToolBarUtil.setTitleText(getToolbar(), title);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so results for requests the fragment started reach it.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back navigates inside the page history first; if the fragment has no WebView yet, the
        // press is dropped.
        if (webFragment != null) {
            // 拦截返回键
            SqWebView webView = webFragment.webView;
            if (webView != null) {
                webView.goBackOrFinish();
            }
        } else {
            // Without a fragment, default back runs only while the lifecycle flag is false.
            if (!fullScreen) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_base_webview);
        // The toolbar reference must be set before computeStatusBarHeight can use its height.
        this.toolBar = findViewById(R.id.tool_bar);
        ToolBarUtil.setBackButton(getToolbar(), this, "", navigationListener);
        TextView titleTextView = (TextView) getToolbar().findViewById(R.id.toolbar_title);
        actionMenuView = findViewById(R.id.action);

        webFragment = createFragment(getIntent().getExtras());
        webFragment.listener = this;
        webLayout = findViewById(R.id.webLayout);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.webLayout, webFragment, null);
        // Allowing state loss keeps the commit from throwing if state has already been saved.
        transaction.commitAllowingStateLoss();
        // The same events also go to webLayout, and returning false lets the toolbar still handle
        // them itself.
        getToolbar().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                webLayout.dispatchTouchEvent(event);
                return false;
            }
        });
        fullScreen = false;
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Items go into actionMenuView's menu, not the menu passed in, and all of them share the
        // id share_menu_id.
        List<SqWebView.RightMenuInfo> arMenuInfo = null;
        SqWebView webView = webFragment.webView;
        if(webView!=null){
            arMenuInfo = webView.getMeuns();
        }
        if (arMenuInfo !=null){
            for(SqWebView.RightMenuInfo info:arMenuInfo){
                MenuItem item = actionMenuView.getMenu().add(0, R.id.share_menu_id, 0, info.title);
                // An icon is set only for a positive resource id; otherwise the item shows its
                // title.
                if(info.iconRes>0){
                    item.setIcon(info.iconRes);
                }
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setEnabled(true);
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if(info!=null) {
                            // Each click runs the action of the RightMenuInfo captured for that
                            // item.
                            info.action.onClick(info);
                        }
                        return true;
                    }
                });
            }
        }
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, not only back, while the activity is flagged as stopped.
        if (fullScreen) {
            // 全屏时拦截物理返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 101 goes to the storage-permission handler and 202 to the camera one; other
        // codes are ignored.
        switch (requestCode) {
            case 101:
                PhotoUtil.onStoragePermissionResult(grantResults, this);
                break;
            case 202:
                PhotoUtil.onCameraPermissionResult(grantResults, this);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        fullScreen = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fullScreen = false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        fullScreen = false;
    }


    @Override
    public final void onStop() {
        super.onStop();
        // Marks the activity as stopped; onStart and onResume clear the flag again.
        fullScreen = true;
    }
    
    /**
     * The fullScreen parameter shadows the field, so this changes only the layout, toolbar and
     * darkSkin. JS bridge methods arrive on a WebView background thread, hence the UI-thread hop.
     */
    public final void applyFullScreen(final String json, final boolean fullScreen) {
        LogUtil.debug("webView", "setFullScreen: "+ fullScreen+", json="+json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The back button stays visible when json is blank or has no "showBack"; any
                    // value other than 1 hides it.
                    int showBack = 1;
                    if (!Utils.isBlank(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        showBack = jsonObject.optInt("showBack", 1);
                    }
                    if(showBack == 1){
                        View v = findViewById(R.id.back);
                        if (v != null) {
                            v.setVisibility(View.VISIBLE);
                        }
                    } else {
                        View v = findViewById(R.id.back);
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }
                    RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) webLayout.getLayoutParams();
                    // In full screen the BELOW rule is removed, so the web content extends under a
                    // transparent toolbar that uses the light style.
                    if(fullScreen){
                        ToolBarUtil.setActionBarColor(BaseWebViewActivity.this, Color.TRANSPARENT);
                        ToolBarUtil.setLightStyle(BaseWebViewActivity.this.getToolbar());
                        rootParams.removeRule(RelativeLayout.BELOW);
                        darkSkin = false;
                    } else {
                        rootParams.addRule(RelativeLayout.BELOW, R.id.tool_bar);
                        ToolBarUtil.setActionBarColor(BaseWebViewActivity.this, ArbChatApplication.getResColor(R.color.pure_white));
                        ToolBarUtil.setDarkStyle(BaseWebViewActivity.this.getToolbar());
                        darkSkin = true;
                    }
                    // Runs after darkSkin is updated, so isStatusBarLight already returns the new
                    // value.
                    setupStatusBar();
                    // Reassigning the params applies the changed BELOW rule.
                    webLayout.setLayoutParams(rootParams);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public SqWebView.WebJSInterface createJsInterface(SqWebView wv) {
        return new SqWebView.WebJSInterface(wv) {
            /*
             *  获取安卓手机状态栏状态
             */
            @Override
            @JavascriptInterface
            public int getStatusBarHeight() {
                // The WebView's current zoom feeds the scaling in computeStatusBarHeight.
                float scale = owner.getCurrentScale();
                return computeStatusBarHeight(scale);
            }

            @Override
            @JavascriptInterface
            public void setFullScreen(boolean fullScreen) {
                applyFullScreen(null, fullScreen);
            }

            @Override
            @JavascriptInterface
            public void setFullScreenWithBack(String json) {
                // Calls that arrive while the activity is inactive are ignored.
                if (!BaseWebViewActivity.this.isActive()) {
                    return;
                }
                try {
                    if (!Utils.isBlank(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        // "isFull" defaults to 1, so {"showBack":0} gives full screen with the
                        // back button hidden.
                        boolean isFull = jsonObject.optInt("isFull", 1) == 1;
                        // A blank json does nothing, and parse errors are dropped without logging.
                        applyFullScreen(json, isFull);
                    }
                } catch (Exception e) {
                }
            }


            /**
             * 设置：全屏状态栏状态栏和非全屏状态栏暗色和亮色
             * {"skin":"light"} // light:亮色 dark:暗色
             */
            @Override
            @JavascriptInterface
            public void setStatusBarStyle(String jsonArg) {
                applyStatusBarStyle(jsonArg);
            }

        };
    }

    public final void applyStatusBarStyle(final String json) {
        LogUtil.debug("webView", "setStatusBarStyle: "+json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing "skin" counts as light; any value other than "light" (ignoring
                        // case) selects dark.
                        String light = jsonObject.optString("skin", "light");
                        if ("light".equalsIgnoreCase(light)) {
                            darkSkin = false;
                        } else {
                            darkSkin = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even for an empty or malformed json, reapplying the current darkSkin to the
                // toolbar and status bar.
                if(darkSkin){
                    ToolBarUtil.setDarkStyle(getToolbar());
                } else {
                    ToolBarUtil.setLightStyle(getToolbar());
                }
                setupStatusBar();
            }
        });
    }

}
