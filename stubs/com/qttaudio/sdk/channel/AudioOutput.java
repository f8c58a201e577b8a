// Stand-in for the QttAudio voice SDK (com.qttaudio.sdk), which no registry serves and whose channels need its native
// library and servers: a plain channel in this process (see ChannelEngine).
package com.qttaudio.sdk.channel;

/** Where the channel's sound plays: the speaker, or the earpiece / headset. */
public final class AudioOutput {
    static volatile boolean speaker = true;

    private AudioOutput() {
    }

    public static boolean isSpeaker() {
        return speaker;
    }
}
