// Stand-in for the QttAudio voice SDK (com.qttaudio.sdk), which no registry serves and whose channels need its native
// library and servers: a plain channel in this process (see ChannelEngine).
package com.qttaudio.sdk.channel;

public enum ChannelRole {
    TALKER(0), AUDIENCE(1);

    private final int value;

    ChannelRole(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
