// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The attributes of each group: members read them, and a change reaches the group listeners of members here. */
public class V2TIMGroupManager {
    static final V2TIMGroupManager instance = new V2TIMGroupManager();

    public void getGroupAttributes(String groupID, List<String> keyList, V2TIMValueCallback<Map<String, String>> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        String user = manager.requireLogin(null, callback);
        if (user == null) return;
        Map<String, String> result = new HashMap<>();
        synchronized (manager) {
            if (!manager.isMember(groupID, user)) {
                V2TIMManager.post(callback, null, V2TIMManager.ERR_SVR_GROUP_NOT_MEMBER, "not group member");
                return;
            }
            Map<String, String> attributes = manager.groupAttributes.get(groupID);
            if (attributes != null) {
                for (Map.Entry<String, String> e : attributes.entrySet()) {
                    if (keyList == null || keyList.isEmpty() || keyList.contains(e.getKey())) result.put(e.getKey(), e.getValue());
                }
            }
        }
        V2TIMManager.post(callback, result, 0, null);
    }

    /** Sets (adds or replaces) attributes of a group; the app's server stand-in does this as the service's REST API would. */
    public void setGroupAttributes(String groupID, Map<String, String> attributes, V2TIMCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        Map<String, String> all;
        boolean memberHere;
        synchronized (manager) {
            if (!manager.groupMembers.containsKey(groupID)) {
                V2TIMManager.post(callback, V2TIMManager.ERR_SVR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            Map<String, String> stored = manager.groupAttributes.get(groupID);
            if (stored == null) manager.groupAttributes.put(groupID, stored = new HashMap<>());
            stored.putAll(attributes);
            all = new HashMap<>(stored);
            memberHere = manager.isMember(groupID, manager.getLoginUser());
        }
        V2TIMManager.post(callback, 0, null);
        if (memberHere) {
            V2TIMManager.main.post(() -> {
                for (V2TIMGroupListener l : manager.groupListeners) l.onGroupAttributeChanged(groupID, all);
            });
        }
    }
}
