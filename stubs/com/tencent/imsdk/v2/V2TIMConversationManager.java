// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.v2;

/** Conversations are named "c2c_" + peer or "group_" + group id; deleting one drops its messages for this user. */
public class V2TIMConversationManager {
    static final V2TIMConversationManager instance = new V2TIMConversationManager();

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().requireLogin(callback, null);
        if (user == null) return;
        V2TIMMessageManager.instance.deleteConversation(user, conversationID);
        V2TIMManager.post(callback, 0, null);
    }
}
