// Stand-in for the QttAudio voice SDK (com.qttaudio.sdk), which no registry serves and whose channels need its native
// library and servers: a plain channel in this process (see ChannelEngine).
package com.qttaudio.sdk.channel;

import java.nio.ByteBuffer;

/** Receives the channel's recorded or played PCM audio. */
public interface DataObserver {
    boolean onData(ByteBuffer byteBuffer, int byteNum);
}
