// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.message;

import java.util.List;

/** A message as the SDK keeps it inside: its elements in order, its time, and who sent it. */
public class Message {
    /** The V2TIMMessage this one stands inside: sender changes made here reach it. */
    public interface Owner {
        void setSender(String senderUserID, boolean messageSender);
    }

    private final List<MessageBaseElement> messageBaseElements;
    private final long clientTime;
    private final Owner owner;
    private String senderUserID;
    private boolean messageSender;

    public Message(List<MessageBaseElement> messageBaseElements, long clientTime, String senderUserID,
                   boolean messageSender, Owner owner) {
        this.messageBaseElements = messageBaseElements;
        this.clientTime = clientTime;
        this.senderUserID = senderUserID;
        this.messageSender = messageSender;
        this.owner = owner;
    }

    public List<MessageBaseElement> getMessageBaseElements() {
        return messageBaseElements;
    }

    public long getClientTime() {
        return clientTime;
    }

    public void setSenderUserID(String senderUserID) {
        this.senderUserID = senderUserID;
        owner.setSender(senderUserID, messageSender);
    }

    public void setIsMessageSender(boolean messageSender) {
        this.messageSender = messageSender;
        owner.setSender(senderUserID, messageSender);
    }
}
