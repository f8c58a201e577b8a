/*
 * Prunes dated keys from a LoginedSPUtil's data store in one synchronous pass. Any key starting
 * with main_room_guide_ or super_like_text whose name lacks today's formatted date is cleared. The
 * store and its coroutine scope are checked before the pass and again before each key, so the loop
 * stops once the store is gone or its scope ends. Any exception is printed and ends the pass.
 */
package com.quavovo.hsing.utils;

import androidx.datastore.preferences.core.Preferences;

import kotlinx.coroutines.CoroutineScopeKt;

class SpKeyCleaner implements Runnable {
    private final LoginedSPUtil util;

    public SpKeyCleaner(LoginedSPUtil sp) {
        this.util = sp;
    }

    @Override
    public void run() {
        BaseSPUtil sp = util;
        try {
            if (null != sp.dataStore && CoroutineScopeKt.isActive(sp.dataStore.scope)) {
                for (Preferences.Key<?> key : sp.dataStore.getAllSync()) {
                    if (null == sp.dataStore || !CoroutineScopeKt.isActive(sp.dataStore.scope)) {
                        break;
                    }
                    String keyStr = key.getName();
                    String ids = DateUtil.formatDate(System.currentTimeMillis());
                    // drop guide and super-like keys that are not from today
                    if (keyStr.startsWith("main_room_guide_") ||
                            keyStr.startsWith("super_like_text")) {
                        if (!keyStr.contains(ids)) {
                            sp.dataStore.clearSync(keyStr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
