// Stand-in for the Agora RTC SDK (io.agora.rtc2), whose engine needs its native library and Agora's servers: the
// engine API that the voice code calls and implements (QttRtcEngine). create hands out a channel kept in this
// process (LocalRtcEngine).
package io.agora.rtc2;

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

public abstract class RtcEngine {
    private static RtcEngine instance;

    /**
     * Context and appId are ignored and no native engine is started, so, unlike the SDK, whose
     * create checks the app ID and throws when the engine cannot be made, this never throws; the
     * handler takes effect only on the call that builds the LocalRtcEngine, and later calls return
     * that same engine until destroy clears it.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) instance = new LocalRtcEngine(handler);
        return instance;
    }

    /**
     * Here destroy only makes the current engine leave its channel and then drops it, while the
     * SDK's destroy releases all of the engine's resources; the next create then builds a fresh
     * LocalRtcEngine with the handler passed at that time.
     */
    public static synchronized void destroy() {
        if (instance != null) instance.leaveChannel();
        instance = null;
    }

    /**
     * Each non-abstract method in this stub does nothing with its arguments and returns a fixed 0,
     * false or null. The SDK performs the call and reports a failure with a negative code, so a 0
     * here says nothing about whether the real call would work.
     */
    public int setExtensionProperty(String s, String s1, String s2, String s3, Constants.MediaSourceType mediaSourceType) {
        return 0;
    }

    public int addInjectStreamUrl(String s, LiveInjectStreamConfig liveInjectStreamConfig) {
        return 0;
    }

    public int addPublishStreamUrl(String s, boolean b) {
        return 0;
    }

    public int addVideoWatermark(AgoraImage agoraImage) {
        return 0;
    }

    public int addVideoWatermark(String s, WatermarkOptions watermarkOptions) {
        return 0;
    }

    public abstract int adjustAudioMixingPlayoutVolume(int i);

    public abstract int adjustAudioMixingPublishVolume(int i);

    public abstract int adjustAudioMixingVolume(int i);

    public int adjustCustomAudioPlayoutVolume(int i, int i1) {
        return 0;
    }

    public int adjustCustomAudioPublishVolume(int i, int i1) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int i) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int i) {
        return 0;
    }

    public int adjustUserPlaybackSignalVolume(int i, int i1) {
        return 0;
    }

    public int clearVideoCompositingLayout() {
        return 0;
    }

    public int clearVideoWatermarks() {
        return 0;
    }

    public int complain(String s, String s1) {
        return 0;
    }

    public int configPublisher(PublisherConfiguration publisherConfiguration) {
        return 0;
    }

    public int configRhythmPlayer(AgoraRhythmPlayerConfig agoraRhythmPlayerConfig) {
        return 0;
    }

    public int createDataStream(DataStreamConfig dataStreamConfig) {
        return 0;
    }

    public int createDataStream(boolean b, boolean b1) {
        return 0;
    }

    public abstract IAudioEffectManager getAudioEffectManager();

    /**
     * Gives null, where the SDK hands back a media player object.
     */
    public IMediaPlayer createMediaPlayer() {
        return null;
    }

    public int disableAudio() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudioSpectrumMonitor() {
        return 0;
    }

    public int enableDualStreamMode(boolean b) {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableAudioQualityIndication(boolean b) {
        return 0;
    }

    public int enableAudioSpectrumMonitor(int i) {
        return 0;
    }

    public int enableAudioVolumeIndication(int i, int i1, boolean b) {
        return 0;
    }

    public int enableContentInspect(boolean b, ContentInspectConfig contentInspectConfig) {
        return 0;
    }

    public abstract int enableLocalAudio(boolean b);

    public int muteLocalVideoStream(boolean b) {
        return 0;
    }

    public int muteRecordingSignal(boolean b) {
        return 0;
    }

    public int enableCustomAudioLocalPlayback(int i, boolean b) {
        return 0;
    }

    public abstract int muteLocalAudioStream(boolean b);

    public int enableEchoCancellationExternal(boolean b, int i) {
        return 0;
    }

    public int enableEncryption(boolean b, EncryptionConfig encryptionConfig) {
        return 0;
    }

    public int enableExtension(String s, String s1, boolean b) {
        return 0;
    }

    public int enableExtension(String s, String s1, boolean b, Constants.MediaSourceType mediaSourceType) {
        return 0;
    }

    public int enableExternalAudioSourceLocalPlayback(boolean b) {
        return 0;
    }

    public int enableFaceDetection(boolean b) {
        return 0;
    }

    public boolean enableHighPerfWifiMode(boolean b) {
        return false;
    }

    public int enableInEarMonitoring(boolean b, int i) {
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    public int enableLocalVideo(boolean b) {
        return 0;
    }

    public int enableDualStreamMode(Constants.VideoSourceType videoSourceType, boolean b) {
        return 0;
    }

    public int enableDualStreamMode(Constants.VideoSourceType videoSourceType, boolean b, SimulcastStreamConfig simulcastStreamConfig) {
        return 0;
    }

    public int muteRemoteVideoStream(int i, boolean b) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean b) {
        return 0;
    }

    public int muteRemoteAudioStream(int i, boolean b) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean b) {
        return 0;
    }

    public int enableSoundPositionIndication(boolean b) {
        return 0;
    }

    public int enableSpatialAudio(boolean b) {
        return 0;
    }

    public int enableVideoImageSource(boolean b, ImageTrackOptions imageTrackOptions) {
        return 0;
    }

    public int enableVirtualBackground(boolean b, VirtualBackgroundSource virtualBackgroundSource, SegmentationProperty segmentationProperty) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean b) {
        return 0;
    }

    public abstract int getAudioMixingCurrentPosition();

    public abstract int getAudioMixingDuration();

    public abstract int getAudioMixingPlayoutVolume();

    public abstract int getAudioMixingPublishVolume();

    public String getAudioOptionParams() {
        return null;
    }

    public String getAudioSessionParams() {
        return null;
    }

    public DeviceInfo getAudioDeviceInfo() {
        return null;
    }

    public abstract float getCameraMaxZoomFactor();

    public abstract RtcConnection.CONNECTION_STATE_TYPE getConnectionState();

    public double getEffectsVolume() {
        return 0;
    }

    public UserInfo getUserInfoByUid(int i) {
        return null;
    }

    public UserInfo getUserInfoByUserAccount(String s) {
        return null;
    }

    public int getVolumeOfEffect(int i) {
        return 0;
    }

    public boolean isCameraAutoFocusFaceModeSupported() {
        return false;
    }

    public boolean isCameraExposurePositionSupported() {
        return false;
    }

    public boolean isCameraFaceDetectSupported() {
        return false;
    }

    public boolean isCameraFocusSupported() {
        return false;
    }

    public boolean isCameraTorchSupported() {
        return false;
    }

    public boolean isCameraZoomSupported() {
        return false;
    }

    public abstract boolean isSpeakerphoneEnabled();

    public boolean isTextureEncodeSupported() {
        return false;
    }

    public long getCurrentMonotonicTimeInMs() {
        return 0;
    }

    public String getCallId() {
        return null;
    }

    public int joinChannelWithUserAccount(String s, String s1, String s2) {
        return 0;
    }

    public int joinChannelWithUserAccount(String s, String s1, String s2, ChannelMediaOptions channelMediaOptions) {
        return 0;
    }

    public abstract int leaveChannel();

    public abstract int leaveChannel(LeaveChannelOptions leaveChannelOptions);

    public int startScreenCapture(Intent intent, ScreenCaptureParameters screenCaptureParameters) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int startPreview(Constants.VideoSourceType videoSourceType) {
        return 0;
    }

    public int stopPreview(Constants.VideoSourceType videoSourceType) {
        return 0;
    }

    public int pauseAllChannelMediaRelay() {
        return 0;
    }

    public int resumeAllChannelMediaRelay() {
        return 0;
    }

    public int pauseAudio() {
        return 0;
    }

    public abstract int pauseAudioMixing();

    public int pauseEffect(int i) {
        return 0;
    }

    public int pauseAllEffects() {
        return 0;
    }

    public int preloadEffect(int i, String s) {
        return 0;
    }

    public int preloadEffect(int i, String s, int i1) {
        return 0;
    }

    public int playAllEffects(int i, double v, double v1, double v2, boolean b) {
        return 0;
    }

    public int playEffect(int effectId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        return 0;
    }

    public int playEffect(int effectId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish, int startPos) {
        return 0;
    }

    public String getParameter(String s, String s1) {
        return null;
    }

    public String getParameters(String s) {
        return null;
    }

    public long getNativeHandle() {
        return 0;
    }

    public long getNativeMediaPlayer(int i) {
        return 0;
    }

    public abstract void monitorBluetoothHeadsetEvent(boolean b);

    public abstract void monitorHeadsetEvent(boolean b);

    public int pullPlaybackAudioFrame(ByteBuffer byteBuffer, int i) {
        return 0;
    }

    public int pullPlaybackAudioFrame(byte[] bytes, int i) {
        return 0;
    }

    public int pushCaptureAudioFrame(ByteBuffer byteBuffer, int i) {
        return 0;
    }

    public int pushCaptureAudioFrame(byte[] bytes) {
        return 0;
    }

    public int pushDirectAudioFrame(ByteBuffer byteBuffer, long l, int i, int i1) {
        return 0;
    }

    public int pushDirectCdnStreamingCustomVideoFrame(VideoFrame videoFrame) {
        return 0;
    }

    public int pushExternalAudioFrame(ByteBuffer byteBuffer, long l, int i) {
        return 0;
    }

    public int pushExternalAudioFrame(byte[] bytes, long l) {
        return 0;
    }

    public int pushExternalEncodedVideoFrame(ByteBuffer byteBuffer, EncodedVideoFrameInfo encodedVideoFrameInfo) {
        return 0;
    }

    public boolean pushExternalVideoFrame(VideoFrame videoFrame) {
        return false;
    }

    public boolean pushExternalVideoFrame(AgoraVideoFrame agoraVideoFrame) {
        return false;
    }

    public int pushReverseAudioFrame(ByteBuffer byteBuffer, int i) {
        return 0;
    }

    public int pushReverseAudioFrame(byte[] bytes) {
        return 0;
    }

    public int rate(String s, int i, String s1) {
        return 0;
    }

    public int refreshRecordingServiceStatus() {
        return 0;
    }

    public int registerAudioEncodedFrameObserver(AudioEncodedFrameObserverConfig audioEncodedFrameObserverConfig, IAudioEncodedFrameObserver iAudioEncodedFrameObserver) {
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver iAudioFrameObserver) {
        return 0;
    }

    public int registerAudioSpectrumObserver(IAudioSpectrumObserver iAudioSpectrumObserver) {
        return 0;
    }

    public int registerLocalUserAccount(String s, String s1) {
        return 0;
    }

    public int registerMediaMetadataObserver(IMetadataObserver iMetadataObserver, int i) {
        return 0;
    }

    public int registerVideoEncodedImageReceiver(IVideoEncodedImageReceiver iVideoEncodedImageReceiver) {
        return 0;
    }

    public int registerVideoFrameObserver(IVideoFrameObserver iVideoFrameObserver) {
        return 0;
    }

    public int removeInjectStreamUrl(String s) {
        return 0;
    }

    public int removePublishStreamUrl(String s) {
        return 0;
    }

    public int renewToken(String s) {
        return 0;
    }

    public int resumeAudio() {
        return 0;
    }

    public abstract int resumeAudioMixing();

    public int resumeEffect(int i) {
        return 0;
    }

    public int resumeAllEffects() {
        return 0;
    }

    public int sendCustomReportMessage(String s, String s1, String s2, String s3, int i) {
        return 0;
    }

    public int sendStreamMessage(int i, byte[] bytes) {
        return 0;
    }

    public int setAudioEffectParameters(int i, int i1, int i2) {
        return 0;
    }

    public int setAudioEffectPreset(int i) {
        return 0;
    }

    public int setAudioMixingPitch(int pitch) {
        return 0;
    }

    public abstract int setAudioMixingPosition(int position);

    public int setAudioOptionParams(String s) {
        return 0;
    }

    public int setAudioProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setAudioSessionParams(String params) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setCameraAutoFocusFaceModeEnabled(boolean b) {
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration cameraCapturerConfiguration) {
        return 0;
    }

    public int setCameraExposurePosition(float v, float v1) {
        return 0;
    }

    public int setCameraFocusPositionInPreview(float v, float v1) {
        return 0;
    }

    public int setCameraTorchOn(boolean b) {
        return 0;
    }

    public int setCameraZoomFactor(float v) {
        return 0;
    }

    public int setChannelProfile(int i) {
        return 0;
    }

    public abstract int setClientRole(int roleType);

    public abstract int setClientRole(int i, ClientRoleOptions clientRoleOptions);

    public int setDefaultAudioRoutetoSpeakerphone(boolean b) {
        return 0;
    }

    public int setDefaultMuteAllRemoteAudioStreams(boolean b) {
        return 0;
    }

    public int setDefaultMuteAllRemoteVideoStreams(boolean b) {
        return 0;
    }

    public int setDirectCdnStreamingAudioConfiguration(int i) {
        return 0;
    }

    public int setDirectCdnStreamingVideoConfiguration(VideoEncoderConfiguration videoEncoderConfiguration) {
        return 0;
    }

    public int setDirectExternalAudioSource(boolean enabled, boolean localPlayback) {
        return 0;
    }

    public int setDirectExternalAudioSource(boolean b) {
        return 0;
    }

    public int setEarMonitoringAudioFrameParameters(int i, int i1, int i2, int i3) {
        return 0;
    }

    public int setEffectsVolume(double v) {
        return 0;
    }

    public abstract int setEnableSpeakerphone(boolean enabled);

    public int setEncryptionMode(String s) {
        return 0;
    }

    public int setEncryptionSecret(String s) {
        return 0;
    }

    public int setExtensionProperty(String s, String s1, String s2, String s3) {
        return 0;
    }

    public int setExtensionProviderProperty(String s, String s1, String s2) {
        return 0;
    }

    public int setExternalAudioSink(int i, int i1) {
        return 0;
    }

    public int setExternalAudioSource(boolean b, int i, int i1) {
        return 0;
    }

    public int setExternalAudioSource(boolean b, int i, int i1, int i2, boolean b1, boolean b2) {
        return 0;
    }

    public int setExternalVideoSource(boolean b, boolean b1, Constants.ExternalVideoSourceType externalVideoSourceType) {
        return 0;
    }

    public int setExternalVideoSource(boolean b, boolean b1, Constants.ExternalVideoSourceType externalVideoSourceType, EncodedVideoTrackOptions encodedVideoTrackOptions) {
        return 0;
    }

    public int setHighQualityAudioParameters(boolean b, boolean b1, boolean b2) {
        return 0;
    }

    public int setInEarMonitoringVolume(int volume) {
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding liveTranscoding) {
        return 0;
    }

    public int setLocalPublishFallbackOption(int i) {
        return 0;
    }

    public int setLocalRenderMode(int i) {
        return 0;
    }

    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        return 0;
    }

    public int setLocalVideoMirrorMode(int i) {
        return 0;
    }

    public int setLocalVoiceChanger(int i) {
        return 0;
    }

    public int setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_FREQUENCY audio_equalization_band_frequency, int i) {
        return 0;
    }

    public int setLocalVoicePitch(double v) {
        return 0;
    }

    public int setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE audio_reverb_type, int i) {
        return 0;
    }

    public int setLocalVoiceReverbPreset(int i) {
        return 0;
    }

    public int setLogFile(String s) {
        return 0;
    }

    public int setLogFileSize(long l) {
        return 0;
    }

    public int setLogFilter(int i) {
        return 0;
    }

    public int setLogLevel(int i) {
        return 0;
    }

    public int setMixedAudioFrameParameters(int i, int i1, int i2) {
        return 0;
    }

    public int setParameters(String s) {
        return 0;
    }

    public int setPlaybackAudioFrameBeforeMixingParameters(int i, int i1) {
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int i, int i1, int i2, int i3) {
        return 0;
    }

    public abstract void setPreferHeadset(boolean b);

    public int setRecordingAudioFrameParameters(int i, int i1, int i2, int i3) {
        return 0;
    }

    public int setRemoteDefaultVideoStreamType(int i) {
        return 0;
    }

    public int setRemoteRenderMode(int i, int i1) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        return 0;
    }

    public int setRemoteSubscribeFallbackOption(int i) {
        return 0;
    }

    public int setRemoteUserPriority(int i, int i1) {
        return 0;
    }

    public int setRemoteUserSpatialAudioParams(int i, SpatialAudioParams spatialAudioParams) {
        return 0;
    }

    public int setRemoteVideoStreamType(int i, int i1) {
        return 0;
    }

    public int setRemoteVideoSubscriptionOptions(int i, VideoSubscriptionOptions videoSubscriptionOptions) {
        return 0;
    }

    public int setRemoteVoicePosition(int i, double v, double v1) {
        return 0;
    }

    public int setVideoCompositingLayout(VideoCompositingLayout videoCompositingLayout) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration videoEncoderConfiguration) {
        return 0;
    }

    public int setVideoProfile(int i, boolean b) {
        return 0;
    }

    public int setVideoQualityParameters(boolean b) {
        return 0;
    }

    public int setVoiceBeautifierParameters(int i, int i1, int i2) {
        return 0;
    }

    public int setVoiceBeautifierPreset(int i) {
        return 0;
    }

    public int setVoiceConversionParameters(int i, int i1, int i2) {
        return 0;
    }

    public int setVoiceConversionPreset(int i) {
        return 0;
    }

    public int setVolumeOfEffect(int i, double v) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas videoCanvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas videoCanvas) {
        return 0;
    }

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos);

    public int startAudioRecording(String filePath, int quality) {
        return 0;
    }

    public int startAudioRecording(AudioRecordingConfiguration audioRecordingConfiguration) {
        return 0;
    }

    public int startChannelMediaRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration) {
        return 0;
    }

    public int startDirectCdnStreaming(IDirectCdnStreamingEventHandler iDirectCdnStreamingEventHandler, String s, DirectCdnStreamingMediaOptions directCdnStreamingMediaOptions) {
        return 0;
    }

    public int startEchoTest(int i) {
        return 0;
    }

    public int startEchoTest() {
        return 0;
    }

    public int startLastmileProbeTest(LastmileProbeConfig lastmileProbeConfig) {
        return 0;
    }

    public int startPlayingStream(String s) {
        return 0;
    }

    public int startRecordingService(String s) {
        return 0;
    }

    public int startRhythmPlayer(String s, String s1, AgoraRhythmPlayerConfig agoraRhythmPlayerConfig) {
        return 0;
    }

    public int startSecondaryCameraCapture(CameraCapturerConfiguration cameraCapturerConfiguration) {
        return 0;
    }

    public int stopAllEffects() {
        return 0;
    }

    public abstract int stopAudioMixing();

    public int stopAudioRecording() {
        return 0;
    }

    public int stopChannelMediaRelay() {
        return 0;
    }

    public int stopDirectCdnStreaming() {
        return 0;
    }

    public int stopEchoTest() {
        return 0;
    }

    public int stopEffect(int i) {
        return 0;
    }

    public int stopLastmileProbeTest() {
        return 0;
    }

    public int stopPlayingStream() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int stopRecordingService(String s) {
        return 0;
    }

    public int stopRhythmPlayer() {
        return 0;
    }

    public int stopScreenCapture() {
        return 0;
    }

    public int stopSecondaryCameraCapture() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int switchChannel(String s, String s1) {
        return 0;
    }

    public int takeSnapshot(String s, int i, String s1) {
        return 0;
    }

    public int unRegisterAudioSpectrumObserver(IAudioSpectrumObserver iAudioSpectrumObserver) {
        return 0;
    }

    public int unloadAllEffects() {
        return 0;
    }

    public int unloadEffect(int i) {
        return 0;
    }

    public int unregisterMediaMetadataObserver(IMetadataObserver iMetadataObserver, int i) {
        return 0;
    }

    public int updateChannelMediaOptions(ChannelMediaOptions channelMediaOptions) {
        return 0;
    }

    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration) {
        return 0;
    }

    public int updateDirectCdnStreamingMediaOptions(DirectCdnStreamingMediaOptions directCdnStreamingMediaOptions) {
        return 0;
    }

    public String uploadLogFile() {
        return null;
    }

    public int useExternalAudioDevice() {
        return 0;
    }

    public abstract int joinChannel(String token, String channelName, int uid, ChannelMediaOptions option);

    public abstract int joinChannel(String token, String channelId, String optionalInfo, int optionalUid);
}
