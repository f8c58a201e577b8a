/*
 * Holds the QTT engine session and the audio path around it as one shared instance that RadioImpl
 * drives. joinChannel configures the engine, registers a RecorderObserver and a PlayerObserver,
 * and joins. eventHandler turns engine callbacks into eventListener events and, through handler,
 * into delayed rejoins. PlayerObserver mixes accompaniment from accompanyBuffer into what is heard
 * and copies the same bytes into playbackBuffer, and RecorderObserver mixes them into the outgoing
 * microphone frames after gain and reverb. The volatile leaving flag, set by
 * RadioImpl.destroyChannel and cleared by joinChannel, makes both observers and the connection
 * callbacks return early.
 */
package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import android.os.Handler;
import android.os.Looper;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.qttaudio.sdk.channel.ChannelEngine;
import com.qttaudio.sdk.channel.DataObserver;
import com.telletor.ar.R;
import com.telletor.utils.buffer.ByteUtils;
import com.quavovo.hsing.ArbChatApplication;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.io.File;
import java.nio.ByteBuffer;

import org.dorvalio.wrap.QttRtcEngine;

public class QttImpl {
    public static QttImpl instance;
    /**
     * Read from string resources when the class loads; RadioImpl.init passes it to the
     * QttRtcEngine constructor.
     */
    public static final String appKey = ArbChatApplication.getResString(R.string.qtt_appkey);
    public QttRtcEngine rtcEngine;
    public AgoraImpl.AgoraImplEvent eventListener;
    public boolean micMuted;
    /** A phone call is going on, and the mic mute state from before it, to restore after it. */
    public boolean inCall;
    public boolean savedMute;
    public int retryCount = 0;
    /**
     * Makes the notify-then-schedule step in onError and onWarning atomic when both fire together.
     */
    public final Object errorLock = new Object();
    public boolean pendingMicMute;
    /**
     * Limits eventListener to one false state change per outage; join success and destroyChannel
     * clear it.
     */
    public boolean interruptNotified = false;
    public boolean mixOnJoin = false;
    // native processor handle from AudioJNI.j, 0 when released
    public static long accompanyHandle = 0L;
    /**
     * Accompaniment bytes consumed by PlayerObserver, turned into milliseconds for playCallback
     * and reset to 0 once accompanyBuffer is empty.
     */
    public long playedBytes;
    public boolean accompanyPrimed = false;
    // audience role
    public int clientRole = 2;
    /**
     * Multiplies each recorded sample in RecorderObserver. Even at 1.0, a sample of -32768 gives a
     * peak of 32768, so the frame is scaled by 32767/32768.
     */
    public final float recordGain = 1.0f;
    public AgoraPlayCallback playCallback;
    public final Object playCallbackLock = new Object();
    /**
     * Guards accompanyHandle and mixTrack between RecorderObserver and RadioImpl's reload and
     * release, so a handle is never freed while applyReverb uses it.
     */
    public final Object handleLock = new Object();
    public volatile boolean leaving;
    public String channelName;
    public String token;
    public boolean remoteMuted;
    /**
     * While set, RadioImpl.muteMic only records the request in pendingMicMute and leaves micMuted
     * and the engine unchanged.
     */
    public boolean micSwitchDeferred;
    public File logFile;
    public File reportFile;
    /**
     * PlayerObserver drains accompanyBuffer. playbackBuffer receives copies of that audio and is
     * drained by RecorderObserver.
     */
    public final DataBuffer accompanyBuffer = new DataBuffer(36000);
    public final DataBuffer playbackBuffer = new DataBuffer(100000);

    public QttImpl() {
    }

    /**
     * Lazily creates the shared instance that every RadioImpl QTT branch reaches through this
     * method.
     */
    public static QttImpl getInstance() {
        if (instance == null) {
            synchronized (QttImpl.class) {
                if (instance == null) {
                    instance = new QttImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The arguments are saved so that handler message 1 can rejoin with the same values. With no
     * rtcEngine, before init or after release, only the fields are reset. Frame parameters,
     * observers and the profile are set before the engine's joinChannel call.
     */
    public void joinChannel(String token, String channelID, boolean mixMusic) {
        joined = false;
        leaving = false;
        mixOnJoin = mixMusic;
        channelName = channelID;
        this.token = token;
        if (rtcEngine != null) {
            rtcEngine.setChannelProfile(1);
            rtcEngine.setRecordingAudioFrameParameters(44100,2, 2, 1024);
            rtcEngine.setPlaybackAudioFrameParameters(44100, 2, 2, 1024);
            // clientRole may have been changed by RadioImpl.setClientRole before the join; it is
            // applied here.
            rtcEngine.setClientRole(clientRole);
            rtcEngine.enableLocalAudio(!micMuted);
            ChannelEngine channelEngine;
            // rtcEngine.channelEngine is read under QttRtcEngine.lock because RadioImpl.release nulls it under
            // the same lock.
            synchronized (QttRtcEngine.lock) {
                channelEngine = rtcEngine.channelEngine;
            }
            // Registers the recording observer on the snapshot taken under the lock, and the
            // playback observer next. Each join registers fresh observer instances.
            channelEngine.setRecordDataObserver(new RecorderObserver(), 44100, 2, 4096);
            rtcEngine.getChannelEngine().setPlaybackDataObserver(new PlayerObserver(), 44100, 2, 4096);
            rtcEngine.setAudioProfile(3, 3);
            // Joins under the app user's uid, the same uid that names the log directory.
            rtcEngine.joinChannel(token, channelID, null, ArbChatApplication.instance.getUid());
            rtcEngine.enableAudioVolumeIndication(200, 3, false);
        }
    }

    /**
     * The connection callbacks return early once leaving is set; the two mixing callbacks do not
     * check it.
     */
    public final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            if (leaving) return;
            if (eventListener != null) {
                eventListener.onJoinSuccess();
            }
            // Drops any pending rejoin or 30 s timeout, so a join that succeeded is not followed
            // by another retry.
            handler.removeCallbacksAndMessages(null);
            retryCount = 0;
            interruptNotified = false;
            joined = true;
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            if (leaving) return;
            if (eventListener != null) {
                eventListener.onJoinSuccess();
            }
            handler.removeCallbacksAndMessages(null);
            retryCount = 0;
            interruptNotified = false;
            joined = true;
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            super.onLocalAudioStats(stats);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            if (leaving) return;
            if (eventListener != null) {
                eventListener.onAudioVolume(speakers);
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            if (leaving) return;
            // The listed codes go down the reconnect path, 109 reports an audio device error, and
            // any other code is ignored.
            if (err == 102 ||
                    err == 110 ||
                    err == 4 ||
                    err == 17 ||
                    err == 1018) {
                synchronized (errorLock) {
                    // Only the first failure of an outage notifies the listener: a later retry has
                    // retryCount above 0, or interruptNotified is already set.
                    if (eventListener != null && retryCount == 0 && !interruptNotified) {
                        interruptNotified = true;
                        eventListener.onConnectionStateChanged(false);
                    }
                    scheduleReconnect();
                }
            } else if (err == 109) {
                if (eventListener != null) {
                    eventListener.onAudioDeviceError();
                }
            }
        }

        @Override
        public void onWarning(int code) {
            super.onWarning(code);
            if (leaving) return;
            if (code == 106 || code == 103 || code == 104 || code == 105 || code == 107) {
                synchronized (errorLock) {
                    if (eventListener != null && retryCount == 0 && !interruptNotified) {
                        interruptNotified = true;
                        eventListener.onConnectionStateChanged(false);
                    }
                    scheduleReconnect();
                }
            }
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            if (leaving) return;
            if (eventListener != null && !interruptNotified) {
                interruptNotified = true;
                eventListener.onConnectionStateChanged(false);
            }
            handler.removeCallbacksAndMessages(null);
            // Replaces any pending retry with message 0 thirty seconds later, unless a join
            // success clears it first.
            handler.sendEmptyMessageDelayed(0, 30000);
        }

        // retries the join up to three times, then reports the connection as lost
        private void scheduleReconnect() {
            // If a rejoin is already queued, the call returns, so a burst of errors counts as one
            // attempt. With retryCount at 0, 1 or 2 a rejoin is queued for 10 s later; at 3,
            // message 0 is sent at once.
            if (handler.hasMessages(1)) {
                return;
            }
            if (retryCount < 3) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(1, 10000);
            } else {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);;
        }

        @Override
        public void onAudioMixingStateChanged(int state, int reason) {
            super.onAudioMixingStateChanged(state, reason);
            // Reads playCallback once, so a concurrent null from RadioImpl.resetPlayback cannot
            // land between the check and the call.
            AgoraPlayCallback callback = playCallback;
            if (callback != null) {
                // Engine states 710, 711, 713 and 714 map to 1, 2, 3 and 3; any other state is not
                // forwarded.
                if (state == 710) {
                    callback.onAccompanimentState(1);
                } else if (state == 711) {
                    callback.onAccompanimentState(2);
                } else if (state == 713) {
                    callback.onAccompanimentState(3);
                } else if (state == 714) {
                    callback.onAccompanimentState(3);
                }
            }
        }

        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();
            AgoraPlayCallback callback = playCallback;
            if (callback != null) {
                callback.onAccompanimentState(0);
            }
        }
    };

    public final Handler handler = new QttImpl$2(this, Looper.getMainLooper());

    public class RecorderObserver implements DataObserver {

        @Override
        public boolean onData(ByteBuffer byteBuffer, int byteNum) {
            // Copies the frame out, scales it, optionally adds reverb and the accompaniment copy,
            // and writes it back in place. It returns true only when reverb ran or playback audio
            // was mixed in, even though the gain pass always rewrites the buffer.
            if (leaving) return false;
            boolean processed = false;
            byte[] data = new byte[byteNum];
            byteBuffer.rewind();
            byteBuffer.get(data);
            byteBuffer.clear();

            short[] dataOut = ByteUtils.toShortArray(data);
            int xMax = 0;
            int[] xLeftOut = new int[dataOut.length];
            for (int i = 0; i < dataOut.length; i++) {
                xLeftOut[i] = dataOut[i];
                float f = xLeftOut[i] * recordGain;
                xLeftOut[i] = (int) f;
                if (Math.abs(xLeftOut[i]) > xMax) {
                    xMax = Math.abs(xLeftOut[i]);
                }
            }
            // If any scaled sample exceeds 0x7FFF, the whole frame is scaled by 0x7FFF / peak, so
            // that sample lands at the limit and the shape is kept.
            float g = 1.0f;
            if (xMax > 0x7FFF) {
                g = (float) 0x7FFF / xMax;
            }
            for (int i = 0; i < dataOut.length; i++) {
                final int pos = i << 1;
                dataOut[i] = (short) (xLeftOut[i] * g);
                // Samples are written back low byte first, two bytes per sample.
                data[pos] = (byte)(dataOut[i] & 0x00FF);
                data[pos + 1] = (byte)((dataOut[i] >> 8) & 0x00FF);
            }
            byteBuffer.clear();
            byteBuffer.put(data);
            synchronized (handleLock) {
                // A zero handle or a mixTrack of -1 skips reverb; RadioImpl.reloadAccompany sets
                // mixTrack to -1.
                if (accompanyHandle != 0 && mixTrack != -1) {
                    byte[] origin = new byte[byteNum];
                    byteBuffer.rewind();
                    byteBuffer.get(origin);
                    byteBuffer.clear();
                    AudioJNI.applyReverb(accompanyHandle, origin, byteNum);
                    byteBuffer.put(origin);
                    processed = true;
                }
            }
            // Adds accompaniment that PlayerObserver queued. With 4096 bytes requested and only
            // 1000 queued, 1000 bytes are read and 500 samples are mixed, and the rest of the
            // frame is left as recorded.
            final int dataLength = playbackBuffer.getDataLength();
            if (dataLength > 0) {
                byte[] remoteBytes = new byte[byteNum];
                byteBuffer.rewind();
                byteBuffer.get(remoteBytes);
                byteBuffer.clear();
                if (dataLength >= byteNum) {
                    byte[] addBytes = new byte[byteNum];
                    if (playbackBuffer.read(addBytes)) {
                        AudioJNI.mixAudioBuffers(remoteBytes, 1.f, addBytes,1.f, remoteBytes, 1f, byteNum / 2);
                    }
                } else {
                    byte[] addBytes = new byte[dataLength];
                    if (playbackBuffer.read(addBytes)) {
                        AudioJNI.mixAudioBuffers(remoteBytes, 1.f, addBytes,1.f, remoteBytes, 1f, dataLength / 2);
                    }
                }
                byteBuffer.put(remoteBytes);
                return true;
            }
            return processed;
        }
    }

    public class PlayerObserver implements DataObserver {

        @Override
        public boolean onData(ByteBuffer byteBuffer, int byteNum) {
            if (leaving) return false;
            byte[] data = new byte[byteNum];
            byteBuffer.rewind();
            byteBuffer.get(data);
            byteBuffer.clear();

            // The accompaniment is mixed into playback unless remoteMuted is set, but it is
            // consumed, counted and forwarded to playbackBuffer either way.
            int accompanyDataLen = accompanyBuffer.getDataLength();
            if (accompanyDataLen > 0) {
                // On the first frame with accompaniment, 56448 zero bytes go to playbackBuffer.pushData;
                // accompanyPrimed keeps this to once.
                if (!accompanyPrimed) {
                    accompanyPrimed = true;
                    // waitForPlaybackData blocks this playback callback until RecorderObserver has
                    // drained enough of playbackBuffer, or until leaving is set. In that case the
                    // push is skipped.
                    if (waitForPlaybackData(QttImpl.this, 56448)) {
                        byte[] dummyData = new byte[56448];
                        playbackBuffer.pushData(dummyData);
                    }
                }
                // At most one frame of accompaniment is taken per call. A shorter remainder is
                // mixed over only its own length, so for 1000 bytes, 500 samples.
                if (accompanyDataLen >= byteNum) {
                    playedBytes += byteNum;
                    byte[] readBytes = new byte[byteNum];
                    if (accompanyBuffer.read(readBytes)) {
                        if (!remoteMuted)
                            AudioJNI.mixAudioBuffers(data, 1.f, readBytes,1.f, data, 1f, byteNum / 2);
                    }
                    if (waitForPlaybackData(QttImpl.this, byteNum))
                        playbackBuffer.pushData(readBytes);
                } else {
                    playedBytes += accompanyDataLen;
                    byte[] readBytes = new byte[accompanyDataLen];
                    if (accompanyBuffer.read(readBytes)) {
                        if (!remoteMuted)
                            AudioJNI.mixAudioBuffers(data, 1.f, readBytes,1.f, data, 1f, accompanyDataLen / 2);
                    }
                    if (waitForPlaybackData(QttImpl.this, accompanyDataLen))
                        playbackBuffer.pushData(readBytes);
                }
            }
            // The outer check avoids taking the lock when no callback is set, and the second check
            // catches a null set by resetPlayback in between.
            if (playCallback != null) {
                synchronized (playCallbackLock) {
                    if (playCallback != null) {
                        if (accompanyBuffer.getDataLength() > 0) {
                            // Negative counts are clamped to 0 before conversion; for example
                            // 176400 played bytes report 1000 ms.
                            if (playedBytes < 0) {
                                playedBytes = 0;
                            }
                            // 176.4 bytes per millisecond at 44.1 kHz, stereo, 16 bit
                            playCallback.onPlayTimeCallBack((int) (playedBytes / 176.4));
                        } else {
                            // An empty accompanyBuffer restarts the count, so onNoAccomData always
                            // receives 0.
                            playedBytes = 0;
                            playCallback.onNoAccomData((int) playedBytes);
                        }
                    }
                }
            }
            // The frame is always written back and reported as handled, whether or not
            // accompaniment was mixed in.
            byteBuffer.put(data);
            return true;
        }
    }

    /**
     * Set by the join and rejoin success callbacks, and cleared by joinChannel and destroyChannel;
     * RadioImpl.startMixing in QTT mode requires it.
     */
    public boolean joined;
    /**
     * -1 turns off reverb in RecorderObserver.
     */
    public int mixTrack = -1;

    /**
     * Polls every 10 ms while playbackBuffer.getFreeSpace() is at most need and leaving is unset. Returns
     * false only when leaving ended the wait; an interrupt is logged and the wait goes on.
     */
    public static boolean waitForPlaybackData(QttImpl agoraImpl, final int need) {
        while (agoraImpl.playbackBuffer.getFreeSpace() <= need && !agoraImpl.leaving) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return !agoraImpl.leaving;
    }
}
