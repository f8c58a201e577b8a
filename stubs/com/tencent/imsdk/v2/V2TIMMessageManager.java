// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes, sends, stores and finds messages. A C2C conversation is kept for each of its two users ("c2c_" + peer); a
 * group's messages are kept once for all its members ("group_" + id).
 */
public class V2TIMMessageManager {
    static final V2TIMMessageManager instance = new V2TIMMessageManager();
    private static final String GROUPS = "";

    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);
    /** owner (a user, or GROUPS) -> conversation id -> messages in the order they were stored. */
    private final Map<String, Map<String, List<V2TIMMessage>>> store = new HashMap<>();
    /** user -> the C2C messages that reached them while they were not logged in here, handed over at their next login. */
    private final Map<String, List<V2TIMMessage>> offline = new HashMap<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.textElem = new V2TIMTextElem();
        message.textElem.setText(text);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage message = new V2TIMMessage();
        message.customElem = new V2TIMCustomElem();
        message.customElem.setData(data);
        message.customElem.setDescription(description);
        message.customElem.setExtension(extension);
        return message;
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        String user = V2TIMManager.getInstance().requireLogin(null, callback);
        if (user == null) return null;
        boolean toGroup = groupID != null && !groupID.isEmpty();
        if (message == null || toGroup == (receiver != null && !receiver.isEmpty())) {
            V2TIMManager.post(callback, null, V2TIMManager.ERR_INVALID_PARAMETERS, "one of receiver and groupID is needed");
            return null;
        }
        if (toGroup && !V2TIMManager.getInstance().isMember(groupID, user)) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            V2TIMManager.post(callback, null, V2TIMManager.ERR_SVR_GROUP_NOT_MEMBER, "not group member");
            return null;
        }
        message.offlinePushInfo = offlinePushInfo;
        deliver(user, message, toGroup ? null : receiver, toGroup ? groupID : null, onlineUserOnly, true);
        message.self = true;
        V2TIMManager.post(callback, message, 0, null);
        return message.msgID;
    }

    /**
     * Hands in a message that another user or the app's server sends to a user or a group, as the service would
     * deliver it; the app's server stand-in calls this.
     */
    public String deliverFrom(String sender, V2TIMMessage message, String receiver, String groupID) {
        deliver(sender, message, receiver, groupID, false, true);
        return message.msgID;
    }

    /** As deliverFrom, for a C2C message that the sender's client keeps in its own local storage: only the receiver gets it. */
    public String deliverToReceiver(String sender, V2TIMMessage message, String receiver) {
        deliver(sender, message, receiver, null, false, false);
        return message.msgID;
    }

    private void deliver(String sender, V2TIMMessage message, String receiver, String groupID, boolean onlineUserOnly,
                         boolean keepForSender) {
        message.msgID = sender + "-" + nextId.getAndIncrement();
        message.timestamp = System.currentTimeMillis() / 1000;
        message.sender = sender;
        message.userID = receiver;
        message.groupID = groupID;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        V2TIMMessage received = message.received();
        if (!onlineUserOnly) {
            if (groupID != null) {
                add(GROUPS, "group_" + groupID, message);
            } else {
                if (keepForSender) add(sender, "c2c_" + receiver, message);
                add(receiver, "c2c_" + sender, received);
            }
        }
        V2TIMManager manager = V2TIMManager.getInstance();
        // Under the service's lock, as a login hands over what is waiting: a receiver who logs in meanwhile gets it either way.
        synchronized (manager) {
            String here = manager.getLoginUser();
            boolean reachesHere = here != null && !here.equals(sender)
                    && (groupID != null ? manager.isMember(groupID, here) : here.equals(receiver));
            if (reachesHere) {
                V2TIMManager.main.post(() -> {
                    for (V2TIMAdvancedMsgListener l : listeners) l.onRecvNewMessage(received);
                });
            } else if (groupID == null && !onlineUserOnly) {
                synchronized (this) {
                    offline.computeIfAbsent(receiver, k -> new ArrayList<>()).add(received);
                }
            }
        }
    }

    /** A new service (the app's server stand-in starts with an empty store, its uids anew): no one's messages are kept or waiting. */
    public static void forgetOffline() {
        synchronized (instance) {
            instance.offline.clear();
            instance.store.clear();
        }
    }

    /** At the user's login: the messages that reached them while away, as new messages. */
    synchronized void deliverOffline(String user) {
        List<V2TIMMessage> messages = offline.remove(user);
        if (messages != null) {
            V2TIMManager.main.post(() -> {
                for (V2TIMMessage m : messages) for (V2TIMAdvancedMsgListener l : listeners) l.onRecvNewMessage(m);
            });
        }
    }

    private synchronized void add(String owner, String conversationID, V2TIMMessage message) {
        Map<String, List<V2TIMMessage>> conversations = store.get(owner);
        if (conversations == null) store.put(owner, conversations = new HashMap<>());
        List<V2TIMMessage> messages = conversations.get(conversationID);
        if (messages == null) conversations.put(conversationID, messages = new ArrayList<>());
        messages.add(message);
    }

    private synchronized List<V2TIMMessage> conversation(String owner, String conversationID) {
        Map<String, List<V2TIMMessage>> conversations = store.get(conversationID.startsWith("group_") ? GROUPS : owner);
        List<V2TIMMessage> messages = conversations == null ? null : conversations.get(conversationID);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    synchronized void deleteConversation(String owner, String conversationID) {
        Map<String, List<V2TIMMessage>> conversations = store.get(owner);
        if (conversations != null) conversations.remove(conversationID);
    }

    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        String user = V2TIMManager.getInstance().requireLogin(null, callback);
        if (user == null) return null;
        message.msgID = user + "-" + nextId.getAndIncrement();
        message.timestamp = System.currentTimeMillis() / 1000;
        message.sender = sender;
        message.userID = userID;
        message.self = user.equals(sender);
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        add(user, "c2c_" + userID, message);
        V2TIMManager.post(callback, message, 0, null);
        return message.msgID;
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        if (V2TIMManager.getInstance().requireLogin(callback, null) != null) V2TIMManager.post(callback, 0, null);
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = V2TIMManager.getInstance().requireLogin(null, callback);
        if (user == null) return;
        List<V2TIMMessage> found = new ArrayList<>();
        synchronized (this) {
            for (String owner : new String[]{user, GROUPS}) {
                Map<String, List<V2TIMMessage>> conversations = store.get(owner);
                if (conversations == null) continue;
                for (List<V2TIMMessage> messages : conversations.values()) {
                    for (V2TIMMessage m : messages) if (messageIDList.contains(m.msgID)) found.add(m);
                }
            }
        }
        V2TIMManager.post(callback, found, 0, null);
    }

    /** Up to count messages before (older) or after (newer) lastMsg, or from the newest (oldest) one; older come newest first. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = V2TIMManager.getInstance().requireLogin(null, callback);
        if (user == null) return;
        boolean group = option.getGroupID() != null && !option.getGroupID().isEmpty();
        List<V2TIMMessage> messages = conversation(user, group ? "group_" + option.getGroupID() : "c2c_" + option.getUserID());
        boolean older = option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
                || option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
        if (older) Collections.reverse(messages);
        int from = 0;
        if (option.getLastMsg() != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).msgID.equals(option.getLastMsg().msgID)) {
                    from = i + 1;
                    break;
                }
            }
        }
        int to = option.getCount() > 0 ? Math.min(messages.size(), from + option.getCount()) : messages.size();
        V2TIMManager.post(callback, new ArrayList<>(messages.subList(Math.min(from, to), to)), 0, null);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().requireLogin(callback, null);
        if (user == null) return;
        synchronized (this) {
            Map<String, List<V2TIMMessage>> conversations = store.get(user);
            if (conversations != null) {
                for (List<V2TIMMessage> messages : conversations.values()) messages.remove(message);
            }
        }
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
        V2TIMManager.post(callback, 0, null);
    }
}
