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
        localAudioMuted = !enabled;
        return 0;
    }

    @Override
    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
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
    public int setExtensionProperty(String s, String s1, String s2, String s3, Constants.MediaSourceType mediaSourceType) {
        return 0;
    }

    @Override
    public int addInjectStreamUrl(String s, LiveInjectStreamConfig liveInjectStreamConfig) {
        return 0;
    }

    @Override
    public int addPublishStreamUrl(String s, boolean b) {
        return 0;
    }

    @Override
    public int addVideoWatermark(AgoraImage agoraImage) {
        return 0;
    }

    @Override
    public int addVideoWatermark(String s, WatermarkOptions watermarkOptions) {
        return 0;
    }

    @Override
    public int adjustCustomAudioPlayoutVolume(int i, int i1) {
        return 0;
    }

    @Override
    public int adjustCustomAudioPublishVolume(int i, int i1) {
        return 0;
    }

    @Override
    public int adjustPlaybackSignalVolume(int i) {
        return 0;
    }

    @Override
    public int adjustRecordingSignalVolume(int i) {
        return 0;
    }

    @Override
    public int adjustUserPlaybackSignalVolume(int i, int i1) {
        return 0;
    }

    @Override
    public int clearVideoCompositingLayout() {
        return 0;
    }

    @Override
    public int clearVideoWatermarks() {
        return 0;
    }

    @Override
    public int complain(String s, String s1) {
        return 0;
    }

    @Override
    public int configPublisher(PublisherConfiguration publisherConfiguration) {
        return 0;
    }

    @Override
    public int configRhythmPlayer(AgoraRhythmPlayerConfig agoraRhythmPlayerConfig) {
        return 0;
    }

    @Override
    public int createDataStream(DataStreamConfig dataStreamConfig) {
        return 0;
    }

    @Override
    public int createDataStream(boolean b, boolean b1) {
        return 0;
    }

    @Override
    public IMediaPlayer createMediaPlayer() {
        return null;
    }

    @Override
    public int disableAudio() {
        return 0;
    }

    @Override
    public int enableAudio() {
        return 0;
    }

    @Override
    public int disableAudioSpectrumMonitor() {
        return 0;
    }

    @Override
    public int enableDualStreamMode(boolean b) {
        return 0;
    }

    @Override
    public int disableVideo() {
        return 0;
    }

    @Override
    public int enableVideo() {
        return 0;
    }

    @Override
    public int enableAudioQualityIndication(boolean b) {
        return 0;
    }

    @Override
    public int enableAudioSpectrumMonitor(int i) {
        return 0;
    }

    @Override
    public int enableAudioVolumeIndication(int i, int i1, boolean b) {
        return 0;
    }

    @Override
    public int enableContentInspect(boolean b, ContentInspectConfig contentInspectConfig) {
        return 0;
    }

    @Override
    public int muteLocalVideoStream(boolean b) {
        return 0;
    }

    @Override
    public int muteRecordingSignal(boolean b) {
        return 0;
    }

    @Override
    public int enableCustomAudioLocalPlayback(int i, boolean b) {
        return 0;
    }

    @Override
    public int enableEchoCancellationExternal(boolean b, int i) {
        return 0;
    }

    @Override
    public int enableEncryption(boolean b, EncryptionConfig encryptionConfig) {
        return 0;
    }

    @Override
    public int enableExtension(String s, String s1, boolean b) {
        return 0;
    }

    @Override
    public int enableExtension(String s, String s1, boolean b, Constants.MediaSourceType mediaSourceType) {
        return 0;
    }

    @Override
    public int enableExternalAudioSourceLocalPlayback(boolean b) {
        return 0;
    }

    @Override
    public int enableFaceDetection(boolean b) {
        return 0;
    }

    @Override
    public boolean enableHighPerfWifiMode(boolean b) {
        return false;
    }

    @Override
    public int enableInEarMonitoring(boolean b, int i) {
        return 0;
    }

    @Override
    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    @Override
    public int enableLocalVideo(boolean b) {
        return 0;
    }

    @Override
    public int enableDualStreamMode(Constants.VideoSourceType videoSourceType, boolean b) {
        return 0;
    }

    @Override
    public int enableDualStreamMode(Constants.VideoSourceType videoSourceType, boolean b, SimulcastStreamConfig simulcastStreamConfig) {
        return 0;
    }

    @Override
    public int muteRemoteVideoStream(int i, boolean b) {
        return 0;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean b) {
        return 0;
    }

    @Override
    public int enableSoundPositionIndication(boolean b) {
        return 0;
    }

    @Override
    public int enableSpatialAudio(boolean b) {
        return 0;
    }

    @Override
    public int enableVideoImageSource(boolean b, ImageTrackOptions imageTrackOptions) {
        return 0;
    }

    @Override
    public int enableVirtualBackground(boolean b, VirtualBackgroundSource virtualBackgroundSource, SegmentationProperty segmentationProperty) {
        return 0;
    }

    @Override
    public int enableWebSdkInteroperability(boolean b) {
        return 0;
    }

    @Override
    public String getAudioOptionParams() {
        return null;
    }

    @Override
    public String getAudioSessionParams() {
        return null;
    }

    @Override
    public DeviceInfo getAudioDeviceInfo() {
        return null;
    }

    @Override
    public float getCameraMaxZoomFactor() {
        return 0f;
    }

    @Override
    public double getEffectsVolume() {
        return 0;
    }

    @Override
    public UserInfo getUserInfoByUid(int i) {
        return null;
    }

    @Override
    public UserInfo getUserInfoByUserAccount(String s) {
        return null;
    }

    @Override
    public int getVolumeOfEffect(int i) {
        return 0;
    }

    @Override
    public boolean isCameraAutoFocusFaceModeSupported() {
        return false;
    }

    @Override
    public boolean isCameraExposurePositionSupported() {
        return false;
    }

    @Override
    public boolean isCameraFaceDetectSupported() {
        return false;
    }

    @Override
    public boolean isCameraFocusSupported() {
        return false;
    }

    @Override
    public boolean isCameraTorchSupported() {
        return false;
    }

    @Override
    public boolean isCameraZoomSupported() {
        return false;
    }

    @Override
    public boolean isTextureEncodeSupported() {
        return false;
    }

    @Override
    public long getCurrentMonotonicTimeInMs() {
        return 0;
    }

    @Override
    public String getCallId() {
        return null;
    }

    @Override
    public int joinChannelWithUserAccount(String s, String s1, String s2) {
        return 0;
    }

    @Override
    public int joinChannelWithUserAccount(String s, String s1, String s2, ChannelMediaOptions channelMediaOptions) {
        return 0;
    }

    @Override
    public int startScreenCapture(Intent intent, ScreenCaptureParameters screenCaptureParameters) {
        return 0;
    }

    @Override
    public int startPreview() {
        return 0;
    }

    @Override
    public int startPreview(Constants.VideoSourceType videoSourceType) {
        return 0;
    }

    @Override
    public int stopPreview(Constants.VideoSourceType videoSourceType) {
        return 0;
    }

    @Override
    public int pauseAllChannelMediaRelay() {
        return 0;
    }

    @Override
    public int resumeAllChannelMediaRelay() {
        return 0;
    }

    @Override
    public int pauseAudio() {
        return 0;
    }

    @Override
    public int pauseEffect(int i) {
        return 0;
    }

    @Override
    public int pauseAllEffects() {
        return 0;
    }

    @Override
    public int preloadEffect(int i, String s) {
        return 0;
    }

    @Override
    public int preloadEffect(int i, String s, int i1) {
        return 0;
    }

    @Override
    public int playAllEffects(int i, double v, double v1, double v2, boolean b) {
        return 0;
    }

    @Override
    public int playEffect(int effectId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        return 0;
    }

    @Override
    public int playEffect(int effectId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish, int startPos) {
        return 0;
    }

    @Override
    public String getParameter(String s, String s1) {
        return null;
    }

    @Override
    public String getParameters(String s) {
        return null;
    }

    @Override
    public long getNativeHandle() {
        return 0;
    }

    @Override
    public long getNativeMediaPlayer(int i) {
        return 0;
    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean b) {
    }

    @Override
    public void monitorHeadsetEvent(boolean b) {
    }

    @Override
    public int pullPlaybackAudioFrame(ByteBuffer byteBuffer, int i) {
        return 0;
    }

    @Override
    public int pullPlaybackAudioFrame(byte[] bytes, int i) {
        return 0;
    }

    @Override
    public int pushCaptureAudioFrame(ByteBuffer byteBuffer, int i) {
        return 0;
    }

    @Override
    public int pushCaptureAudioFrame(byte[] bytes) {
        return 0;
    }

    @Override
    public int pushDirectAudioFrame(ByteBuffer byteBuffer, long l, int i, int i1) {
        return 0;
    }

    @Override
    public int pushDirectCdnStreamingCustomVideoFrame(VideoFrame videoFrame) {
        return 0;
    }

    @Override
    public int pushExternalAudioFrame(ByteBuffer byteBuffer, long l, int i) {
        return 0;
    }

    @Override
    public int pushExternalAudioFrame(byte[] bytes, long l) {
        return 0;
    }

    @Override
    public int pushExternalEncodedVideoFrame(ByteBuffer byteBuffer, EncodedVideoFrameInfo encodedVideoFrameInfo) {
        return 0;
    }

    @Override
    public boolean pushExternalVideoFrame(VideoFrame videoFrame) {
        return false;
    }

    @Override
    public boolean pushExternalVideoFrame(AgoraVideoFrame agoraVideoFrame) {
        return false;
    }

    @Override
    public int pushReverseAudioFrame(ByteBuffer byteBuffer, int i) {
        return 0;
    }

    @Override
    public int pushReverseAudioFrame(byte[] bytes) {
        return 0;
    }

    @Override
    public int rate(String s, int i, String s1) {
        return 0;
    }

    @Override
    public int refreshRecordingServiceStatus() {
        return 0;
    }

    @Override
    public int registerAudioEncodedFrameObserver(AudioEncodedFrameObserverConfig audioEncodedFrameObserverConfig, IAudioEncodedFrameObserver iAudioEncodedFrameObserver) {
        return 0;
    }

    @Override
    public int registerAudioFrameObserver(IAudioFrameObserver iAudioFrameObserver) {
        return 0;
    }

    @Override
    public int registerAudioSpectrumObserver(IAudioSpectrumObserver iAudioSpectrumObserver) {
        return 0;
    }

    @Override
    public int registerLocalUserAccount(String s, String s1) {
        return 0;
    }

    @Override
    public int registerMediaMetadataObserver(IMetadataObserver iMetadataObserver, int i) {
        return 0;
    }

    @Override
    public int registerVideoEncodedImageReceiver(IVideoEncodedImageReceiver iVideoEncodedImageReceiver) {
        return 0;
    }

    @Override
    public int registerVideoFrameObserver(IVideoFrameObserver iVideoFrameObserver) {
        return 0;
    }

    @Override
    public int removeInjectStreamUrl(String s) {
        return 0;
    }

    @Override
    public int removePublishStreamUrl(String s) {
        return 0;
    }

    @Override
    public int renewToken(String s) {
        return 0;
    }

    @Override
    public int resumeAudio() {
        return 0;
    }

    @Override
    public int resumeEffect(int i) {
        return 0;
    }

    @Override
    public int resumeAllEffects() {
        return 0;
    }

    @Override
    public int sendCustomReportMessage(String s, String s1, String s2, String s3, int i) {
        return 0;
    }

    @Override
    public int sendStreamMessage(int i, byte[] bytes) {
        return 0;
    }

    @Override
    public int setAudioEffectParameters(int i, int i1, int i2) {
        return 0;
    }

    @Override
    public int setAudioEffectPreset(int i) {
        return 0;
    }

    @Override
    public int setAudioMixingPitch(int pitch) {
        return 0;
    }

    @Override
    public int setAudioOptionParams(String s) {
        return 0;
    }

    @Override
    public int setAudioProfile(int profile) {
        return 0;
    }

    @Override
    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    @Override
    public int setAudioSessionParams(String params) {
        return 0;
    }

    @Override
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    @Override
    public int setCameraAutoFocusFaceModeEnabled(boolean b) {
        return 0;
    }

    @Override
    public int setCameraCapturerConfiguration(CameraCapturerConfiguration cameraCapturerConfiguration) {
        return 0;
    }

    @Override
    public int setCameraExposurePosition(float v, float v1) {
        return 0;
    }

    @Override
    public int setCameraFocusPositionInPreview(float v, float v1) {
        return 0;
    }

    @Override
    public int setCameraTorchOn(boolean b) {
        return 0;
    }

    @Override
    public int setCameraZoomFactor(float v) {
        return 0;
    }

    @Override
    public int setChannelProfile(int i) {
        return 0;
    }

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean b) {
        return 0;
    }

    @Override
    public int setDefaultMuteAllRemoteAudioStreams(boolean b) {
        return 0;
    }

    @Override
    public int setDefaultMuteAllRemoteVideoStreams(boolean b) {
        return 0;
    }

    @Override
    public int setDirectCdnStreamingAudioConfiguration(int i) {
        return 0;
    }

    @Override
    public int setDirectCdnStreamingVideoConfiguration(VideoEncoderConfiguration videoEncoderConfiguration) {
        return 0;
    }

    @Override
    public int setDirectExternalAudioSource(boolean enabled, boolean localPlayback) {
        return 0;
    }

    @Override
    public int setDirectExternalAudioSource(boolean b) {
        return 0;
    }

    @Override
    public int setEarMonitoringAudioFrameParameters(int i, int i1, int i2, int i3) {
        return 0;
    }

    @Override
    public int setEffectsVolume(double v) {
        return 0;
    }

    @Override
    public int setEncryptionMode(String s) {
        return 0;
    }

    @Override
    public int setEncryptionSecret(String s) {
        return 0;
    }

    @Override
    public int setExtensionProperty(String s, String s1, String s2, String s3) {
        return 0;
    }

    @Override
    public int setExtensionProviderProperty(String s, String s1, String s2) {
        return 0;
    }

    @Override
    public int setExternalAudioSink(int i, int i1) {
        return 0;
    }

    @Override
    public int setExternalAudioSource(boolean b, int i, int i1) {
        return 0;
    }

    @Override
    public int setExternalAudioSource(boolean b, int i, int i1, int i2, boolean b1, boolean b2) {
        return 0;
    }

    @Override
    public int setExternalVideoSource(boolean b, boolean b1, Constants.ExternalVideoSourceType externalVideoSourceType) {
        return 0;
    }

    @Override
    public int setExternalVideoSource(boolean b, boolean b1, Constants.ExternalVideoSourceType externalVideoSourceType, EncodedVideoTrackOptions encodedVideoTrackOptions) {
        return 0;
    }

    @Override
    public int setHighQualityAudioParameters(boolean b, boolean b1, boolean b2) {
        return 0;
    }

    @Override
    public int setInEarMonitoringVolume(int volume) {
        return 0;
    }

    @Override
    public int setLiveTranscoding(LiveTranscoding liveTranscoding) {
        return 0;
    }

    @Override
    public int setLocalPublishFallbackOption(int i) {
        return 0;
    }

    @Override
    public int setLocalRenderMode(int i) {
        return 0;
    }

    @Override
    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        return 0;
    }

    @Override
    public int setLocalVideoMirrorMode(int i) {
        return 0;
    }

    @Override
    public int setLocalVoiceChanger(int i) {
        return 0;
    }

    @Override
    public int setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_FREQUENCY audio_equalization_band_frequency, int i) {
        return 0;
    }

    @Override
    public int setLocalVoicePitch(double v) {
        return 0;
    }

    @Override
    public int setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE audio_reverb_type, int i) {
        return 0;
    }

    @Override
    public int setLocalVoiceReverbPreset(int i) {
        return 0;
    }

    @Override
    public int setLogFile(String s) {
        return 0;
    }

    @Override
    public int setLogFileSize(long l) {
        return 0;
    }

    @Override
    public int setLogFilter(int i) {
        return 0;
    }

    @Override
    public int setLogLevel(int i) {
        return 0;
    }

    @Override
    public int setMixedAudioFrameParameters(int i, int i1, int i2) {
        return 0;
    }

    @Override
    public int setParameters(String s) {
        return 0;
    }

    @Override
    public int setPlaybackAudioFrameBeforeMixingParameters(int i, int i1) {
        return 0;
    }

    @Override
    public int setPlaybackAudioFrameParameters(int i, int i1, int i2, int i3) {
        return 0;
    }

    @Override
    public void setPreferHeadset(boolean b) {
    }

    @Override
    public int setRecordingAudioFrameParameters(int i, int i1, int i2, int i3) {
        return 0;
    }

    @Override
    public int setRemoteDefaultVideoStreamType(int i) {
        return 0;
    }

    @Override
    public int setRemoteRenderMode(int i, int i1) {
        return 0;
    }

    @Override
    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        return 0;
    }

    @Override
    public int setRemoteSubscribeFallbackOption(int i) {
        return 0;
    }

    @Override
    public int setRemoteUserPriority(int i, int i1) {
        return 0;
    }

    @Override
    public int setRemoteUserSpatialAudioParams(int i, SpatialAudioParams spatialAudioParams) {
        return 0;
    }

    @Override
    public int setRemoteVideoStreamType(int i, int i1) {
        return 0;
    }

    @Override
    public int setRemoteVideoSubscriptionOptions(int i, VideoSubscriptionOptions videoSubscriptionOptions) {
        return 0;
    }

    @Override
    public int setRemoteVoicePosition(int i, double v, double v1) {
        return 0;
    }

    @Override
    public int setVideoCompositingLayout(VideoCompositingLayout videoCompositingLayout) {
        return 0;
    }

    @Override
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration videoEncoderConfiguration) {
        return 0;
    }

    @Override
    public int setVideoProfile(int i, boolean b) {
        return 0;
    }

    @Override
    public int setVideoQualityParameters(boolean b) {
        return 0;
    }

    @Override
    public int setVoiceBeautifierParameters(int i, int i1, int i2) {
        return 0;
    }

    @Override
    public int setVoiceBeautifierPreset(int i) {
        return 0;
    }

    @Override
    public int setVoiceConversionParameters(int i, int i1, int i2) {
        return 0;
    }

    @Override
    public int setVoiceConversionPreset(int i) {
        return 0;
    }

    @Override
    public int setVolumeOfEffect(int i, double v) {
        return 0;
    }

    @Override
    public int setupLocalVideo(VideoCanvas videoCanvas) {
        return 0;
    }

    @Override
    public int setupRemoteVideo(VideoCanvas videoCanvas) {
        return 0;
    }

    @Override
    public int startAudioRecording(String filePath, int quality) {
        return 0;
    }

    @Override
    public int startAudioRecording(AudioRecordingConfiguration audioRecordingConfiguration) {
        return 0;
    }

    @Override
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration) {
        return 0;
    }

    @Override
    public int startDirectCdnStreaming(IDirectCdnStreamingEventHandler iDirectCdnStreamingEventHandler, String s, DirectCdnStreamingMediaOptions directCdnStreamingMediaOptions) {
        return 0;
    }

    @Override
    public int startEchoTest(int i) {
        return 0;
    }

    @Override
    public int startEchoTest() {
        return 0;
    }

    @Override
    public int startLastmileProbeTest(LastmileProbeConfig lastmileProbeConfig) {
        return 0;
    }

    @Override
    public int startPlayingStream(String s) {
        return 0;
    }

    @Override
    public int startRecordingService(String s) {
        return 0;
    }

    @Override
    public int startRhythmPlayer(String s, String s1, AgoraRhythmPlayerConfig agoraRhythmPlayerConfig) {
        return 0;
    }

    @Override
    public int startSecondaryCameraCapture(CameraCapturerConfiguration cameraCapturerConfiguration) {
        return 0;
    }

    @Override
    public int stopAllEffects() {
        return 0;
    }

    @Override
    public int stopAudioRecording() {
        return 0;
    }

    @Override
    public int stopChannelMediaRelay() {
        return 0;
    }

    @Override
    public int stopDirectCdnStreaming() {
        return 0;
    }

    @Override
    public int stopEchoTest() {
        return 0;
    }

    @Override
    public int stopEffect(int i) {
        return 0;
    }

    @Override
    public int stopLastmileProbeTest() {
        return 0;
    }

    @Override
    public int stopPlayingStream() {
        return 0;
    }

    @Override
    public int stopPreview() {
        return 0;
    }

    @Override
    public int stopRecordingService(String s) {
        return 0;
    }

    @Override
    public int stopRhythmPlayer() {
        return 0;
    }

    @Override
    public int stopScreenCapture() {
        return 0;
    }

    @Override
    public int stopSecondaryCameraCapture() {
        return 0;
    }

    @Override
    public int switchCamera() {
        return 0;
    }

    @Override
    public int switchChannel(String s, String s1) {
        return 0;
    }

    @Override
    public int takeSnapshot(String s, int i, String s1) {
        return 0;
    }

    @Override
    public int unRegisterAudioSpectrumObserver(IAudioSpectrumObserver iAudioSpectrumObserver) {
        return 0;
    }

    @Override
    public int unloadAllEffects() {
        return 0;
    }

    @Override
    public int unloadEffect(int i) {
        return 0;
    }

    @Override
    public int unregisterMediaMetadataObserver(IMetadataObserver iMetadataObserver, int i) {
        return 0;
    }

    @Override
    public int updateChannelMediaOptions(ChannelMediaOptions channelMediaOptions) {
        return 0;
    }

    @Override
    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration) {
        return 0;
    }

    @Override
    public int updateDirectCdnStreamingMediaOptions(DirectCdnStreamingMediaOptions directCdnStreamingMediaOptions) {
        return 0;
    }

    @Override
    public String uploadLogFile() {
        return null;
    }

    @Override
    public int useExternalAudioDevice() {
        return 0;
    }
}
