// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.v2;

/** Keeps the push token it is given; no push is sent from here. */
public class V2TIMOfflinePushManager {
    static final V2TIMOfflinePushManager instance = new V2TIMOfflinePushManager();
    private V2TIMOfflinePushConfig config;

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        if (config == null || config.token == null || config.token.isEmpty()) {
            V2TIMManager.post(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid token");
            return;
        }
        this.config = config;
        V2TIMManager.post(callback, 0, null);
    }
}
