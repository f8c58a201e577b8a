// Stand-in for the QttAudio voice SDK (com.qttaudio.sdk), which no registry serves and whose channels need its native
// library and servers: a plain channel in this process (see ChannelEngine).
package com.qttaudio.sdk.channel;

public class VolumeInfo {
    public long uid;
    public int vad;
    public int volume;
}
