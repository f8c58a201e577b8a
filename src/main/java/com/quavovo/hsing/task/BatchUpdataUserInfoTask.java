/*
 * Requests profiles for several uids at once with action user.batchGetUserinfoV2 and hands the
 * reply to BatchUpdataUserInfoTask$1, which merges it with stored sessions and broadcasts it.
 */
package com.quavovo.hsing.task;

import android.text.TextUtils;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.UiHelpersKt;

public class BatchUpdataUserInfoTask implements Runnable {

    public String uids;

    public BatchUpdataUserInfoTask(String uids) {
        this.uids = uids;
    }

    /**
     * Joins the list into one comma-separated string through each element's string form; for
     * example, [12, 34] becomes "12,34". An empty list, or one whose elements all print as empty,
     * leaves uids null.
     */
    public BatchUpdataUserInfoTask(ArrayList uidList) {
        if (uidList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < uidList.size(); i++) {
                if (stringBuilder.length() > 0) stringBuilder.append(",");
                stringBuilder.append(uidList.get(i));
            }
            if (stringBuilder.length() > 0) this.uids = stringBuilder.toString();
        }
    }

    @Override
    public final void run() {
        // Null or empty uids send no request at all.
        if (!TextUtils.isEmpty(uids)) {
            HashMap params = new HashMap<>();
            UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
            params.put("token", ArbChatApplication.instance.getToken());
            params.put("action", "user.batchGetUserinfoV2");
            params.put("touid", uids);
            HttpsUtils.postWithCallback(params, new BatchUpdataUserInfoTask$1());
        }
    }
}
