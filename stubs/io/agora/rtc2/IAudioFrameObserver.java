// Stand-in for the Agora RTC SDK (io.agora.rtc2), whose engine needs its native library and Agora's servers (see
// RtcEngine).
package io.agora.rtc2;

import java.nio.ByteBuffer;

/** Receives the channel's PCM audio; no audio passes through the stand-in engine, so it is never called. */
public interface IAudioFrameObserver {
    boolean onRecordAudioFrame(String channelName, int type, int samplesPerChannel, int bytesPerSample, int channels,
                               int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type);

    boolean onPlaybackAudioFrame(String channelName, int type, int samplesPerChannel, int bytesPerSample, int channels,
                                 int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type);

    boolean onMixedAudioFrame(String channelName, int type, int samplesPerChannel, int bytesPerSample, int channels,
                              int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type);

    boolean onEarMonitoringAudioFrame(int type, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec,
                                      ByteBuffer buffer, long renderTimeMs, int avsync_type);

    boolean onPlaybackAudioFrameBeforeMixing(String channelName, int uid, int type, int samplesPerChannel, int bytesPerSample,
                                             int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type);
}
