/*
 * A process-wide singleton that joins an Agora RTC channel, relays engine events to one
 * AgoraImplEvent listener, and rewrites raw audio frames. Recorded frames are gain-scaled and
 * rescaled if they clip, then run through an optional native reverb. They are then mixed with
 * accompaniment bytes that playback has already used. Playback frames take accompaniment from
 * accompanimentBuffer, mix it into the output, forward the same bytes to mixBuffer and report play
 * time to playCallback. Reconnects run through main-looper handler messages: message 1 rejoins
 * with the saved token, channel and mode, and message 0 reports the connection as up. handleLock
 * guards the native reverb handle, errorLock guards the reconnect decision, and callbackLock
 * guards playCallback.
 */
package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.telletor.utils.buffer.ByteUtils;
import com.quavovo.hsing.ArbChatApplication;

import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.nio.ByteBuffer;

public class AgoraImpl implements IAudioFrameObserver{

    /**
     * Native reverb handle shared by all instances. Zero means no processor exists, and every
     * free, create or use happens under handleLock.
     */
    public static long processorHandle;
    /**
     * -1 means no effect is chosen. While it is -1 the record path skips the reverb, even when a
     * processor exists.
     */
    public int effectType;

    /**
     * Read by audio callback threads and by the waitForData loop. Once true, frame callbacks
     * return false and waitForData stops blocking.
     */
    public volatile boolean released;
    public RtcEngine engine;
    /**
     * At 1.0 the gain step leaves samples unchanged.
     */
    public final float micGain = 1.0F;

    public static AgoraImpl instance;
    /**
     * Lazily creates the instance, with a second null check under the class lock so two racing
     * callers don't both construct one.
     */
    public static AgoraImpl getInstance() {
        if (instance == null) {
            synchronized (AgoraImpl.class) {
                if (instance == null) {
                    instance = new AgoraImpl();
                }
            }
        }
        return instance;
    }

    public interface AgoraImplEvent {
        void onJoinSuccess();
        void onAudioDeviceError();
        void onConnectionStateChanged(boolean connected);
        void onAudioStateChanged(boolean muted);
        void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers);

        void onLocalSpeaking(boolean speaking);
    }

    public AgoraImplEvent eventListener;
    /**
     * Raised by each handler-driven rejoin and set back to 0 on any join success.
     * scheduleReconnect stops retrying once it reaches 3.
     */
    public int reconnectCount = 0;
    public final Object errorLock = new Object();
    public AgoraPlayCallback playCallback;
    public final Object callbackLock = new Object();
    public String channelName;
    public String token;

    public static String tag;

    public final Object handleLock = new Object();
    /**
     * Makes the listener hear onConnectionStateChanged(false) once per outage. It is cleared only
     * when a join succeeds.
     */
    public boolean interrupted = false;
    public boolean singingMode = false;
    public int clientRole = 2;
    public boolean localAudioMuted;
    /** A phone call is going on, and the mic mute state from before it, to restore after it. */
    public boolean inCall;
    public boolean savedMute;
    public boolean accompanimentMuted;
    public boolean keepMuted;
    /**
     * Set by joinChannel instead of muting when keepMuted is true.
     */
    public boolean audioMutePending;

    /**
     * Makes the playback path push a lead of 3 * 18816 = 56448 zero bytes into mixBuffer the first
     * time accompaniment appears. At 176.4 bytes per ms, that delays the record-side mix by 320
     * ms.
     */
    public boolean silencePrimed = false;
    /**
     * 36000 bytes, about 204 ms of 44.1 kHz 16-bit stereo. Only read and cleared here.
     */
    public final DataBuffer accompanimentBuffer = new DataBuffer(9 * 4000);
    /**
     * Carries accompaniment from the playback callback to the record callback. waitForData blocks
     * the playback side while it is too full.
     */
    public final DataBuffer mixBuffer = new DataBuffer(100000);

    public AgoraImpl() {
        effectType = -1;
    }

    public final IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            if (released) {
                return;
            }
            // For the listed warning codes, the first failure of a sequence reports the
            // disconnect. Every such warning then asks scheduleReconnect for a retry.
            switch (warn) {
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                    synchronized (errorLock) {
                        if (eventListener != null && reconnectCount == 0 && !interrupted) {
                            interrupted = true;
                            eventListener.onConnectionStateChanged(false);
                        }
                        scheduleReconnect();
                    }
                    break;
            }
        }

        @Override
        public void onError(int error) {
            super.onError(error);
            if (released){
                return;
            }
            switch (error) {
                case 17:
                case 102:
                case 110:
                    synchronized (errorLock) {
                        // The reconnectCount == 0 check keeps a failing rejoin from reporting the
                        // disconnect a second time.
                        if (eventListener != null && reconnectCount == 0 && !interrupted) {
                            interrupted = true;
                            eventListener.onConnectionStateChanged(false);
                        }
                        scheduleReconnect();
                    }
                    break;
                // Reported to the listener without any reconnect attempt.
                case 109:
                    if (eventListener != null) {
                        eventListener.onAudioDeviceError();
                    }
                    break;
            }
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            if (released){
                return;
            }
            if (eventListener != null && !interrupted) {
                interrupted = true;
                eventListener.onConnectionStateChanged(false);
            }
            // Drops any pending rejoin and posts message 0 after 30 s. If no join succeeds first,
            // that message reports the connection as up.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 30000L);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            if (released){
                return;
            }
            if (eventListener != null) {
                eventListener.onJoinSuccess();
            }
            // Cancels a pending rejoin or the 30 s message, so a late retry can't follow a
            // success.
            handler.removeCallbacksAndMessages(null);
            reconnectCount = 0;
            interrupted = false;
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            if (released){
                return;
            }
            if (eventListener != null) {
                eventListener.onJoinSuccess();
            }
            handler.removeCallbacksAndMessages(null);
            reconnectCount = 0;
            interrupted = false;
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            if (released){
                return;
            }
            if (eventListener != null) {
                eventListener.onAudioVolume(speakers);
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            super.onAudioMixingStateChanged(state, errorCode);
            // Maps engine mixing states to callback codes: 710 to 1, 711 to 2, 713 and 714 to 3,
            // and 716 to 0. Other states are ignored. Unlike the other callbacks, this one is not
            // skipped after release.
            if (playCallback != null) {
                if (state == 710) {
                    playCallback.onAccompanimentState(1);
                } else if (state == 711) {
                    playCallback.onAccompanimentState(2);
                } else if (state == 713) {
                    playCallback.onAccompanimentState(3);
                } else if (state == 714) {
                    playCallback.onAccompanimentState(3);
                } else if (state == 716) {
                    playCallback.onAccompanimentState(0);
                }
            }
        }

        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            if (released){
                return;
            }
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            super.onAudioQuality(uid, quality, delay, lost);
            if (released){
                return;
            }
        }
    };

    /**
     * Runs on the main looper, so rejoins and connection reports are posted from engine threads
     * but run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (eventListener != null) {
                        eventListener.onConnectionStateChanged(true);
                    }
                    break;
                case 1:
                    ++reconnectCount;
                    joinChannel(token, channelName, singingMode);
                    break;
            }

        }
    };

    // Retries the join after 10 s for the first three attempts, then gives up at once
    private void scheduleReconnect() {
        // If a rejoin is already queued, further errors don't push it back. With counts 0, 1 and 2
        // a rejoin is queued, and at 3 message 0 is sent at once, so the listener hears the
        // connection reported as up.
        if (handler.hasMessages(1)) {
            return;
        }
        if (reconnectCount < 3) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 10000L);
        } else {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        }
    }

    public void joinChannel(String token, String channelName, boolean singingMode) {
        // Clearing released re-enables the frame callbacks and the event handler after an earlier
        // release.
        released = false;
        this.singingMode = singingMode;
        // Saved so handler message 1 can rejoin with the same arguments.
        this.channelName = channelName;
        this.token = token;
        engine.setChannelProfile(1);
        // 44.1 kHz stereo here is what the 176.4 bytes-per-ms play-time division assumes.
        engine.setRecordingAudioFrameParameters(44100, 2, 2, 1024);
        engine.setPlaybackAudioFrameParameters(44100, 2, 2, 1024);
        engine.setClientRole(clientRole);
        // Unless keepMuted is set, the mic is then switched off, so a join without keepMuted
        // starts muted. With keepMuted, the earlier mute state stays and audioMutePending is set.
        engine.enableLocalAudio(!localAudioMuted);
        if (keepMuted) {
            audioMutePending = true;
        } else {
            localAudioMuted = true;
            if (engine != null) {
                engine.enableLocalAudio(false);
            }
        }
        engine.setAudioProfile(3, 3);
        engine.joinChannel(token, channelName, null, ArbChatApplication.instance.getUid());
        engine.enableAudioVolumeIndication(200, 3, false);
    }

    public void reset() {
        // Empties both buffers by skipping their current contents. Clearing playCallback under
        // callbackLock means the playback thread's locked recheck sees null.
        accompanimentBuffer.skipBytes(accompanimentBuffer.getDataLength());
        mixBuffer.skipBytes(mixBuffer.getDataLength());
        synchronized (callbackLock) {
            playCallback = null;
        }
    }

    public void releaseProcessor() {
        synchronized(handleLock) {
            if (processorHandle != 0) {
                AudioJNI.freeReverb(processorHandle);
                processorHandle = 0;
            }
        }
    }

    public void resetProcessor() {
        // Frees any old reverb before creating a new one. effectType returns to -1, so no reverb
        // is applied until setVoiceEffect picks a type.
        synchronized(handleLock) {
            if (processorHandle != 0) {
                AudioJNI.freeReverb(processorHandle);
                processorHandle = 0;
            }
            processorHandle = AudioJNI.newReverb(-1);
            effectType = -1;
        }
    }


    public void setVoiceEffect(int type) {
        synchronized(handleLock) {
            // Ignored when no processor exists, leaving effectType unchanged.
            if(processorHandle != 0) {
                effectType = type;
                AudioJNI.applyReverbType(type, processorHandle);
            }
        }
    }

    @Override
    public boolean onRecordAudioFrame(String channelName, int type, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
        if (released){
            return false;
        }
        // For example, 441 samples per channel at 2 bytes and 2 channels gives 1764 bytes, which
        // is 882 samples.
        int nSize = samplesPerChannel * bytesPerSample * channels;
        byte[] bytes = new byte[nSize];

        buffer.rewind();
        buffer.get(bytes);
        buffer.clear();

        short[] shortNumbers = ByteUtils.toShortArray(bytes);
        // Widening to int lets the gain push samples past the 16-bit range without wrapping before
        // they are rescaled.
        int[] bufferData = new int[shortNumbers.length];
        int max = 0;
        for(int i=0;i<bufferData.length;i++){
            bufferData[i] = shortNumbers[i];
        }

        //数据增益
        for (int i = 0; i < bufferData.length; i++) {
            bufferData[i] = (int) (bufferData[i] * micGain);

            if (Math.abs(bufferData[i]) > max) {
                max = Math.abs(bufferData[i]);
            }
        }

        //数据溢出
        float scale = 1.0f;
        // Scales the whole frame down so the loudest sample hits 32767. A -32768 sample gives a
        // max of 32768 and a scale of about 0.99997.
        if (max > 32767) {
            scale = 32767.0f / max;
        }

        // write the scaled samples back as 16-bit little-endian
        for (int i = 0; i < bufferData.length; i++) {
            short sample = (short) (int) (bufferData[i] * scale);
            // Indexing by i * 2 assumes 2 bytes per sample, matching the frame parameters set in
            // joinChannel.
            bytes[i * 2] = (byte) (sample & 0xff);
            bytes[i * 2 + 1] = (byte) (sample >> 8 & 0xff);
        }

        buffer.clear();
        buffer.put(bytes);

        // The reverb runs under handleLock, so releaseProcessor or resetProcessor can't free the
        // handle mid-call.
        synchronized (handleLock) {
            if (processorHandle != 0 && effectType != -1) {
                byte[] trackBuf = new byte[nSize];
                buffer.rewind();
                buffer.get(trackBuf);
                buffer.clear();
                AudioJNI.applyReverb(processorHandle, trackBuf, nSize);
                buffer.put(trackBuf);
            }
        }

        // mix in the accompaniment already played back
        int available = mixBuffer.getDataLength();
        if (available > 0) {
            byte[] mixed = new byte[nSize];
            buffer.rewind();
            buffer.get(mixed);
            buffer.clear();
            if (available >= nSize) {
                byte[] trackData = new byte[nSize];
                if (mixBuffer.read(trackData)) {
                    AudioJNI.mixAudioBuffers(mixed, 1.0f, trackData, 1.0f, mixed, 1.0f, nSize / 2);
                }
            } else {
                byte[] trackData = new byte[available];
                if (mixBuffer.read(trackData)) {
                    AudioJNI.mixAudioBuffers(mixed, 1.0f, trackData, 1.0f, mixed, 1.0f, available / 2);
                }
            }
            buffer.put(mixed);
        }

        return true;
    }

    @Override
    public boolean onPlaybackAudioFrame(String channelName, int type, int samplesPerChannel, int bytesPerSample, int channels,
                                        int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
        if (released){
            return false;
        }
        int length = samplesPerChannel * bytesPerSample * channels;
        byte[] trackData = new byte[length];
        buffer.rewind();
        buffer.get(trackData);
        buffer.clear();
        int available = accompanimentBuffer.getDataLength();
        if (available > 0) {
            if (!silencePrimed) {
                silencePrimed = true;
                // May block this audio thread in 10 ms steps until mixBuffer has room. After a
                // release, the push is skipped.
                if (waitForData(3 * 18816)) {
                    mixBuffer.pushData(new byte[3 * 18816]);
                }
            }
            byte[] tempData;
            if (available >= length) {
                // Counts accompaniment bytes used even when accompanimentMuted is set.
                playedBytes += (long) length;
                tempData = new byte[length];
                if (accompanimentBuffer.read(tempData))
                    if (!accompanimentMuted) {
                        AudioJNI.mixAudioBuffers(trackData, 1.0f, tempData, 1.0f, trackData, 1.0f, length / 2);
                    }
                if (waitForData(length)) {
                    mixBuffer.pushData(tempData);
                }
            } else {
                playedBytes += (long) available;
                tempData = new byte[available];
                if (accompanimentBuffer.read(tempData))
                    if (!accompanimentMuted)
                        AudioJNI.mixAudioBuffers(trackData, 1.0f, tempData, 1.0f, trackData, 1.0f, available / 2);
                if (waitForData(available)) {
                    mixBuffer.pushData(tempData);
                }
            }
        }
        // The unlocked check skips the lock when no callback is set. The locked recheck covers
        // reset clearing it in between.
        if (playCallback != null) {
            synchronized (callbackLock) {
                if (playCallback != null) {
                    // For example, a playedBytes of 176400 is reported as 1000 ms. Once
                    // accompanimentBuffer is empty, the count resets and onNoAccomData gets 0.
                    if (accompanimentBuffer.getDataLength() > 0) {
                        if (playedBytes < 0L) {
                            playedBytes = 0L;
                        }
                        // 176.4 bytes per millisecond at 44.1 kHz, 16-bit stereo
                        playCallback.onPlayTimeCallBack((int) (playedBytes / 176.4));
                    } else {
                        playedBytes = 0L;
                        playCallback.onNoAccomData((int) playedBytes);
                    }
                }
            }
        }
        buffer.put(trackData);

        return true;
    }

    public boolean waitForData(int bytes) {
        // Waits for free space strictly greater than the request, polling every 10 ms. An
        // interrupt is logged and the wait goes on. Returns false if released, so callers skip the
        // push.
        while (mixBuffer.getFreeSpace() <= bytes && !released) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return !released;
    }

    /**
     * Only reset to 0, never reduced otherwise. Read and written by the playback callback.
     */
    public long playedBytes;

    @Override
    public boolean onEarMonitoringAudioFrame(int type, int samplesPerChannel, int bytesPerSample, int channels,
                                             int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
        // Returns false for ear-monitoring frames. The mixed and before-mixing callbacks below
        // return true without changing anything.
        return false;
    }

    @Override
    public boolean onMixedAudioFrame(String channelName, int type, int samplesPerChannel, int bytesPerSample, int channels,
                                     int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
        return true;
    }

    @Override
    public boolean onPlaybackAudioFrameBeforeMixing(String channelName, int uid, int type, int samplesPerChannel, int bytesPerSample,
                                                    int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
        return true;
    }
}
