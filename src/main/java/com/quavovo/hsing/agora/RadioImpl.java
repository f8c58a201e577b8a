/*
 * Facade that sends each audio-room call either to the AgoraImpl singleton, when mode is 0, or to
 * the QttImpl singleton. init creates the engine, log files and listener; destroyChannel leaves
 * the channel; release destroys the engine and queues the log upload. Because every call reads
 * mode afresh, mode must stay the same from init to release, or calls reach the other engine. Most
 * calls do nothing when the chosen engine has not been created.
 */
package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.qttaudio.sdk.channel.ChannelEngine;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.FileUtil;

import io.agora.rtc2.RtcEngine;

import java.io.File;
import java.util.Date;

import org.dorvalio.wrap.QttRtcEngine;

public class RadioImpl {
    public static RadioImpl instance;

    // 0 selects the Agora engine, anything else the QTT engine
    public int mode = 0;

    public static RadioImpl getInstance() {
        if (instance == null) {
            synchronized (RadioImpl.class) {
                if (instance == null) {
                    instance = new RadioImpl();
                }
            }
        }
        return instance;
    }

    /**
     * In QTT mode, ChannelEngine is destroyed under QttRtcEngine.lock, the lock joinChannel reads
     * rtcEngine.channelEngine under. Because impl.rtcEngine is nulled, a second call skips the teardown.
     */
    public void release() {
        // Clears the listener, pending handler messages and the accompanimentMuted flag, then
        // destroys the RtcEngine.
        if (mode == 0) {
            AgoraImpl agoraImpl = AgoraImpl.getInstance();
            agoraImpl.eventListener = null;
            agoraImpl.handler.removeCallbacksAndMessages(null);
            agoraImpl.accompanimentMuted = false;
            RtcEngine.destroy();
        } else {
            QttImpl impl = QttImpl.getInstance();
            // Drops any queued rejoin or state message before the engine goes away.
            impl.handler.removeCallbacksAndMessages(null);
            impl.remoteMuted = false;
            QttRtcEngine rtcEngine = impl.rtcEngine;
            // A null rtcEngine ends the QTT branch here, with no log upload queued.
            if (rtcEngine != null) {
                synchronized (QttRtcEngine.lock) {
                    if (rtcEngine.channelEngine != null) {
                        ChannelEngine.Destroy();
                        rtcEngine.channelEngine = null;
                        rtcEngine.context = null;
                    }
                }
                impl.rtcEngine = null;
                impl.eventListener = null;
                // Points reportFile at the session log, so QttImpl$4 can wait for it to settle and
                // upload it. QttImpl$3 in a later init also treats that file specially.
                impl.reportFile = impl.logFile;
                ThreadPool.getInstance().executeLong(new QttImpl$4(impl));
            }
        }
    }

    public void destroyChannel() {
        if (mode == 0) {
            AgoraImpl agoraImpl = AgoraImpl.getInstance();
            agoraImpl.released = true;
            agoraImpl.interrupted = false;
            RtcEngine rtcEngine = agoraImpl.engine;
            if (rtcEngine != null) {
                rtcEngine.leaveChannel();
            }
        } else {
            QttImpl impl = QttImpl.getInstance();
            // Setting leaving makes the observers and connection callbacks return early and
            // releases any waitForPlaybackData loop. Clearing interruptNotified lets the next
            // session report an outage.
            impl.joined = false;
            impl.leaving = true;
            impl.interruptNotified = false;
            QttRtcEngine rtcEngine = impl.rtcEngine;
            if (rtcEngine != null) {
                rtcEngine.leaveChannel();
            }
        }
    }

    /**
     * The current mixing position from whichever engine exists, or 0 when there is none.
     */
    public int getPlaybackPosition() {
        if (mode == 0) {
            RtcEngine rtcEngine = AgoraImpl.getInstance().engine;
            if (rtcEngine != null) {
                 return rtcEngine.getAudioMixingCurrentPosition();
            }
        } else {
            QttRtcEngine rtcEngine = QttImpl.getInstance().rtcEngine;
            if (rtcEngine != null) {
                return rtcEngine.getAudioMixingCurrentPosition();
            }
        }
        return 0;
    }

    /**
     * Mixing duration from the active engine, or 0 when there is none.
     */
    public int getMixingDuration() {
        if (mode == 0) {
            RtcEngine rtcEngine = AgoraImpl.getInstance().engine;
            if (rtcEngine != null) {
                return rtcEngine.getAudioMixingDuration();
            }
        } else {
            QttRtcEngine rtcEngine = QttImpl.getInstance().rtcEngine;
            if (rtcEngine != null) {
                return rtcEngine.getAudioMixingDuration();
            }
        }
        return 0;
    }

    public void init(KRoomCore kRoomCore) {
        // Creates the engine, then the log directory, then sets the log path. Any exception is
        // only printed, which can leave the engine unset so later calls do nothing.
        if (mode == 0) {
            AgoraImpl agoraImpl = AgoraImpl.getInstance();
            agoraImpl.eventListener = kRoomCore;
            try {
                agoraImpl.engine = RtcEngine.create(ArbChatApplication.instance, AgoraImpl.tag, agoraImpl.engineEventHandler);
                agoraImpl.engine.registerAudioFrameObserver(agoraImpl);
                String dirPath = FileUtil.getAppSDPath() + "/agora";
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                agoraImpl.engine.setLogFile(FileUtil.getAppSDPath() + "/agora/agora.log");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            QttImpl impl = QttImpl.getInstance();
            impl.eventListener = kRoomCore;
            try {
                // Each uid gets its own directory under agora.
                String dirPath = FileUtil.getAppSDPath() + "/agora/" + ArbChatApplication.instance.getUid();
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file name starts with qtt, which is the pattern QttImpl$3 uses to find logs
                // to upload. The timestamp keeps each init's log separate.
                String logPath = FileUtil.getAppSDPath() + "/agora/" + ArbChatApplication.instance.getUid() + "/qtt"
                        + DateUtil.fileNameFormat.format(new Date(System.currentTimeMillis())) + ".log";
                impl.logFile = new File(logPath);
                // The log path is set before the engine is constructed.
                ChannelEngine.SetLogFile(impl.logFile.getPath());
                impl.rtcEngine = new QttRtcEngine(ArbChatApplication.instance, QttImpl.appKey, impl.eventHandler);
                // Uploads earlier logs in the background, while this one, now logFile, is
                // excluded.
                ThreadPool.getInstance().executeLong(new QttImpl$3(impl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reloadAccompany() {
        if (mode == 0) {
            AgoraImpl.getInstance().resetProcessor();
        } else {
            QttImpl impl = QttImpl.getInstance();
            // Frees and replaces the handle under handleLock, so RecorderObserver never sees a
            // freed handle. mixTrack is reset to -1, which keeps reverb off.
            synchronized (impl.handleLock) {
                long handle = QttImpl.accompanyHandle;
                if (handle != 0L) {
                    AudioJNI.freeReverb(handle);
                    QttImpl.accompanyHandle = 0L;
                }
                QttImpl.accompanyHandle = AudioJNI.newReverb(-1);
                impl.mixTrack = -1;
            }
        }
    }

    public void muteRemoteAudio(boolean mute) {
        if (mode == 0) {
            AgoraImpl agoraImpl = AgoraImpl.getInstance();
            agoraImpl.accompanimentMuted = mute;
            RtcEngine rtcEngine = agoraImpl.engine;
            if (rtcEngine != null) {
                rtcEngine.muteAllRemoteAudioStreams(mute);
            }
        } else {
            QttImpl impl = QttImpl.getInstance();
            impl.remoteMuted = mute;
            QttRtcEngine rtcEngine = impl.rtcEngine;
            if (rtcEngine != null) {
                rtcEngine.muteAllRemoteAudioStreams(mute);
            }
        }
    }

    public void muteMic(boolean mute) {
        if (mode == 0) {
            AgoraImpl agoraImpl = AgoraImpl.getInstance();
            if (agoraImpl.keepMuted) {
                agoraImpl.audioMutePending = mute;
            } else {
                agoraImpl.localAudioMuted = mute;
                RtcEngine rtcEngine = agoraImpl.engine;
                if (rtcEngine != null) {
                    rtcEngine.enableLocalAudio(!mute);
                }
            }
        } else {
            QttImpl impl = QttImpl.getInstance();
            // A deferred switch stores the request only; micMuted and the engine keep their state.
            if (impl.micSwitchDeferred) {
                impl.pendingMicMute = mute;
            } else {
                impl.micMuted = mute;
                QttRtcEngine rtcEngine = impl.rtcEngine;
                if (rtcEngine != null) {
                    rtcEngine.enableLocalAudio(!mute);
                }
            }
        }
    }

    /**
     * Unlike clearBuffers, also detaches playCallback, under the lock that PlayerObserver checks
     * it with.
     */
    public void resetPlayback() {
        if (mode == 0) {
            AgoraImpl.getInstance().reset();
        } else {
            QttImpl impl = QttImpl.getInstance();
            DataBuffer accompanyBuffer = impl.accompanyBuffer;
            // Skipping the current length discards what is queued now; bytes pushed after the
            // length is read stay.
            accompanyBuffer.skipBytes(accompanyBuffer.getDataLength());
            DataBuffer playbackBuffer = impl.playbackBuffer;
            playbackBuffer.skipBytes(playbackBuffer.getDataLength());
            synchronized (impl.playCallbackLock) {
                impl.playCallback = null;
            }
        }
    }

    /**
     * Empties both buffers but keeps any playback callback.
     */
    public void clearBuffers() {
        if (mode == 0) {
            AgoraImpl agoraImpl = AgoraImpl.getInstance();
            DataBuffer accompanyBuffer = agoraImpl.accompanimentBuffer;
            accompanyBuffer.skipBytes(accompanyBuffer.getDataLength());
            DataBuffer playbackBuffer = agoraImpl.mixBuffer;
            playbackBuffer.skipBytes(playbackBuffer.getDataLength());
        } else {
            QttImpl impl = QttImpl.getInstance();
            DataBuffer accompanyBuffer = impl.accompanyBuffer;
            accompanyBuffer.skipBytes(accompanyBuffer.getDataLength());
            DataBuffer playbackBuffer = impl.playbackBuffer;
            playbackBuffer.skipBytes(playbackBuffer.getDataLength());
        }
    }

    public void releaseAccompanyHandle() {
        if (mode == 0) {
            AgoraImpl.getInstance().releaseProcessor();
        } else {
            // Freeing under handleLock and zeroing the handle turns off reverb in RecorderObserver
            // until reloadAccompany makes a new one.
            synchronized (QttImpl.getInstance().handleLock) {
                long handle = QttImpl.accompanyHandle;
                if (handle != 0L) {
                    AudioJNI.freeReverb(handle);
                    QttImpl.accompanyHandle = 0L;
                }
            }
        }
    }

    public void setMixingVolume(int volume) {
        if (mode == 0) {
            RtcEngine rtcEngine = AgoraImpl.getInstance().engine;
            if (rtcEngine != null)
                rtcEngine.adjustAudioMixingVolume(volume);
        } else {
            QttRtcEngine rtcEngine = QttImpl.getInstance().rtcEngine;
            if (rtcEngine != null)
                rtcEngine.adjustAudioMixingVolume(volume);
        }
    }

    /**
     * Only a changed role is stored and sent. In QTT mode it is stored even without an engine, and
     * the next joinChannel applies it.
     */
    public void setClientRole(int clientRole) {
        if (mode == 0) {
            AgoraImpl agoraImpl = AgoraImpl.getInstance();
            if (clientRole != agoraImpl.clientRole) {
                agoraImpl.clientRole = clientRole;
                if (agoraImpl.engine != null) {
                    agoraImpl.engine.setClientRole(clientRole);
                }
            }
        } else {
            QttImpl impl = QttImpl.getInstance();
            if (clientRole != impl.clientRole) {
                impl.clientRole = clientRole;
                QttRtcEngine rtcEngine = impl.rtcEngine;
                if (rtcEngine != null) {
                    rtcEngine.setClientRole(clientRole);
                }
            }
        }
    }

    public void startMixing(String path) {
        if (mode == 0) {
            AgoraImpl agoraImpl = AgoraImpl.getInstance();
            RtcEngine rtcEngine = agoraImpl.engine;
            if (rtcEngine != null) {
                rtcEngine.startAudioMixing(path, false, false, 1);
                agoraImpl.engine.adjustRecordingSignalVolume(200);
            }
        } else {
            QttImpl impl = QttImpl.getInstance();
            QttRtcEngine rtcEngine = impl.rtcEngine;
            // In QTT mode mixing starts only after a join success has set joined; the Agora branch
            // needs only an engine.
            if (rtcEngine != null && impl.joined) {
                rtcEngine.startAudioMixing(path, false, false, 1);
                impl.rtcEngine.adjustRecordingSignalVolume(200);
            }
        }
    }

    public void stopMixing() {
        if (mode == 0) {
            RtcEngine rtcEngine = AgoraImpl.getInstance().engine;
            if (rtcEngine != null) {
                rtcEngine.stopAudioMixing();
            }
        } else {
            // Stops mixing on whichever engine exists; it does nothing without one.
            QttRtcEngine rtcEngine = QttImpl.getInstance().rtcEngine;
            if (rtcEngine != null) {
                rtcEngine.stopAudioMixing();
            }
        }
    }
}
