// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.message;

import java.util.List;

/** A message as the SDK keeps it inside: its elements in order. */
public class Message {
    private final List<MessageBaseElement> messageBaseElements;

    public Message(List<MessageBaseElement> messageBaseElements) {
        this.messageBaseElements = messageBaseElements;
    }

    public List<MessageBaseElement> getMessageBaseElements() {
        return messageBaseElements;
    }
}
