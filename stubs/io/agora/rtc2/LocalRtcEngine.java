// Stand-in for the Agora RTC SDK (io.agora.rtc2), whose engine needs its native library and Agora's servers: the
// engine that RtcEngine.create hands out.
package io.agora.rtc2;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import android.content.Context;
import android.content.Intent;
import io.agora.base.VideoFrame;
import io.agora.mediaplayer.IMediaPlayer;
import io.agora.rtc2.audio.AgoraRhythmPlayerConfig;
import io.agora.rtc2.audio.IAudioSpectrumObserver;
import io.agora.rtc2.internal.AudioEncodedFrameObserverConfig;
import io.agora.rtc2.internal.AudioRecordingConfiguration;
import io.agora.rtc2.internal.EncryptionConfig;
import io.agora.rtc2.internal.LastmileProbeConfig;
import io.agora.rtc2.live.LiveInjectStreamConfig;
import io.agora.rtc2.live.LiveTranscoding;
import io.agora.rtc2.video.AgoraImage;
import io.agora.rtc2.video.AgoraVideoFrame;
import io.agora.rtc2.video.BeautyOptions;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.ChannelMediaRelayConfiguration;
import io.agora.rtc2.video.ContentInspectConfig;
import io.agora.rtc2.video.EncodedVideoFrameInfo;
import io.agora.rtc2.video.IVideoEncodedImageReceiver;
import io.agora.rtc2.video.IVideoFrameObserver;
import io.agora.rtc2.video.ImageTrackOptions;
import io.agora.rtc2.video.ScreenCaptureParameters;
import io.agora.rtc2.video.SegmentationProperty;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoCompositingLayout;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.agora.rtc2.video.VideoSubscriptionOptions;
import io.agora.rtc2.video.VirtualBackgroundSource;
import io.agora.rtc2.video.WatermarkOptions;
import java.nio.ByteBuffer;

/**
 * One voice channel with only the local user in it: joining, leaving and role changes are reported to the event
 * handler on the main thread as a channel would. No sound is captured or played: the mixed music file runs on the
 * clock for its length (read from the file), with play, pause, seek and stop, and reports its state (710 playing,
 * 711 paused, 713 stopped, 714 failed) and its end. Calls about video, streams and devices are accepted and do
 * nothing here.
 */
final class LocalRtcEngine extends RtcEngine {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean localAudioMuted;
    private boolean speakerphone = true;
    private final LocalAudioEffects effects;

    private String mixingPath;
    private int mixingDuration;
    private int mixingCycles;
    private long mixingStartedAt;
    private int mixingOffset;
    private boolean mixingPaused;
    private int mixingPlayoutVolume = 100;
    private int mixingPublishVolume = 100;
    private final Runnable mixingEnd = this::onMixingEnd;

    LocalRtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
        effects = new LocalAudioEffects(handler);
    }

    private void report(Runnable callback) {
        if (handler != null) main.post(callback);
    }

    private synchronized int join(String channelName, int uid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        if (channel != null) return -17;
        channel = channelName;
        this.uid = uid != 0 ? uid : 1 + (int) (SystemClock.uptimeMillis() & 0x3fffffff);
        int joinedUid = this.uid;
        report(() -> handler.onJoinChannelSuccess(channelName, joinedUid, 0));
        return 0;
    }

    @Override
    public int joinChannel(String token, String channelName, int uid, ChannelMediaOptions option) {
        return join(channelName, uid);
    }

    @Override
    public int joinChannel(String token, String channelId, String optionalInfo, int optionalUid) {
        return join(channelId, optionalUid);
    }

    @Override
    public synchronized int leaveChannel() {
        if (channel == null) return 0;
        channel = null;
        stopAudioMixing();
        report(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    @Override
    public int leaveChannel(LeaveChannelOptions options) {
        return leaveChannel();
    }

    @Override
    public synchronized int setClientRole(int newRole) {
        if (newRole != Constants.CLIENT_ROLE_BROADCASTER && newRole != Constants.CLIENT_ROLE_AUDIENCE) return -2;
        int oldRole = role;
        role = newRole;
        if (channel != null && oldRole != newRole) report(() -> handler.onClientRoleChanged(oldRole, newRole));
        return 0;
    }

    @Override
    public int setClientRole(int newRole, ClientRoleOptions options) {
        return setClientRole(newRole);
    }

    @Override
    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    @Override
    public synchronized int enableLocalAudio(boolean enabled) {
        // This writes the same flag as muteLocalAudioStream, so each call undoes the other. In the
        // SDK the two are separate: enableLocalAudio turns capture on or off, and
        // muteLocalAudioStream only stops publishing.
        localAudioMuted = !enabled;
        return 0;
    }

    @Override
    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    @Override
    public synchronized boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    @Override
    public IAudioEffectManager getAudioEffectManager() {
        return effects;
    }

    @Override
    public synchronized RtcConnection.CONNECTION_STATE_TYPE getConnectionState() {
        // Only disconnected or connected is ever given, by whether a channel is joined. The SDK
        // also reports connecting, reconnecting and failed.
        return channel == null ? RtcConnection.CONNECTION_STATE_TYPE.CONNECTION_STATE_DISCONNECTED
                : RtcConnection.CONNECTION_STATE_TYPE.CONNECTION_STATE_CONNECTED;
    }

    /** The length of an audio file in ms, or -1 when it cannot be read. */
    static int durationOf(String path) {
        if (path == null || !new java.io.File(path).isFile()) return -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return startAudioMixing(filePath, loopback, replace, cycle, 0);
    }

    @Override
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        main.removeCallbacks(mixingEnd);
        int duration = durationOf(filePath);
        if (duration < 0) {
            mixingPath = null;
            report(() -> handler.onAudioMixingStateChanged(714, 701));
            return 0;
        }
        mixingPath = filePath;
        mixingDuration = duration;
        mixingCycles = cycle == 0 ? 1 : cycle;
        mixingOffset = Math.max(0, Math.min(startPos, duration));
        mixingPaused = false;
        mixingStartedAt = SystemClock.uptimeMillis();
        scheduleMixingEnd();
        report(() -> handler.onAudioMixingStateChanged(710, 0));
        return 0;
    }

    private void scheduleMixingEnd() {
        main.removeCallbacks(mixingEnd);
        if (mixingCycles > 0) main.postDelayed(mixingEnd, (long) mixingDuration * mixingCycles - mixingOffset);
    }

    private synchronized void onMixingEnd() {
        if (mixingPath == null) return;
        mixingPath = null;
        if (handler != null) {
            handler.onAudioMixingStateChanged(713, 723);
            handler.onAudioMixingFinished();
        }
    }

    private int mixingElapsed() {
        return mixingPaused ? mixingOffset : mixingOffset + (int) (SystemClock.uptimeMillis() - mixingStartedAt);
    }

    @Override
    public synchronized int pauseAudioMixing() {
        if (mixingPath == null || mixingPaused) return -3;
        mixingOffset = mixingElapsed();
        mixingPaused = true;
        main.removeCallbacks(mixingEnd);
        report(() -> handler.onAudioMixingStateChanged(711, 0));
        return 0;
    }

    @Override
    public synchronized int resumeAudioMixing() {
        if (mixingPath == null || !mixingPaused) return -3;
        mixingPaused = false;
        mixingStartedAt = SystemClock.uptimeMillis();
        scheduleMixingEnd();
        report(() -> handler.onAudioMixingStateChanged(710, 0));
        return 0;
    }

    @Override
    public synchronized int stopAudioMixing() {
        if (mixingPath == null) return 0;
        mixingPath = null;
        main.removeCallbacks(mixingEnd);
        report(() -> handler.onAudioMixingStateChanged(713, 0));
        return 0;
    }

    @Override
    public synchronized int getAudioMixingDuration() {
        return mixingPath == null ? -3 : mixingDuration;
    }

    @Override
    public synchronized int getAudioMixingCurrentPosition() {
        if (mixingPath == null) return -3;
        return mixingDuration <= 0 ? 0 : mixingElapsed() % mixingDuration;
    }

    @Override
    public synchronized int setAudioMixingPosition(int position) {
        if (mixingPath == null || position < 0 || position > mixingDuration) return -3;
        int cyclesDone = mixingDuration <= 0 ? 0 : mixingElapsed() / mixingDuration;
        mixingOffset = cyclesDone * mixingDuration + position;
        mixingStartedAt = SystemClock.uptimeMillis();
        if (!mixingPaused) scheduleMixingEnd();
        return 0;
    }

    @Override
    public synchronized int adjustAudioMixingVolume(int volume) {
        mixingPlayoutVolume = volume;
        mixingPublishVolume = volume;
        return 0;
    }

    @Override
    public synchronized int adjustAudioMixingPlayoutVolume(int volume) {
        mixingPlayoutVolume = volume;
        return 0;
    }

    @Override
    public synchronized int adjustAudioMixingPublishVolume(int volume) {
        mixingPublishVolume = volume;
        return 0;
    }

    @Override
    public synchronized int getAudioMixingPlayoutVolume() {
        return mixingPlayoutVolume;
    }

    @Override
    public synchronized int getAudioMixingPublishVolume() {
        return mixingPublishVolume;
    }

    // Everything else is accepted and does nothing here.

    @Override
    public float getCameraMaxZoomFactor() {
        // A fixed 0, unlike the SDK, which gives the camera's largest zoom factor.
        return 0f;
    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean monitor) {
    }

    @Override
    public void monitorHeadsetEvent(boolean monitor) {
    }

    @Override
    public void setPreferHeadset(boolean enabled) {
    }

}
