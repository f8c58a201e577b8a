/*
 * Resets the login state: clears the retry count, stored password, uid and token on the
 * application, sets the crash-report user id to 0, and saves uid 0 and an empty token as the last
 * logged-in values.
 */
package com.quavovo.hsing.utils;

import com.tencent.bugly.crashreport.CrashReport;
import com.telletor.config.GlobalSpUtil;
import com.quavovo.hsing.ArbChatApplication;

import java.util.concurrent.ExecutorService;

public class StateUtil {
    public static void clearLoginState() {
        ArbChatApplication.instance.retryCount=0;
        ExecutorService logExecutor = LogUtil.executor;
        ArbChatApplication app = ArbChatApplication.instance;
        app.loginPassword=null;
        app.cachedUid=0;
        CrashReport.setUserId(String.valueOf(0));
        ArbChatApplication.instance.cachedToken=null;
        GlobalSpUtil.getInstance().saveInt(0,"latest_logined_uid");
        GlobalSpUtil.getInstance().saveString("latest_logined_token","");
    }
}
