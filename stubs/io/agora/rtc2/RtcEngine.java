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

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) instance = new LocalRtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.leaveChannel();
        instance = null;
    }

    public abstract int setExtensionProperty(String s, String s1, String s2, String s3, Constants.MediaSourceType mediaSourceType);

    public abstract int addInjectStreamUrl(String s, LiveInjectStreamConfig liveInjectStreamConfig);

    public abstract int addPublishStreamUrl(String s, boolean b);

    public abstract int addVideoWatermark(AgoraImage agoraImage);

    public abstract int addVideoWatermark(String s, WatermarkOptions watermarkOptions);

    public abstract int adjustAudioMixingPlayoutVolume(int i);

    public abstract int adjustAudioMixingPublishVolume(int i);

    public abstract int adjustAudioMixingVolume(int i);

    public abstract int adjustCustomAudioPlayoutVolume(int i, int i1);

    public abstract int adjustCustomAudioPublishVolume(int i, int i1);

    public abstract int adjustPlaybackSignalVolume(int i);

    public abstract int adjustRecordingSignalVolume(int i);

    public abstract int adjustUserPlaybackSignalVolume(int i, int i1);

    public abstract int clearVideoCompositingLayout();

    public abstract int clearVideoWatermarks();

    public abstract int complain(String s, String s1);

    public abstract int configPublisher(PublisherConfiguration publisherConfiguration);

    public abstract int configRhythmPlayer(AgoraRhythmPlayerConfig agoraRhythmPlayerConfig);

    public abstract int createDataStream(DataStreamConfig dataStreamConfig);

    public abstract int createDataStream(boolean b, boolean b1);

    public abstract IAudioEffectManager getAudioEffectManager();

    public abstract IMediaPlayer createMediaPlayer();

    public abstract int disableAudio();

    public abstract int enableAudio();

    public abstract int disableAudioSpectrumMonitor();

    public abstract int enableDualStreamMode(boolean b);

    public abstract int disableVideo();

    public abstract int enableVideo();

    public abstract int enableAudioQualityIndication(boolean b);

    public abstract int enableAudioSpectrumMonitor(int i);

    public abstract int enableAudioVolumeIndication(int i, int i1, boolean b);

    public abstract int enableContentInspect(boolean b, ContentInspectConfig contentInspectConfig);

    public abstract int enableLocalAudio(boolean b);

    public abstract int muteLocalVideoStream(boolean b);

    public abstract int muteRecordingSignal(boolean b);

    public abstract int enableCustomAudioLocalPlayback(int i, boolean b);

    public abstract int muteLocalAudioStream(boolean b);

    public abstract int enableEchoCancellationExternal(boolean b, int i);

    public abstract int enableEncryption(boolean b, EncryptionConfig encryptionConfig);

    public abstract int enableExtension(String s, String s1, boolean b);

    public abstract int enableExtension(String s, String s1, boolean b, Constants.MediaSourceType mediaSourceType);

    public abstract int enableExternalAudioSourceLocalPlayback(boolean b);

    public abstract int enableFaceDetection(boolean b);

    public abstract boolean enableHighPerfWifiMode(boolean b);

    public abstract int enableInEarMonitoring(boolean b, int i);

    public abstract int enableInEarMonitoring(boolean enabled);

    public abstract int enableLocalVideo(boolean b);

    public abstract int enableDualStreamMode(Constants.VideoSourceType videoSourceType, boolean b);

    public abstract int enableDualStreamMode(Constants.VideoSourceType videoSourceType, boolean b, SimulcastStreamConfig simulcastStreamConfig);

    public abstract int muteRemoteVideoStream(int i, boolean b);

    public abstract int muteAllRemoteVideoStreams(boolean b);

    public abstract int muteRemoteAudioStream(int i, boolean b);

    public abstract int muteAllRemoteAudioStreams(boolean b);

    public abstract int enableSoundPositionIndication(boolean b);

    public abstract int enableSpatialAudio(boolean b);

    public abstract int enableVideoImageSource(boolean b, ImageTrackOptions imageTrackOptions);

    public abstract int enableVirtualBackground(boolean b, VirtualBackgroundSource virtualBackgroundSource, SegmentationProperty segmentationProperty);

    public abstract int enableWebSdkInteroperability(boolean b);

    public abstract int getAudioMixingCurrentPosition();

    public abstract int getAudioMixingDuration();

    public abstract int getAudioMixingPlayoutVolume();

    public abstract int getAudioMixingPublishVolume();

    public abstract String getAudioOptionParams();

    public abstract String getAudioSessionParams();

    public abstract DeviceInfo getAudioDeviceInfo();

    public abstract float getCameraMaxZoomFactor();

    public abstract RtcConnection.CONNECTION_STATE_TYPE getConnectionState();

    public abstract double getEffectsVolume();

    public abstract UserInfo getUserInfoByUid(int i);

    public abstract UserInfo getUserInfoByUserAccount(String s);

    public abstract int getVolumeOfEffect(int i);

    public abstract boolean isCameraAutoFocusFaceModeSupported();

    public abstract boolean isCameraExposurePositionSupported();

    public abstract boolean isCameraFaceDetectSupported();

    public abstract boolean isCameraFocusSupported();

    public abstract boolean isCameraTorchSupported();

    public abstract boolean isCameraZoomSupported();

    public abstract boolean isSpeakerphoneEnabled();

    public abstract boolean isTextureEncodeSupported();

    public abstract long getCurrentMonotonicTimeInMs();

    public abstract String getCallId();

    public abstract int joinChannelWithUserAccount(String s, String s1, String s2);

    public abstract int joinChannelWithUserAccount(String s, String s1, String s2, ChannelMediaOptions channelMediaOptions);

    public abstract int leaveChannel();

    public abstract int leaveChannel(LeaveChannelOptions leaveChannelOptions);

    public abstract int startScreenCapture(Intent intent, ScreenCaptureParameters screenCaptureParameters);

    public abstract int startPreview();

    public abstract int startPreview(Constants.VideoSourceType videoSourceType);

    public abstract int stopPreview(Constants.VideoSourceType videoSourceType);

    public abstract int pauseAllChannelMediaRelay();

    public abstract int resumeAllChannelMediaRelay();

    public abstract int pauseAudio();

    public abstract int pauseAudioMixing();

    public abstract int pauseEffect(int i);

    public abstract int pauseAllEffects();

    public abstract int preloadEffect(int i, String s);

    public abstract int preloadEffect(int i, String s, int i1);

    public abstract int playAllEffects(int i, double v, double v1, double v2, boolean b);

    public abstract int playEffect(int effectId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    public abstract int playEffect(int effectId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish, int startPos);

    public abstract String getParameter(String s, String s1);

    public abstract String getParameters(String s);

    public abstract long getNativeHandle();

    public abstract long getNativeMediaPlayer(int i);

    public abstract void monitorBluetoothHeadsetEvent(boolean b);

    public abstract void monitorHeadsetEvent(boolean b);

    public abstract int pullPlaybackAudioFrame(ByteBuffer byteBuffer, int i);

    public abstract int pullPlaybackAudioFrame(byte[] bytes, int i);

    public abstract int pushCaptureAudioFrame(ByteBuffer byteBuffer, int i);

    public abstract int pushCaptureAudioFrame(byte[] bytes);

    public abstract int pushDirectAudioFrame(ByteBuffer byteBuffer, long l, int i, int i1);

    public abstract int pushDirectCdnStreamingCustomVideoFrame(VideoFrame videoFrame);

    public abstract int pushExternalAudioFrame(ByteBuffer byteBuffer, long l, int i);

    public abstract int pushExternalAudioFrame(byte[] bytes, long l);

    public abstract int pushExternalEncodedVideoFrame(ByteBuffer byteBuffer, EncodedVideoFrameInfo encodedVideoFrameInfo);

    public abstract boolean pushExternalVideoFrame(VideoFrame videoFrame);

    public abstract boolean pushExternalVideoFrame(AgoraVideoFrame agoraVideoFrame);

    public abstract int pushReverseAudioFrame(ByteBuffer byteBuffer, int i);

    public abstract int pushReverseAudioFrame(byte[] bytes);

    public abstract int rate(String s, int i, String s1);

    public abstract int refreshRecordingServiceStatus();

    public abstract int registerAudioEncodedFrameObserver(AudioEncodedFrameObserverConfig audioEncodedFrameObserverConfig, IAudioEncodedFrameObserver iAudioEncodedFrameObserver);

    public abstract int registerAudioFrameObserver(IAudioFrameObserver iAudioFrameObserver);

    public abstract int registerAudioSpectrumObserver(IAudioSpectrumObserver iAudioSpectrumObserver);

    public abstract int registerLocalUserAccount(String s, String s1);

    public abstract int registerMediaMetadataObserver(IMetadataObserver iMetadataObserver, int i);

    public abstract int registerVideoEncodedImageReceiver(IVideoEncodedImageReceiver iVideoEncodedImageReceiver);

    public abstract int registerVideoFrameObserver(IVideoFrameObserver iVideoFrameObserver);

    public abstract int removeInjectStreamUrl(String s);

    public abstract int removePublishStreamUrl(String s);

    public abstract int renewToken(String s);

    public abstract int resumeAudio();

    public abstract int resumeAudioMixing();

    public abstract int resumeEffect(int i);

    public abstract int resumeAllEffects();

    public abstract int sendCustomReportMessage(String s, String s1, String s2, String s3, int i);

    public abstract int sendStreamMessage(int i, byte[] bytes);

    public abstract int setAudioEffectParameters(int i, int i1, int i2);

    public abstract int setAudioEffectPreset(int i);

    public abstract int setAudioMixingPitch(int pitch);

    public abstract int setAudioMixingPosition(int position);

    public abstract int setAudioOptionParams(String s);

    public abstract int setAudioProfile(int profile);

    public abstract int setAudioProfile(int profile, int scenario);

    public abstract int setAudioSessionParams(String params);

    public abstract int setBeautyEffectOptions(boolean enabled, BeautyOptions options);

    public abstract int setCameraAutoFocusFaceModeEnabled(boolean b);

    public abstract int setCameraCapturerConfiguration(CameraCapturerConfiguration cameraCapturerConfiguration);

    public abstract int setCameraExposurePosition(float v, float v1);

    public abstract int setCameraFocusPositionInPreview(float v, float v1);

    public abstract int setCameraTorchOn(boolean b);

    public abstract int setCameraZoomFactor(float v);

    public abstract int setChannelProfile(int i);

    public abstract int setClientRole(int roleType);

    public abstract int setClientRole(int i, ClientRoleOptions clientRoleOptions);

    public abstract int setDefaultAudioRoutetoSpeakerphone(boolean b);

    public abstract int setDefaultMuteAllRemoteAudioStreams(boolean b);

    public abstract int setDefaultMuteAllRemoteVideoStreams(boolean b);

    public abstract int setDirectCdnStreamingAudioConfiguration(int i);

    public abstract int setDirectCdnStreamingVideoConfiguration(VideoEncoderConfiguration videoEncoderConfiguration);

    public abstract int setDirectExternalAudioSource(boolean enabled, boolean localPlayback);

    public abstract int setDirectExternalAudioSource(boolean b);

    public abstract int setEarMonitoringAudioFrameParameters(int i, int i1, int i2, int i3);

    public abstract int setEffectsVolume(double v);

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract int setEncryptionMode(String s);

    public abstract int setEncryptionSecret(String s);

    public abstract int setExtensionProperty(String s, String s1, String s2, String s3);

    public abstract int setExtensionProviderProperty(String s, String s1, String s2);

    public abstract int setExternalAudioSink(int i, int i1);

    public abstract int setExternalAudioSource(boolean b, int i, int i1);

    public abstract int setExternalAudioSource(boolean b, int i, int i1, int i2, boolean b1, boolean b2);

    public abstract int setExternalVideoSource(boolean b, boolean b1, Constants.ExternalVideoSourceType externalVideoSourceType);

    public abstract int setExternalVideoSource(boolean b, boolean b1, Constants.ExternalVideoSourceType externalVideoSourceType, EncodedVideoTrackOptions encodedVideoTrackOptions);

    public abstract int setHighQualityAudioParameters(boolean b, boolean b1, boolean b2);

    public abstract int setInEarMonitoringVolume(int volume);

    public abstract int setLiveTranscoding(LiveTranscoding liveTranscoding);

    public abstract int setLocalPublishFallbackOption(int i);

    public abstract int setLocalRenderMode(int i);

    public abstract int setLocalRenderMode(int renderMode, int mirrorMode);

    public abstract int setLocalVideoMirrorMode(int i);

    public abstract int setLocalVoiceChanger(int i);

    public abstract int setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_FREQUENCY audio_equalization_band_frequency, int i);

    public abstract int setLocalVoicePitch(double v);

    public abstract int setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE audio_reverb_type, int i);

    public abstract int setLocalVoiceReverbPreset(int i);

    public abstract int setLogFile(String s);

    public abstract int setLogFileSize(long l);

    public abstract int setLogFilter(int i);

    public abstract int setLogLevel(int i);

    public abstract int setMixedAudioFrameParameters(int i, int i1, int i2);

    public abstract int setParameters(String s);

    public abstract int setPlaybackAudioFrameBeforeMixingParameters(int i, int i1);

    public abstract int setPlaybackAudioFrameParameters(int i, int i1, int i2, int i3);

    public abstract void setPreferHeadset(boolean b);

    public abstract int setRecordingAudioFrameParameters(int i, int i1, int i2, int i3);

    public abstract int setRemoteDefaultVideoStreamType(int i);

    public abstract int setRemoteRenderMode(int i, int i1);

    public abstract int setRemoteRenderMode(int uid, int renderMode, int mirrorMode);

    public abstract int setRemoteSubscribeFallbackOption(int i);

    public abstract int setRemoteUserPriority(int i, int i1);

    public abstract int setRemoteUserSpatialAudioParams(int i, SpatialAudioParams spatialAudioParams);

    public abstract int setRemoteVideoStreamType(int i, int i1);

    public abstract int setRemoteVideoSubscriptionOptions(int i, VideoSubscriptionOptions videoSubscriptionOptions);

    public abstract int setRemoteVoicePosition(int i, double v, double v1);

    public abstract int setVideoCompositingLayout(VideoCompositingLayout videoCompositingLayout);

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration videoEncoderConfiguration);

    public abstract int setVideoProfile(int i, boolean b);

    public abstract int setVideoQualityParameters(boolean b);

    public abstract int setVoiceBeautifierParameters(int i, int i1, int i2);

    public abstract int setVoiceBeautifierPreset(int i);

    public abstract int setVoiceConversionParameters(int i, int i1, int i2);

    public abstract int setVoiceConversionPreset(int i);

    public abstract int setVolumeOfEffect(int i, double v);

    public abstract int setupLocalVideo(VideoCanvas videoCanvas);

    public abstract int setupRemoteVideo(VideoCanvas videoCanvas);

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos);

    public abstract int startAudioRecording(String filePath, int quality);

    public abstract int startAudioRecording(AudioRecordingConfiguration audioRecordingConfiguration);

    public abstract int startChannelMediaRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration);

    public abstract int startDirectCdnStreaming(IDirectCdnStreamingEventHandler iDirectCdnStreamingEventHandler, String s, DirectCdnStreamingMediaOptions directCdnStreamingMediaOptions);

    public abstract int startEchoTest(int i);

    public abstract int startEchoTest();

    public abstract int startLastmileProbeTest(LastmileProbeConfig lastmileProbeConfig);

    public abstract int startPlayingStream(String s);

    public abstract int startRecordingService(String s);

    public abstract int startRhythmPlayer(String s, String s1, AgoraRhythmPlayerConfig agoraRhythmPlayerConfig);

    public abstract int startSecondaryCameraCapture(CameraCapturerConfiguration cameraCapturerConfiguration);

    public abstract int stopAllEffects();

    public abstract int stopAudioMixing();

    public abstract int stopAudioRecording();

    public abstract int stopChannelMediaRelay();

    public abstract int stopDirectCdnStreaming();

    public abstract int stopEchoTest();

    public abstract int stopEffect(int i);

    public abstract int stopLastmileProbeTest();

    public abstract int stopPlayingStream();

    public abstract int stopPreview();

    public abstract int stopRecordingService(String s);

    public abstract int stopRhythmPlayer();

    public abstract int stopScreenCapture();

    public abstract int stopSecondaryCameraCapture();

    public abstract int switchCamera();

    public abstract int switchChannel(String s, String s1);

    public abstract int takeSnapshot(String s, int i, String s1);

    public abstract int unRegisterAudioSpectrumObserver(IAudioSpectrumObserver iAudioSpectrumObserver);

    public abstract int unloadAllEffects();

    public abstract int unloadEffect(int i);

    public abstract int unregisterMediaMetadataObserver(IMetadataObserver iMetadataObserver, int i);

    public abstract int updateChannelMediaOptions(ChannelMediaOptions channelMediaOptions);

    public abstract int updateChannelMediaRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration);

    public abstract int updateDirectCdnStreamingMediaOptions(DirectCdnStreamingMediaOptions directCdnStreamingMediaOptions);

    public abstract String uploadLogFile();

    public abstract int useExternalAudioDevice();

    public abstract int joinChannel(String token, String channelName, int uid, ChannelMediaOptions option);

    public abstract int joinChannel(String token, String channelId, String optionalInfo, int optionalUid);
}
