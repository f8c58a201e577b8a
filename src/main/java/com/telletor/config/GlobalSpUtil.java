/*
 * Provides one process-wide preference store, named by getStoreName and created lazily with
 * double-checked locking on a volatile field. Creating it also queues a short background task that
 * deletes every key starting with key_match_cancel_sing_tip_ whose name does not contain today's
 * formatted date. getLatestAccount reads a JSON string stored under latest_account and parses it
 * into a GTAccount.
 */
package com.telletor.config;

import androidx.datastore.preferences.core.Preferences;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.BaseSPUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.util.Set;

/**
 * 全局应用使用
 */
public class GlobalSpUtil extends BaseSPUtil {
    /**
     * volatile lets the unlocked first null check in getInstance see a fully constructed store.
     */
    public static volatile GlobalSpUtil instance;

    public GlobalSpUtil(ArbChatApplication application) {
        super(application);
    }

    public static GlobalSpUtil getInstance() {
        if (instance == null) {
            synchronized (GlobalSpUtil.class) {
                if (instance == null) {
                    // The cleanup below is queued only in this branch, so it runs once, when
                    // getInstance first creates the store.
                    instance = new GlobalSpUtil(ArbChatApplication.instance);
                    // 清理非当天的匹配取消提示记录
                    ThreadPool.getInstance().executeShort(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Set<Preferences.Key<?>> keys = instance.getDataStore().getAllSync();
                                for (Preferences.Key<?> rawKey : keys) {
                                    String key = rawKey.getName();
                                    // A key is kept if today's formatted date appears anywhere in
                                    // its name; for example, a tip key saved on an earlier day
                                    // lacks today's string and is cleared.
                                    String today = DateUtil.formatDate(System.currentTimeMillis());
                                    if (key.startsWith("key_match_cancel_sing_tip_") && !key.contains(today)) {
                                        instance.getDataStore().clearSync(key);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
        return instance;
    }

    @Override
    public final String getStoreName() {
        return "global_mufish";
    }


    public final GTAccount getLatestAccount(){
        GTAccount account = null;
        // A missing key yields the empty default, so the method returns null without parsing.
        String latestAccount = getString("latest_account","");
        if(!Utils.isBlank(latestAccount)) {
            account = JsonParser.parseFromString(GTAccount.class, latestAccount);
        }
        return account;
    }
}
