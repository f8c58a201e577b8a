// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.common.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM service kept in this process. One user is logged in at a time; what the service keeps is kept in memory for
 * every user: the messages of each conversation (C2C with a peer, or a group), the members of each group and its
 * attributes. A group is made when its first member joins it. A message reaches the listeners here when it is meant
 * for the user logged in here and that user did not send it. Callbacks and listeners run on the main thread.
 */
public class V2TIMManager {
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_IO_OPERATION_FAILED = 6022;
    static final int ERR_SVR_GROUP_NOT_FOUND = 10010;
    static final int ERR_SVR_GROUP_NOT_MEMBER = 10007;
    static final int ERR_SVR_GROUP_ALLREADY_MEMBER = 10013;

    static final Handler main = new Handler(Looper.getMainLooper());
    private static final V2TIMManager instance = new V2TIMManager();

    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    final Map<String, Set<String>> groupMembers = new HashMap<>();
    final Map<String, Map<String, String>> groupAttributes = new HashMap<>();
    private boolean initialized;
    private String loginUser;
    /** Called with (groupID, userID) after a member joins a group, as the service calls the app's server back; the app's server stand-in sets it. */
    public static volatile java.util.function.BiConsumer<String, String> afterMemberJoined;
    /** Called with (groupID, userID) after a member quits a group, as the service calls the app's server back; the app's server stand-in sets it. */
    public static volatile java.util.function.BiConsumer<String, String> afterMemberQuit;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.instance;
    }

    public static V2TIMGroupManager getGroupManager() {
        return V2TIMGroupManager.instance;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.instance;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return V2TIMOfflinePushManager.instance;
    }

    static void post(V2TIMCallback callback, int code, String desc) {
        if (callback == null) return;
        main.post(() -> {
            if (code == 0) callback.onSuccess();
            else callback.onError(code, desc);
        });
    }

    static <T> void post(V2TIMValueCallback<T> callback, T value, int code, String desc) {
        if (callback == null) return;
        main.post(() -> {
            if (code == 0) callback.onSuccess(value);
            else callback.onError(code, desc);
        });
    }

    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        SystemUtil.loadIMLibrary();
        initialized = true;
        if (listener != null) addIMSDKListener(listener);
        main.post(() -> {
            for (V2TIMSDKListener l : sdkListeners) l.onConnecting();
            for (V2TIMSDKListener l : sdkListeners) l.onConnectSuccess();
        });
        return true;
    }

    public synchronized void unInitSDK() {
        initialized = false;
        loginUser = null;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !groupListeners.contains(listener)) groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    public synchronized void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            post(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
        } else {
            loginUser = userID;
            post(callback, 0, null);
            V2TIMMessageManager.instance.deliverOffline(userID);
        }
    }

    public synchronized void logout(V2TIMCallback callback) {
        loginUser = null;
        post(callback, 0, null);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user, or null after the error is posted to the callback. */
    synchronized String requireLogin(V2TIMCallback callback, V2TIMValueCallback<?> valueCallback) {
        if (loginUser != null) return loginUser;
        int code = initialized ? ERR_SDK_NOT_LOGGED_IN : ERR_SDK_NOT_INITIALIZED;
        String desc = initialized ? "not logged in" : "sdk not initialized";
        post(callback, code, desc);
        post(valueCallback, null, code, desc);
        return null;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        String user = requireLogin(callback, null);
        if (user == null) return;
        if (groupID == null || groupID.isEmpty()) {
            post(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
            return;
        }
        boolean already;
        synchronized (this) {
            Set<String> members = groupMembers.get(groupID);
            if (members == null) groupMembers.put(groupID, members = new LinkedHashSet<>());
            already = !members.add(user);
        }
        // A member who comes back (its app ended inside the group) is told "already member", and is sent the group's state as on a first join.
        java.util.function.BiConsumer<String, String> hook = afterMemberJoined;
        if (hook != null) hook.accept(groupID, user);
        if (already) post(callback, ERR_SVR_GROUP_ALLREADY_MEMBER, "already group member");
        else post(callback, 0, null);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        String user = requireLogin(callback, null);
        if (user == null) return;
        synchronized (this) {
            Set<String> members = groupMembers.get(groupID);
            if (members == null) {
                post(callback, ERR_SVR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (!members.remove(user)) {
                post(callback, ERR_SVR_GROUP_NOT_MEMBER, "not group member");
                return;
            }
        }
        java.util.function.BiConsumer<String, String> hook = afterMemberQuit;
        if (hook != null) hook.accept(groupID, user);
        post(callback, 0, null);
    }

    synchronized boolean isMember(String groupID, String user) {
        Set<String> members = groupMembers.get(groupID);
        return members != null && user != null && members.contains(user);
    }

    synchronized List<String> members(String groupID) {
        Set<String> members = groupMembers.get(groupID);
        return members == null ? new ArrayList<>() : new ArrayList<>(members);
    }
}
