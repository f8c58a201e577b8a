/*
 * A WebView whose static block runs once, when the class is first loaded, and resets the app's
 * WebView state. On Android P and later, processes other than the main one get their own data
 * directory suffix, and that directory's lock file is checked. The block then clears the WebView
 * preference file, deletes matching data folders, and wipes caches, cookies and web storage
 * through a throwaway instance. Finally it reapplies the configured locale. Each instance also
 * reports vertical scroll to a single listener.
 */
package com.telletor.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.telletor.config.EnvConfig;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LocalUtil;
import com.quavovo.hsing.utils.PkgUtil;
import com.quavovo.hsing.utils.Utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LollipopFixedWebView extends WebView {


    static {
        // ArbChatApplication.instance must be set before this class first loads, because this
        // block dereferences it, including outside the try.
        ArbChatApplication mContext = ArbChatApplication.instance;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String processName = PkgUtil.getProcessName();
                String packageName = mContext.getPackageName();
                String suffix = "";
                // The main process keeps the default directory and an empty suffix. Any other
                // process uses its own name, or the package name if its name is empty.
                // setDataDirectorySuffix must be called before any WebView is used in the process.
                if (!TextUtils.equals(packageName, processName)) {
                    if (TextUtils.isEmpty(processName)) {
                        processName = packageName;
                    }
                    WebView.setDataDirectorySuffix(processName);
                    // Example: a process named "app:web" makes checkWebViewLock look at
                    // "/app_webview_app:web/webview_data.lock".
                    suffix = "_" + processName;
                }

                checkWebViewLock(mContext, suffix);
            } catch (Exception e) {

            }
        }

        ArbChatApplication.instance.getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE).edit().clear().apply();

        File filesDir = ArbChatApplication.instance.getFilesDir();
        if (filesDir != null) {
            // The parent of the files directory is the app's data directory. Each direct child
            // whose lower-cased absolute path contains "webview" is deleted. The whole path is
            // checked, so a match in the parent part also counts.
            String parent = filesDir.getParent();
            if (parent != null) {
                File webViewDataDir = new File(parent);
                if (webViewDataDir.exists() && webViewDataDir.isDirectory()) {
                    File[] webViewDir = webViewDataDir.listFiles();
                    if (webViewDir != null) {
                        for (File dir : webViewDir) {
                            String path = dir.getAbsolutePath();
                            if (!TextUtils.isEmpty(path)) {

                                path = path.toLowerCase();

                                if (path.contains("webview")) {
                                    FileUtil.deleteFolder(dir);
                                }
                            }
                        }
                    }

                }
            }
        }

        try {
            // Constructing an instance here does not run this block again, because the class is
            // already being initialized on this thread.
            WebView webView = new LollipopFixedWebView(ArbChatApplication.instance);
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.clearSslPreferences();
            webView.destroy();

            CookieManager cookieManager = CookieManager.getInstance();
            // A null callback means the removal result is not reported; flush writes the cookie
            // store to disk.
            cookieManager.removeAllCookies(null);
            cookieManager.flush();

            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {

        }finally {
            // In finally, so the locale is reapplied even if clearing threw.
            String locale = EnvConfig.locale;
        if (!Utils.isBlank(locale)) {
                // re-apply the configured language to the application and every live activity
                Locale sysLanguage = LocalUtil.getAppLocale();
                LocalUtil.changeLanguage(ArbChatApplication.instance, locale, sysLanguage);
                // Walks a copy of the stack from last to first and skips activities that are
                // finishing or destroyed.
                List<Activity> copyActivities = new ArrayList(ActivityUtil.activityStack);
                for (int i = copyActivities.size(); i > 0 ; i--) {
                    Activity act = copyActivities.get(i - 1);
                    if (act != null && !act.isFinishing() && !act.isDestroyed()){
                        Locale localeFromContext = LocalUtil.getLocaleFromContext(act);
                        LocalUtil.changeLanguage(act, locale, localeFromContext);
                    }
                }
            }
        }
    }

    /**
     * With an empty suffix the lock file is "/app_webview/webview_data.lock" under the data
     * directory; if it doesn't exist, nothing is done. If tryLock returns null because another
     * holder has it, or the check throws, for example OverlappingFileLockException when this JVM
     * already holds it, the file is deleted and recreated empty.
     */
    public static void checkWebViewLock(ArbChatApplication mContext, String suffix) {

        String lockDirs = suffix.isEmpty() ? "/app_webview/webview_data.lock" : "/app_webview" + suffix + "/webview_data.lock";
        String lockPath = mContext.getDataDir().getAbsolutePath() + lockDirs;

        File lockFile = new File(lockPath);

        if (lockFile.exists()) {
            try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
                 FileChannel channel = raf.getChannel()) {
                FileLock tryLock = channel.tryLock();
                if (tryLock == null) {
                    if (lockFile.delete()) {
                        if (!lockFile.exists()) {
                            lockFile.createNewFile();
                        }
                    }
                } else {
                    if(tryLock != null){
                        // A lock that was acquired is released at once, so the check does not keep
                        // it from the WebView.
                        tryLock.close();
                    }
                }
            } catch (Exception e) {
                if (lockFile.exists()) {
                    if (lockFile.delete()) {
                        try {
                            if (!lockFile.exists()) {
                                lockFile.createNewFile();
                            }
                        }catch (Exception e1){

                        }
                    }
                }
            }
        }
    }

    public LollipopFixedWebView(Context context) {
        super(context);
    }


    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // getScrollY here equals the new top t passed in.
        if(scrollListener != null){
            int scrollY = this.getScrollY();
            scrollListener.onScrollYChanged(scrollY);
        }
    }

    public interface OnScrollYListener{
        void onScrollYChanged(int scrollY);
    }

    public OnScrollYListener scrollListener;

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnScrollYListener(OnScrollYListener listener){
        this.scrollListener = listener;
    }

    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener l) {
        super.setOnScrollChangeListener(l);
    }

}
