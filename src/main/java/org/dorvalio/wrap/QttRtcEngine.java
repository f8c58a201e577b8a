/*
 * Implements the io.agora.rtc2 RtcEngine interface on top of a com.qttaudio ChannelEngine,
 * forwarding the audio calls it supports and answering the rest with fixed values. The constructor
 * creates the ChannelEngine with channelObserver, which turns engine callbacks into
 * IRtcEngineEventHandler calls on eventHandler and fills two reused stats objects. Methods that
 * touch the engine mostly take the static lock, return -1 when channelEngine is null, and many
 * also refuse to run while notInChannel is true; joinChannel clears that flag and leaveChannel
 * sets it. AudioEffectManager forwards effect calls to the same engine under the same lock, and
 * paths containing /assets/ are first copied into the app files directory by copyAssetToFilesDir.
 */
package org.dorvalio.wrap;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qttaudio.sdk.channel.AudioMode;
import com.qttaudio.sdk.channel.AudioOutput;
import com.qttaudio.sdk.channel.AudioQuality;
import com.qttaudio.sdk.channel.ChannelEngine;
import com.qttaudio.sdk.channel.ChannelObserver;
import com.qttaudio.sdk.channel.ChannelRole;
import com.qttaudio.sdk.channel.LogLevel;
import com.qttaudio.sdk.channel.RtcStat;
import com.qttaudio.sdk.channel.VolumeInfo;
import com.quavovo.hsing.ArbChatApplication;

import io.agora.base.VideoFrame;
import io.agora.mediaplayer.IMediaPlayer;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.ClientRoleOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.DataStreamConfig;
import io.agora.rtc2.DeviceInfo;
import io.agora.rtc2.DirectCdnStreamingMediaOptions;
import io.agora.rtc2.EncodedVideoTrackOptions;
import io.agora.rtc2.IAudioEffectManager;
import io.agora.rtc2.IAudioEncodedFrameObserver;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.IDirectCdnStreamingEventHandler;
import io.agora.rtc2.IMetadataObserver;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.LeaveChannelOptions;
import io.agora.rtc2.PublisherConfiguration;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.SimulcastStreamConfig;
import io.agora.rtc2.SpatialAudioParams;
import io.agora.rtc2.UserInfo;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class QttRtcEngine extends RtcEngine {
    /** QttAudio SDK接口对象 */
    public ChannelEngine channelEngine = null;
    /**
     * Last role requested through setClientRole(int); AUDIENCE until then. onRoleStatusChanged
     * reads this field, not its own role argument, when the engine reports a change for the local
     * user (key 0).
     */
    public ChannelRole role = ChannelRole.AUDIENCE;
    /** 当前是否未加入频道 */
    public boolean notInChannel = true;
    /**
     * Application context kept for copyAssetToFilesDir, which playEffect and startAudioMixing call
     * for paths containing /assets/. It is set once in the constructor, before the engine is
     * created.
     */
    public Context context = null;

    /**
     * Static, so one monitor serializes calls across every QttRtcEngine instance and their
     * AudioEffectManager objects. The guarded methods read channelEngine, role and notInChannel
     * only while holding it.
     */
    public static final Object lock = new Object();


    /**
     * Creates the ChannelEngine for ctx and appId and registers channelObserver with it; a null
     * result throws. channelObserver is already built here because instance field initializers run
     * before the constructor body. eventHandler and audioEffectManager are assigned only after
     * GetChannelInstance returns, all inside the lock.
     */
    public QttRtcEngine(ArbChatApplication ctx, String appId, IRtcEngineEventHandler engineEventHandler) throws Exception {
        synchronized (lock) {
            /**
             * 初始化QttAudio
             */
            if (channelEngine != null) {
                throw new Exception("Qtt已经初始化");
            }

            context = ctx;
            channelEngine = ChannelEngine.GetChannelInstance(ctx, appId, channelObserver);
            if (channelEngine == null) {
                throw new Exception("Qtt初始化失败");
            }

            this.eventHandler = engineEventHandler;
            audioEffectManager = new AudioEffectManager();
        }
    }

    /**
     * Effect operations routed to the outer instance's channelEngine. Each forwarding method takes
     * the shared static lock and returns -1 when the engine is null. preloadEffect, unloadEffect
     * and the eight-argument playEffect make no engine call and return fixed values.
     */
    public class AudioEffectManager implements IAudioEffectManager {
        /**
         * Returns -1 without loading anything, while the three-argument overload below returns 0;
         * effects are played straight from their path instead.
         */
        @Override
        public int preloadEffect(int i, String s) {
            return -1;
        }

        @Override
        public int preloadEffect(int i, String s, int i1) {
            return 0;
        }

        @Override
        public double getEffectsVolume() {
            // Reads the engine's effects volume; -1 stands in when no engine exists, so callers
            // cannot tell that from a real reading by type alone.
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                return channelEngine.getEffectsVolume();
            }
        }

        @Override
        public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain,
                              boolean publish) {
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                // Everything up to and including "/assets/" is dropped to get the asset name. For
                // example, "/assets/ding.mp3" becomes "ding.mp3". If the copy fails, null is
                // passed on as the file path.
                if (filePath.contains("/assets/")) {
                    // The copy lands in the app files directory under the stripped name, so later
                    // plays of the same asset reuse the existing file instead of copying again.
                    filePath = QttRtcEngine.copyAssetToFilesDir(context, filePath.substring(filePath.indexOf("/assets/") + 8));
                }

                // Loop counts are shifted by one before reaching the engine: loopCount 0 gives
                // qttCount 1, loopCount 2 gives 3, -1 stays -1, and any other negative value such
                // as -2 returns -1 without playing.
                int qttCount = 0;
                if (loopCount >= 0) {
                    qttCount = loopCount + 1;
                }
                else if (loopCount == -1) {
                    qttCount = -1;
                }
                else {
                    return -1;
                }

                // gain is truncated to an int and set as this sound's volume before every play, so
                // 80.9 becomes 80. pitch and pan are not passed on, and the engine's result from
                // setVolumeOfEffect is not checked.
                channelEngine.setVolumeOfEffect(soundId, (int)gain);
                // The engine's playEffect result is returned as is.
                return channelEngine.playEffect(soundId, filePath, qttCount, publish);
            }
        }

        @Override
        public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish, int begin) {
            return 0;
        }

        @Override
        public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain) {
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                // Delegates with publish false. Calling the seven-argument overload re-enters the
                // same monitor, which Java allows for the thread already holding it, so the nested
                // synchronized block does not block.
                return playEffect(soundId, filePath, loopCount, pitch, pan, gain, false);
            }
        }

        @Override
        public int resumeEffect(int soundId) {
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                return channelEngine.resumeEffect(soundId);
            }
        }

        @Override
        public int pauseEffect(int soundId) {
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                return channelEngine.pauseEffect(soundId);
            }
        }

        @Override
        public int stopEffect(int soundId) {
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                return channelEngine.stopEffect(soundId);
            }
        }

        @Override
        public int stopAllEffects() {
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                return channelEngine.stopAllEffects();
            }
        }

        /**
         * Returns -1 unconditionally; there is no loaded state to release here.
         */
        @Override
        public int unloadEffect(int soundId) {
            return -1;
        }

        @Override
        public int pauseAllEffects() {
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                return channelEngine.pauseAllEffects();
            }
        }

        @Override
        public int resumeAllEffects() {
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                return channelEngine.resumeAllEffects();
            }
        }

        @Override
        public int setEffectsVolume(double volume) {
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                // The double is truncated toward zero, so 49.9 is sent as 49.
                return channelEngine.setEffectsVolume((int)volume);
            }
        }

        @Override
        public int setVolumeOfEffect(int soundId, double volume) {
            synchronized (QttRtcEngine.lock) {
                if (channelEngine == null) {
                    return -1;
                }
                // Same truncation as setEffectsVolume, but applied to one sound id only.
                return channelEngine.setVolumeOfEffect(soundId, (int)volume);
            }
        }
    };

    /**
     * Set in the constructor to an AudioEffectManager and handed out by getAudioEffectManager.
     */
    public IAudioEffectManager audioEffectManager = null;

    /**
     * Single instances reused by onNetworkStats: each report overwrites their fields and passes
     * the same object again, so a handler that keeps a reference sees later values replace earlier
     * ones.
     */
    public final IRtcEngineEventHandler.RemoteAudioStats remoteAudioStats = new IRtcEngineEventHandler.RemoteAudioStats();
    public final IRtcEngineEventHandler.LocalAudioStats localAudioStats = new IRtcEngineEventHandler.LocalAudioStats();
    /**
     * Target of every translated callback in channelObserver. The observer methods call it without
     * a null check, so it must be non-null whenever the engine reports events.
     */
    public IRtcEngineEventHandler eventHandler = null;

    /** QttAudio通知回调 */
    public final ChannelObserver channelObserver = new ChannelObserver() {
        // uid is narrowed from long to int, so values above Integer.MAX_VALUE wrap. The third
        // argument is passed as 0, and role and recover are not forwarded.
        @Override
        public void onJoinSuccess(String channel, long uid, ChannelRole role, boolean recover) {
            eventHandler.onJoinChannelSuccess(channel, (int) uid, 0);
        }

        // Same narrowing of uid as onJoinSuccess; role and resume are dropped.
        @Override
        public void onReJoinSuccess(String channel, long uid, ChannelRole role, boolean resume) {
            eventHandler.onRejoinChannelSuccess(channel, (int) uid, 0);
        }

        @Override
        public void onConnectionLost() {
            eventHandler.onConnectionLost();
        }

        // The engine's connection break is reported as an interruption, separate from
        // onConnectionLost above.
        @Override
        public void onConnectionBreak() {
            eventHandler.onConnectionInterrupted();
        }

        @Override
        public void onEffectFinished(int soundId) {
            eventHandler.onAudioEffectFinished(soundId);
        }

        // Only TALKER joins are reported, so audience members never produce onUserJoined; the
        // reason argument is 0.
        @Override
        public void onOtherJoin(long uid, ChannelRole role, boolean audioEnable) {
            if (role == ChannelRole.TALKER) {
                eventHandler.onUserJoined((int) uid, 0);
            }
        }

        // Mirrors onOtherJoin: a leaving audience member produces no onUserOffline.
        @Override
        public void onOtherLeave(long key, ChannelRole role) {
            if (role == ChannelRole.TALKER) {
                eventHandler.onUserOffline((int) key, 0);
            }
        }

        // Engine sound states 0 to 3 map to the fixed values 710, 711, 713 and 714, state 4 goes
        // to onAudioMixingFinished, and any other state is dropped. The reason argument is always
        // passed as 0.
        @Override
        public void onSoundStateChanged(int state, int reason) {
            switch (state) {
                case 0:
                    eventHandler.onAudioMixingStateChanged(710, 0);
                    break;

                case 1:
                    eventHandler.onAudioMixingStateChanged(711, 0);
                    break;

                case 2:
                    eventHandler.onAudioMixingStateChanged(713, 0);
                    break;

                case 3:
                    eventHandler.onAudioMixingStateChanged(714, 0);
                    break;

                case 4:
                    eventHandler.onAudioMixingFinished();
                    break;
            }
        }

        // Key 0 is skipped, so only non-zero keys produce onUserMuteAudio; onNetworkStats also
        // treats key 0 as the local side.
        @Override
        public void onMuteStatusChanged(long key, boolean mute) {
            if (key != 0) {
                eventHandler.onUserMuteAudio((int) key, mute);
            }
        }

        // For a non-zero key, becoming TALKER is reported as a join with reason 1 and any other
        // role as going offline with reason 2. For key 0 the reported role comes from this.role:
        // if role.value() is 0 then iRole is 1 and the call is (2, 1); a value of 1 gives iRole 2
        // and the call (1, 2).
        @Override
        public void onRoleStatusChanged(long key, ChannelRole role) {
            if (key != 0) {
                if (role == ChannelRole.TALKER) {
                    eventHandler.onUserJoined((int) key, 1);
                } else {
                    eventHandler.onUserOffline((int) key, 2);
                }
            } else {
                int iRole = QttRtcEngine.this.role.value() + 1;
                if (iRole == 1) {
                    eventHandler.onClientRoleChanged(2, iRole);
                } else {
                    eventHandler.onClientRoleChanged(1, iRole);
                }
            }
        }

        // Network quality is forwarded for every key. Key 0 then refills the shared local stats
        // object and any other key the shared remote one, with uid set to the narrowed key.
        @Override
        public void onNetworkStats(long key, int tx, int rx, RtcStat stat) {
            eventHandler.onNetworkQuality((int)key, tx, rx);

            if (key == 0) {
                localAudioStats.sentBitrate = stat.mRttAverage;
                localAudioStats.sentSampleRate = stat.mJitter;
                eventHandler.onLocalAudioStats(localAudioStats);
            } else {
                remoteAudioStats.audioLossRate = stat.mUpLossRate;
                remoteAudioStats.jitterBufferDelay = stat.mJitter;
                remoteAudioStats.networkTransportDelay = stat.mRttAverage;
                remoteAudioStats.receivedBitrate = stat.hashCode();
                remoteAudioStats.uid = (int)key;
                eventHandler.onRemoteAudioStats(remoteAudioStats);
            }
        }

        // Only the numeric code is forwarded; the message text is dropped.
        @Override
        public void onError(int err, String mess) {
            eventHandler.onError(err);
        }

        // A newly constructed RtcStats is passed; nothing from the engine is copied into it.
        @Override
        public void onLeave() {
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            eventHandler.onLeaveChannel(stats);
        }

        @Override
        public void onWarning(int warn, String msg) {
            eventHandler.onWarning(warn);
        }

        // Join failures become onError: -2, -4, -5, -6 and -9 map to 17, -3 to 110, -7 to 4. Any
        // other code, -1 included, is dropped. notInChannel, already cleared by joinChannel, is
        // not reset here.
        @Override
        public void onJoinFail(int err, String mess) {
            switch (err) {
                case -2:
                case -4:
                case -5:
                case -6:
                case -9:
                    eventHandler.onError(17);
                    break;

                case -3:
                    eventHandler.onError(110);
                    break;

                case -7:
                    eventHandler.onError(4);
                    break;

                default:
                    break;
            }
        }

        // Precondition: volumeInfos has at least max entries, since the loop reads indexes 0 to
        // max-1. max below 1 sends nothing, so the handler never receives an empty array. For max
        // 3, an array of three AudioVolumeInfo is built in engine order. The second argument is
        // passed as 0.
        @Override
        public void onTalkingVolumeIndication(VolumeInfo[] volumeInfos, int max) {
            if (max < 1) {
                return;
            }

            IRtcEngineEventHandler.AudioVolumeInfo[] retList = new IRtcEngineEventHandler.AudioVolumeInfo[max];
            for (int i = 0; i < max; ++i) {
                IRtcEngineEventHandler.AudioVolumeInfo trans = new IRtcEngineEventHandler.AudioVolumeInfo();
                VolumeInfo vi = volumeInfos[i];
                trans.uid = (int) vi.uid;
                trans.vad = vi.vad;
                trans.volume = vi.volume;
                retList[i] = trans;
            }
            eventHandler.onAudioVolumeIndication(retList, 0);
        }

        // Route changes are consumed without reaching eventHandler.
        @Override
        public void onAudioRouteChanged(int route) {
        }
    };

    /**
     * Reads under the lock so callers see the reference the constructor stored.
     */
    public ChannelEngine getChannelEngine() {
        synchronized (QttRtcEngine.lock) {
            return channelEngine;
        }
    }

    /**
     * Constant-return methods like this one take no lock and make no engine call; their 0 or -1 is
     * a fixed answer, not an engine result.
     */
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

    /**
     * Forwards to the engine's sound-mixing volume and returns its result, or -1 when no engine
     * exists. Unlike startAudioMixing, it does not require a joined channel.
     */
    @Override
    public int adjustAudioMixingPlayoutVolume(int volume) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.adjustSoundMixingPlayoutVolume(volume);
        }
    }

    @Override
    public int adjustAudioMixingPublishVolume(int volume) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.adjustSoundMixingPublishVolume(volume);
        }
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.adjustSoundMixingVolume(volume);
        }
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
    public int adjustPlaybackSignalVolume(int volume) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.adjustPlaybackVolume(volume);
        }
    }

    /**
     * The engine's return value is not used; 0 is reported whenever an engine exists.
     */
    @Override
    public int adjustRecordingSignalVolume(int volume) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            channelEngine.adjustRecordingVolume(volume);
            return 0;
        }
    }

    /**
     * As above, 0 is reported whenever an engine exists, whatever adjustUserPlaybackVolume does.
     */
    @Override
    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            channelEngine.adjustUserPlaybackVolume(uid, volume);
            return 0;
        }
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

    /**
     * Returns the instance built in the constructor; holding the lock orders this read after the
     * constructor's write.
     */
    @Override
    public IAudioEffectManager getAudioEffectManager() {
        synchronized (QttRtcEngine.lock) {
            return audioEffectManager;
        }
    }

    @Override
    public IMediaPlayer createMediaPlayer() {
        return null;
    }

    @Override
    public int disableAudio() {
        // Returns -1 without a call; enableLocalAudio is the path that reaches the engine.
        return -1;
    }

    @Override
    public int enableAudio() {
        return -1;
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
        return -1;
    }

    @Override
    public int enableVideo() {
        return -1;
    }

    @Override
    public int enableAudioQualityIndication(boolean b) {
        return -1;
    }

    @Override
    public int enableAudioSpectrumMonitor(int i) {
        return 0;
    }

    /**
     * Only interval reaches the engine; smooth and reportVad are ignored. Results arrive through
     * onTalkingVolumeIndication.
     */
    @Override
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            channelEngine.setVolumeDetection(interval);
            return 0;
        }
    }

    @Override
    public int enableContentInspect(boolean b, ContentInspectConfig contentInspectConfig) {
        return 0;
    }

    @Override
    public int enableLocalAudio(boolean enabled) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            channelEngine.enableLocalAudio(enabled);
            return 0;
        }
    }

    @Override
    public int muteLocalVideoStream(boolean b) {
        return -1;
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
    public int muteLocalAudioStream(boolean muted) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            channelEngine.muteLocalAudio(muted);
            return 0;
        }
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
        return -1;
    }

    @Override
    public boolean enableHighPerfWifiMode(boolean b) {
        return false;
    }

    @Override
    public int enableInEarMonitoring(boolean b, int i) {
        return 0;
    }

    /**
     * Returns the engine's own result, unlike the two-argument overload above, which returns 0
     * without a call.
     */
    @Override
    public int enableInEarMonitoring(boolean enabled) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.enableInEarMonitoring(enabled);
        }
    }

    @Override
    public int enableLocalVideo(boolean b) {
        return -1;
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
        return -1;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean b) {
        return -1;
    }

    @Override
    public int muteRemoteAudioStream(int uid, boolean muted) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            channelEngine.muteRemoteAudio(uid, muted);
            return 0;
        }
    }

    /**
     * Requires a joined channel as well as an engine: before joinChannel or after leaveChannel it
     * returns -1 and the engine is not called.
     */
    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }

            if (notInChannel) {
                return -1;
            }

            channelEngine.muteAllRemoteAudio(muted);
            return 0;
        }
    }

    @Override
    public int enableSoundPositionIndication(boolean b) {
        return -1;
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
        return -1;
    }

    /**
     * Mixing queries need a joined channel. Otherwise an error is logged under tag qtt_mixer and
     * -1 is returned before the engine is asked.
     */
    @Override
    public int getAudioMixingCurrentPosition() {
        synchronized (QttRtcEngine.lock) {
            if (notInChannel || channelEngine == null) {
                android.util.Log.e("qtt_mixer", "get audio mix pos failed as not join channel");
                return -1;
            }

            return channelEngine.getSoundMixingCurrentPosition();
        }
    }

    @Override
    public int getAudioMixingDuration() {
        synchronized (QttRtcEngine.lock) {
            if (notInChannel || channelEngine == null) {
                android.util.Log.e("qtt_mixer", "get audio mix duration failed as not join channel");
                return -1;
            }

            return channelEngine.getSoundMixingDuration();
        }
    }

    @Override
    public int getAudioMixingPlayoutVolume() {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.getSoundMixingPlayoutVolume();
        }
    }

    @Override
    public int getAudioMixingPublishVolume() {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.getSoundMixingPublishVolume();
        }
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
        return 0.0F;
    }

    /**
     * A fixed state is returned even while joined; notInChannel is the field that tracks
     * membership.
     */
    @Override
    public RtcConnection.CONNECTION_STATE_TYPE getConnectionState() {
        return RtcConnection.CONNECTION_STATE_TYPE.CONNECTION_STATE_NOT_INITIALIZED;
    }

    /**
     * Fixed 0.0 here; the engine's effects volume is read through
     * getAudioEffectManager().getEffectsVolume().
     */
    @Override
    public double getEffectsVolume() {
        return 0.0;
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

    /**
     * Queries AudioOutput statically, so it answers even when no channelEngine exists, and it
     * takes no lock.
     */
    @Override
    public boolean isSpeakerphoneEnabled() {
        return AudioOutput.isSpeaker();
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
        return -1;
    }

    @Override
    public int joinChannelWithUserAccount(String s, String s1, String s2, ChannelMediaOptions channelMediaOptions) {
        return 0;
    }

    /**
     * stopSoundMixing runs before leave(), so mixing started by startAudioMixing is stopped first.
     * Calling it when already out returns 0 without touching the engine. notInChannel is set after
     * leave() without checking its result, and that flag is what later mixing and mute calls
     * check.
     */
    @Override
    public int leaveChannel() {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }

            if (notInChannel) {
                return 0;
            }

            channelEngine.stopSoundMixing();


            channelEngine.leave();
            notInChannel = true;
            return 0;
        }
    }

    /**
     * Returns 0 without leaving and leaves notInChannel unchanged; only the no-argument overload
     * above leaves.
     */
    @Override
    public int leaveChannel(LeaveChannelOptions leaveChannelOptions) {
        return 0;
    }

    @Override
    public int startScreenCapture(Intent intent, ScreenCaptureParameters screenCaptureParameters) {
        return 0;
    }

    @Override
    public int startPreview() {
        return -1;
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
        return -1;
    }

    /**
     * Unlike stopAudioMixing, there is no notInChannel check; only a null engine returns -1.
     */
    @Override
    public int pauseAudioMixing() {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.pauseSoundMixing();
        }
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

    /**
     * Unlike AudioEffectManager.playEffect, this takes no lock, reads channelEngine once into a
     * local, passes loopCount unchanged and filePath without asset copying, and returns 0 whether
     * or not an engine exists.
     */
    @Override
    public int playEffect(int effectId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        ChannelEngine channelEngine = this.channelEngine;
        if (channelEngine != null) {
            channelEngine.playEffect(effectId, filePath, loopCount, publish);
        }

        return 0;
    }

    /**
     * startPos, pitch, pan and gain are not used; this behaves as the seven-argument overload
     * above.
     */
    @Override
    public int playEffect(int effectId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish, int startPos) {
        ChannelEngine channelEngine = this.channelEngine;
        if (channelEngine != null) {
            channelEngine.playEffect(effectId, filePath, loopCount, publish);
        }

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
        return -1;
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
        return -1;
    }

    @Override
    public int registerMediaMetadataObserver(IMetadataObserver iMetadataObserver, int i) {
        return -1;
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
        return -1;
    }

    @Override
    public int resumeAudio() {
        return -1;
    }

    /**
     * Same guard as pauseAudioMixing: an engine is required, a joined channel is not.
     */
    @Override
    public int resumeAudioMixing() {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.resumeSoundMixing();
        }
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

    /**
     * Pitch changes need a joined channel; the engine's result is returned.
     */
    @Override
    public int setAudioMixingPitch(int pitch) {
        synchronized (QttRtcEngine.lock) {
            if (notInChannel || channelEngine == null) {
                Log.e("qtt_mixer", "set audio mix pitch failed as not join channel");
                return -1;
            }

            return channelEngine.setSoundMixingPitch(pitch);
        }
    }

    @Override
    public int setAudioMixingPosition(int position) {
        synchronized (QttRtcEngine.lock) {
            if (notInChannel || channelEngine == null) {
                Log.e("qtt_mixer", "set audio mix position failed as not join channel");
                return -1;
            }

            return channelEngine.setSoundMixingPosition(position);
        }
    }

    @Override
    public int setAudioOptionParams(String s) {
        return 0;
    }

    /**
     * The single-argument overload returns 0 without an engine call; the two-argument overload
     * below is the one that configures audio.
     */
    @Override
    public int setAudioProfile(int profile) {
        return 0;
    }

    /**
     * profile and scenario are both ignored: every call asks the engine for stereo music quality
     * in mix mode and returns its result.
     */
    @Override
    public int setAudioProfile(int profile, int scenario) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.setAudioConfig(AudioQuality.AUDIO_QUALITY_MUSIC_STEREO, AudioMode.AUDIO_MODE_MIX);
        }
    }

    @Override
    public int setAudioSessionParams(String params) {
        return 0;
    }

    @Override
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return -1;
    }

    @Override
    public int setCameraAutoFocusFaceModeEnabled(boolean b) {
        return 0;
    }

    @Override
    public int setCameraCapturerConfiguration(CameraCapturerConfiguration cameraCapturerConfiguration) {
        return -1;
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

    /**
     * roleType 1 selects TALKER and every other value AUDIENCE, so 2 and 0 both give AUDIENCE.
     * role is stored before changeRole so onRoleStatusChanged can report it for the local user.
     * Becoming TALKER also unmutes local audio first.
     */
    @Override
    public int setClientRole(int roleType) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }

            role = roleType == 1 ? ChannelRole.TALKER : ChannelRole.AUDIENCE;

            if (role == ChannelRole.TALKER) {
                channelEngine.muteLocalAudio(false);
            }

            return channelEngine.changeRole(role);
        }
    }

    /**
     * Returns 0 without changing role; the options overload does not reach the engine.
     */
    @Override
    public int setClientRole(int i, ClientRoleOptions clientRoleOptions) {
        return 0;
    }

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean b) {
        return 0;
    }

    /**
     * Like muteAllRemoteAudioStreams, this needs both an engine and a joined channel, otherwise it
     * returns -1.
     */
    @Override
    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }

            if (notInChannel) {
                return -1;
            }

            channelEngine.setDefaultMuteAllRemoteAudio(muted);
            return 0;
        }
    }

    @Override
    public int setDefaultMuteAllRemoteVideoStreams(boolean b) {
        return -1;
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
    public int setEnableSpeakerphone(boolean enabled) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            channelEngine.setSpeakerOn(enabled);
            return 0;
        }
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

    /**
     * Returns the engine's result, or -1 when no engine exists.
     */
    @Override
    public int setInEarMonitoringVolume(int volume) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }
            return channelEngine.setInEarMonitoringVolume(volume);
        }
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
        return -1;
    }

    @Override
    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        return -1;
    }

    @Override
    public int setLocalVideoMirrorMode(int i) {
        return 0;
    }

    @Override
    public int setLocalVoiceChanger(int i) {
        return -1;
    }

    @Override
    public int setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_FREQUENCY audio_equalization_band_frequency, int i) {
        return 0;
    }

    @Override
    public int setLocalVoicePitch(double v) {
        return -1;
    }

    @Override
    public int setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE audio_reverb_type, int i) {
        return 0;
    }

    @Override
    public int setLocalVoiceReverbPreset(int i) {
        return -1;
    }

    /**
     * Static engine setting, so it works without the constructor's engine; it always returns 0.
     */
    @Override
    public int setLogFile(String filePath) {
        ChannelEngine.SetLogFile(filePath);
        return 0;
    }

    @Override
    public int setLogFileSize(long l) {
        return 0;
    }

    /**
     * Maps exact filter values to engine log levels: 15 MESSAGE, 14 WARNING, 12 ERROR, 8 FATAL, 0
     * OFF, 2063 DEBUG. Any other value, such as 13, returns -1 and leaves the level as it was. The
     * level is set statically, for every engine.
     */
    @Override
    public int setLogFilter(int filter) {
        LogLevel lvl = LogLevel.LOG_OFF;
        if (filter == 15) {
            lvl = LogLevel.LOG_MESSAGE;
        }
        else if (filter == 14) {
            lvl = LogLevel.LOG_WARNING;
        }
        else if (filter == 12) {
            lvl = LogLevel.LOG_ERROR;
        }
        else if (filter == 8) {
            lvl = LogLevel.LOG_FATAL;
        }
        else if (filter == 0) {
            lvl = LogLevel.LOG_OFF;
        }
        else if (filter == 2063) {
            lvl = LogLevel.LOG_DEBUG;
        }
        else {
            return -1;
        }

        ChannelEngine.SetLogLevel(lvl);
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
        return -1;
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
        return -1;
    }

    @Override
    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        return -1;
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
        return -1;
    }

    @Override
    public int setVideoCompositingLayout(VideoCompositingLayout videoCompositingLayout) {
        return 0;
    }

    @Override
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration videoEncoderConfiguration) {
        return -1;
    }

    @Override
    public int setVideoProfile(int i, boolean b) {
        return -1;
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
        return -1;
    }

    @Override
    public int setupRemoteVideo(VideoCanvas videoCanvas) {
        return -1;
    }

    /**
     * Needs a joined channel. replace is ignored, cycle is passed as is, and loopback is inverted
     * into the engine's third argument, so loopback true passes false.
     */
    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        synchronized (QttRtcEngine.lock) {
            if (notInChannel || channelEngine == null) {
                android.util.Log.e("qtt_mixer", "start audio mix failed as not join channel");
                return -1;
            }

            String realPath = filePath;
            // Asset paths are copied to the files directory first, using the same prefix strip as
            // playEffect. If the copy fails, null is passed to startSoundMixing.
            if (realPath.contains("/assets/")) {
                realPath = QttRtcEngine.copyAssetToFilesDir(context, realPath.substring(realPath.indexOf("/assets/") + 8));
            }

            return channelEngine.startSoundMixing(realPath, cycle, !loopback);
        }
    }

    /**
     * Returns 0 without starting anything; only the four-argument overload above reaches the
     * engine.
     */
    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        return 0;
    }

    /**
     * quality is ignored; only the path reaches startRecord. Recording does not require a joined
     * channel.
     */
    @Override
    public int startAudioRecording(String filePath, int quality) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }

            return channelEngine.startRecord(filePath);
        }
    }

    @Override
    public int startAudioRecording(AudioRecordingConfiguration audioRecordingConfiguration) {
        return 0;
    }

    @Override
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration) {
        return -1;
    }

    @Override
    public int startDirectCdnStreaming(IDirectCdnStreamingEventHandler iDirectCdnStreamingEventHandler, String s, DirectCdnStreamingMediaOptions directCdnStreamingMediaOptions) {
        return 0;
    }

    @Override
    public int startEchoTest(int i) {
        return -1;
    }

    @Override
    public int startEchoTest() {
        return 0;
    }

    @Override
    public int startLastmileProbeTest(LastmileProbeConfig lastmileProbeConfig) {
        return -1;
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

    /**
     * Returns 0 without a call; stopping effects on the engine goes through
     * getAudioEffectManager().stopAllEffects().
     */
    @Override
    public int stopAllEffects() {
        return 0;
    }

    /**
     * Needs a joined channel; leaveChannel stops mixing itself and does not depend on this check.
     */
    @Override
    public int stopAudioMixing() {
        synchronized (QttRtcEngine.lock) {
            if (notInChannel || channelEngine == null) {
                android.util.Log.e("qtt_mixer", "stop audio mix failed as not join channel");
                return -1;
            }

            return channelEngine.stopSoundMixing();
        }
    }

    /**
     * Only a null engine is rejected; stopping a recording does not require a joined channel.
     */
    @Override
    public int stopAudioRecording() {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }

            return channelEngine.stopRecord();
        }
    }

    @Override
    public int stopChannelMediaRelay() {
        return -1;
    }

    @Override
    public int stopDirectCdnStreaming() {
        return 0;
    }

    @Override
    public int stopEchoTest() {
        return -1;
    }

    @Override
    public int stopEffect(int i) {
        return 0;
    }

    @Override
    public int stopLastmileProbeTest() {
        return -1;
    }

    @Override
    public int stopPlayingStream() {
        return 0;
    }

    @Override
    public int stopPreview() {
        return -1;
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
        return -1;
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
        return -1;
    }

    /**
     * Returns 0 without joining and leaves notInChannel unchanged; the String, String, String, int
     * overload below is the one that joins.
     */
    @Override
    public int joinChannel(String token, String channelName, int uid, ChannelMediaOptions option) {
        return 0;
    }

    /**
     * optionalInfo is ignored. notInChannel is cleared right after join() is called, without
     * waiting for onJoinSuccess and without checking join()'s result, so mixing and mute calls are
     * accepted from then until leaveChannel.
     */
    @Override
    public int joinChannel(String token, String channelId, String optionalInfo, int optionalUid) {
        synchronized (QttRtcEngine.lock) {
            if (channelEngine == null) {
                return -1;
            }

            channelEngine.join(token, channelId, optionalUid);
            notInChannel = false;
            return 0;
        }
    }

    /** 将assets中的文件复制到应用files目录，返回目标路径，失败时返回null */
    public static String copyAssetToFilesDir(Context context, String fileName) {
        // The target path is the files directory, then "/", then fileName, so ding.mp3 becomes
        // that directory's ding.mp3. A name with a subfolder needs that folder to exist already,
        // otherwise FileOutputStream throws and null is returned.
        String targetPath = context.getFilesDir() + "/" + fileName;
        File target = new File(targetPath);
        try {
            // An existing file of that name is returned without copying, so an asset whose content
            // has changed under the same name keeps the older copy.
            if (target.exists()) {
                return targetPath;
            }
            try (InputStream source = context.getAssets().open(fileName);
                 FileOutputStream outStream = new FileOutputStream(targetPath)) {
                // Copies in 4096-byte chunks until read returns -1; both streams close through
                // try-with-resources before the path is returned.
                byte[] buffer = new byte[4096];
                int length;
                while ((length = source.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
                outStream.flush();
            }
            return targetPath;
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting a partial file after a failure stops the exists() check above from
            // returning a truncated copy on the next call.
            target.delete();
            return null;
        }

    }
}
