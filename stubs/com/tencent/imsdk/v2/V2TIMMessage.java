// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.message.MessageBaseElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a message's ids, sender, status and at most one element of each kind, and getElemType
 * reports the first one set in the order text, custom, image, sound. The timestamp comes from the
 * local clock, in seconds, when the object is made. received() builds the receiver's copy, marked
 * sent and with userID set to the sender for C2C. Sender changes made through getMessage's Message
 * are written back here.
 */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;

    String msgID;
    long timestamp;
    String sender;
    String userID;
    String groupID;
    boolean self;
    int status = V2TIM_MSG_STATUS_SENDING;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    V2TIMOfflinePushInfo offlinePushInfo;
    private String localCustomData;
    private int localCustomInt;
    private String cloudCustomData;
    private boolean excludedFromUnreadCount;

    V2TIMMessage() {
        timestamp = System.currentTimeMillis() / 1000;
    }

    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }

    public void setExcludedFromUnreadCount(boolean excluded) {
        excludedFromUnreadCount = excluded;
    }

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean isSelf() {
        return self;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        if (textElem != null) return V2TIM_ELEM_TYPE_TEXT;
        if (customElem != null) return V2TIM_ELEM_TYPE_CUSTOM;
        if (imageElem != null) return V2TIM_ELEM_TYPE_IMAGE;
        if (soundElem != null) return V2TIM_ELEM_TYPE_SOUND;
        return V2TIM_ELEM_TYPE_NONE;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    public void setLocalCustomData(String localCustomData) {
        this.localCustomData = localCustomData;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(String cloudCustomData) {
        this.cloudCustomData = cloudCustomData;
    }

    /** The elements as the SDK keeps them inside; the app reaches this by reflection. */
    private Message getMessage() {
        List<MessageBaseElement> elements = new ArrayList<>();
        if (textElem != null) elements.add(new MessageBaseElement());
        if (customElem != null) {
            elements.add(new CustomElement(customElem.getData(), customElem.getDescription(), customElem.getExtension()));
        }
        if (imageElem != null || soundElem != null) elements.add(new MessageBaseElement());
        return new Message(elements, timestamp, sender, self, (senderUserID, messageSender) -> {
            sender = senderUserID;
            self = messageSender;
        });
    }

    /** A copy as the receiver holds it: the same content under the same id, not its sender's own. */
    V2TIMMessage received() {
        V2TIMMessage copy = new V2TIMMessage();
        copy.msgID = msgID;
        copy.timestamp = timestamp;
        copy.sender = sender;
        copy.userID = groupID == null ? sender : null;
        copy.groupID = groupID;
        copy.status = V2TIM_MSG_STATUS_SEND_SUCC;
        copy.textElem = textElem;
        copy.customElem = customElem;
        copy.imageElem = imageElem;
        copy.soundElem = soundElem;
        copy.offlinePushInfo = offlinePushInfo;
        copy.cloudCustomData = cloudCustomData;
        return copy;
    }

    @Override
    public String toString() {
        return "V2TIMMessage{msgID='" + msgID + "', sender='" + sender + "', userID='" + userID + "', groupID='" + groupID
                + "', status=" + status + ", text=" + textElem + ", custom=" + customElem + "}";
    }
}
