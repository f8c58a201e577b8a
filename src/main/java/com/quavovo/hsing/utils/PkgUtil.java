/*
 * Static helpers that read this package's version code and name, find the current process name,
 * and check whether another package is installed. Each helper catches its own failures and returns
 * a default instead of throwing. The version code defaults to 0, the version name to a fixed
 * string, the process name to an empty string or null, and the install check to false. The process
 * name comes from the running-process list first, and from the kernel's cmdline file only when
 * that list yields nothing.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quavovo.hsing.ArbChatApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;

public class PkgUtil {
    /**
     * getAppVersionCode.
     *
     * @return int
     */
    public static int getAppVersionCode(ArbChatApplication context) {
        PackageInfo packageInfo = null;
        int versionCode = 0;
        try {
            // The package name comes from the application singleton, not from the context
            // argument, so that singleton must already be set; otherwise the call throws and 0 is
            // returned.
            packageInfo = context.getPackageManager().getPackageInfo(ArbChatApplication.instance.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.debug("getAppVersionCode", "getAppVersionCode=" + versionCode + ", versionCode=" + "14");
        return versionCode;
    }

    /**
     * getAppVersionName.
     *
     * @return String
     */
    public static String getVersionName(Context context) { return getAppVersionName(context); }

    public static String getAppVersionName(Context context) {
        String versionName = null;
        PackageInfo packageInfo = null;
        try {
            // A failed lookup falls back to the fixed "1.00.14" string built in the catch block; a
            // successful lookup returns whatever the package manager reports.
            packageInfo = context.getPackageManager().getPackageInfo(ArbChatApplication.instance.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "1.00" + "." + "14";
        }
        return versionName;
    }

    /**
     * Returns the name of the current process, falling back to /proc/&lt;pid&gt;/cmdline.
     *
     * @return String
     */
    public static String getProcessName() {
        String processName = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) ArbChatApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            // A null list from getRunningAppProcesses throws here and is caught, which leaves the
            // name empty for the cmdline fallback below.
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfoList.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = iterator.next();
                if (appProcessInfo.pid == pid) {
                    processName = appProcessInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.debug("getAppVersionName", " processName=" + processName);
        // The fallback reads /proc/<pid>/cmdline. readLine returns null for an empty file, so the
        // result can be null as well as empty. trim also strips trailing NUL bytes, because it
        // drops every character up to U+0020.
        if (TextUtils.isEmpty(processName)) {
            int pid = android.os.Process.myPid();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                processName = reader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                        reader = null;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            LogUtil.debug("getAppVersionName", "pid processName=" + processName);
        }
        return processName;
    }

    /**
     * isPackageInstalled.
     *
     * @return boolean
     */
    public static boolean isPackageInstalled(Activity activity, String packageName) {
        // A found package returns true. A NameNotFoundException, or the null branch falling
        // through, yields false.
        try {
            if (activity.getPackageManager().getPackageInfo(packageName, 0) == null) {
                //not installed
            } else {
                return true;    //installed
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


}
