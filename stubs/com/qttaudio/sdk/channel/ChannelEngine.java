// Stand-in for the QttAudio voice SDK (com.qttaudio.sdk), which no registry serves and whose channels need its native
// library and servers: a plain channel in this process.
package com.qttaudio.sdk.channel;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One voice channel at a time with only the local user in it (key 0): joining, leaving, role and mute changes are
 * reported to the observer on the main thread as a channel would. No sound is captured or played: the mixed music
 * file and the effects run on the clock for their length (read from the file), with play, pause, seek and stop, and
 * report their state and end; a recording holds the silence heard.
 */
public class ChannelEngine {
    private static final String TAG = "ChannelEngine";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static ChannelEngine instance;
    private static String logFile;

    private final ChannelObserver observer;
    private String channel;
    private ChannelRole role = ChannelRole.AUDIENCE;
    private boolean localMuted;
    private int effectsVolume = 100;
    private final Map<Integer, Runnable> effects = new HashMap<>();
    private DataObserver recordObserver;
    private DataObserver playbackObserver;

    private String mixingPath;
    private int mixingDuration;
    private int mixingCycles;
    private long mixingStartedAt;
    private int mixingOffset;
    private boolean mixingPaused;
    private int mixingPlayoutVolume = 100;
    private int mixingPublishVolume = 100;
    private final Runnable mixingEnd = this::onMixingEnd;

    private File recordFile;
    private long recordStartedAt;

    private ChannelEngine(ChannelObserver observer) {
        this.observer = observer;
    }

    public static synchronized ChannelEngine GetChannelInstance(Context context, String appKey, ChannelObserver observer) {
        if (instance == null) instance = new ChannelEngine(observer);
        return instance;
    }

    public static synchronized void Destroy() {
        if (instance != null) {
            instance.stopSoundMixing();
            instance.stopAllEffects();
            instance = null;
        }
    }

    public static void SetLogFile(String path) {
        logFile = path;
    }

    public static void SetLogLevel(LogLevel level) {
        Log.i(TAG, "log level " + level + (logFile == null ? "" : ", log file " + logFile));
    }

    public synchronized int join(String token, String channelId, long uid) {
        if (channelId == null || channelId.isEmpty()) {
            main.post(() -> observer.onJoinFail(-2, "invalid channel"));
            return -2;
        }
        boolean rejoin = channelId.equals(channel);
        channel = channelId;
        ChannelRole joinedRole = role;
        main.post(() -> {
            if (rejoin) observer.onReJoinSuccess(channelId, uid, joinedRole, true);
            else observer.onJoinSuccess(channelId, uid, joinedRole, false);
        });
        return 0;
    }

    public synchronized int leave() {
        if (channel == null) return -1;
        channel = null;
        stopRecord();
        main.post(observer::onLeave);
        return 0;
    }

    public synchronized int changeRole(ChannelRole role) {
        this.role = role;
        if (channel != null) main.post(() -> observer.onRoleStatusChanged(0, role));
        return 0;
    }

    public synchronized int muteLocalAudio(boolean mute) {
        if (localMuted != mute && channel != null) main.post(() -> observer.onMuteStatusChanged(0, mute));
        localMuted = mute;
        return 0;
    }

    public int enableLocalAudio(boolean enable) {
        return muteLocalAudio(!enable);
    }

    public int muteRemoteAudio(long uid, boolean mute) {
        return 0;
    }

    public int muteAllRemoteAudio(boolean mute) {
        return 0;
    }

    public int setDefaultMuteAllRemoteAudio(boolean mute) {
        return 0;
    }

    public int setSpeakerOn(boolean on) {
        if (AudioOutput.speaker != on) {
            AudioOutput.speaker = on;
            main.post(() -> observer.onAudioRouteChanged(on ? 3 : 1));
        }
        return 0;
    }

    public int setVolumeDetection(int intervalMs) {
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    public int setInEarMonitoringVolume(int volume) {
        return 0;
    }

    public int adjustPlaybackVolume(int volume) {
        return 0;
    }

    public int adjustRecordingVolume(int volume) {
        return 0;
    }

    public int adjustUserPlaybackVolume(long uid, int volume) {
        return 0;
    }

    public int setAudioConfig(AudioQuality quality, AudioMode mode) {
        return 0;
    }

    public synchronized int setRecordDataObserver(DataObserver observer, int sampleRate, int channels, int samples) {
        recordObserver = observer;
        return 0;
    }

    public synchronized int setPlaybackDataObserver(DataObserver observer, int sampleRate, int channels, int samples) {
        playbackObserver = observer;
        return 0;
    }

    /** The length of an audio file in ms, or -1 when it cannot be read. */
    private static int durationOf(String path) {
        if (path == null || !new File(path).isFile()) return -1;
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
            } catch (IOException ignored) {
            }
        }
    }

    // Sound mixing: the music file played into the channel, cycle times (a negative count: without end).

    public synchronized int startSoundMixing(String path, int cycle, boolean publish) {
        stopMixingClock();
        int duration = durationOf(path);
        if (duration < 0) {
            mixingPath = null;
            main.post(() -> observer.onSoundStateChanged(3, 0));
            return -1;
        }
        mixingPath = path;
        mixingDuration = duration;
        mixingCycles = cycle == 0 ? 1 : cycle;
        mixingOffset = 0;
        mixingPaused = false;
        mixingStartedAt = SystemClock.uptimeMillis();
        scheduleMixingEnd();
        main.post(() -> observer.onSoundStateChanged(0, 0));
        return 0;
    }

    private void scheduleMixingEnd() {
        main.removeCallbacks(mixingEnd);
        if (mixingCycles > 0) main.postDelayed(mixingEnd, (long) mixingDuration * mixingCycles - mixingOffset);
    }

    private synchronized void onMixingEnd() {
        if (mixingPath == null) return;
        mixingPath = null;
        observer.onSoundStateChanged(4, 0);
    }

    private void stopMixingClock() {
        main.removeCallbacks(mixingEnd);
    }

    private int mixingElapsed() {
        return mixingPaused ? mixingOffset : mixingOffset + (int) (SystemClock.uptimeMillis() - mixingStartedAt);
    }

    public synchronized int pauseSoundMixing() {
        if (mixingPath == null || mixingPaused) return -1;
        mixingOffset = mixingElapsed();
        mixingPaused = true;
        stopMixingClock();
        main.post(() -> observer.onSoundStateChanged(1, 0));
        return 0;
    }

    public synchronized int resumeSoundMixing() {
        if (mixingPath == null || !mixingPaused) return -1;
        mixingPaused = false;
        mixingStartedAt = SystemClock.uptimeMillis();
        scheduleMixingEnd();
        main.post(() -> observer.onSoundStateChanged(0, 0));
        return 0;
    }

    public synchronized int stopSoundMixing() {
        if (mixingPath == null) return -1;
        mixingPath = null;
        stopMixingClock();
        main.post(() -> observer.onSoundStateChanged(2, 0));
        return 0;
    }

    public synchronized int getSoundMixingDuration() {
        return mixingPath == null ? 0 : mixingDuration;
    }

    public synchronized int getSoundMixingCurrentPosition() {
        if (mixingPath == null || mixingDuration <= 0) return 0;
        return mixingElapsed() % mixingDuration;
    }

    public synchronized int setSoundMixingPosition(int positionMs) {
        if (mixingPath == null || positionMs < 0 || positionMs > mixingDuration) return -1;
        int cyclesDone = mixingDuration <= 0 ? 0 : mixingElapsed() / mixingDuration;
        mixingOffset = cyclesDone * mixingDuration + positionMs;
        mixingStartedAt = SystemClock.uptimeMillis();
        if (!mixingPaused) scheduleMixingEnd();
        return 0;
    }

    public int setSoundMixingPitch(int pitch) {
        return mixingPath == null ? -1 : 0;
    }

    public synchronized int adjustSoundMixingVolume(int volume) {
        mixingPlayoutVolume = volume;
        mixingPublishVolume = volume;
        return 0;
    }

    public synchronized int adjustSoundMixingPlayoutVolume(int volume) {
        mixingPlayoutVolume = volume;
        return 0;
    }

    public synchronized int adjustSoundMixingPublishVolume(int volume) {
        mixingPublishVolume = volume;
        return 0;
    }

    public synchronized int getSoundMixingPlayoutVolume() {
        return mixingPlayoutVolume;
    }

    public synchronized int getSoundMixingPublishVolume() {
        return mixingPublishVolume;
    }

    // Effects: short sounds by id, loopCount + 1 times (a negative count: without end).

    public synchronized int playEffect(int effectId, String path, int loopCount, boolean publish) {
        int duration = durationOf(path);
        if (duration < 0) return -1;
        stopEffect(effectId);
        Runnable end = () -> {
            synchronized (ChannelEngine.this) {
                effects.remove(effectId);
            }
            observer.onEffectFinished(effectId);
        };
        effects.put(effectId, end);
        if (loopCount >= 0) main.postDelayed(end, (long) duration * (loopCount + 1));
        return 0;
    }

    public synchronized int stopEffect(int effectId) {
        Runnable end = effects.remove(effectId);
        if (end == null) return -1;
        main.removeCallbacks(end);
        return 0;
    }

    public synchronized int stopAllEffects() {
        for (Runnable end : effects.values()) main.removeCallbacks(end);
        effects.clear();
        return 0;
    }

    public synchronized int pauseEffect(int effectId) {
        return effects.containsKey(effectId) ? 0 : -1;
    }

    public synchronized int resumeEffect(int effectId) {
        return effects.containsKey(effectId) ? 0 : -1;
    }

    public int pauseAllEffects() {
        return 0;
    }

    public int resumeAllEffects() {
        return 0;
    }

    public synchronized int setEffectsVolume(int volume) {
        effectsVolume = volume;
        return 0;
    }

    public synchronized int getEffectsVolume() {
        return effectsVolume;
    }

    public synchronized int setVolumeOfEffect(int effectId, int volume) {
        return effects.containsKey(effectId) ? 0 : -1;
    }

    // Recording of the channel to a 16-bit mono 16 kHz WAV file: no sound is heard here, so it holds silence.

    public synchronized int startRecord(String path) {
        stopRecord();
        recordFile = new File(path);
        recordStartedAt = SystemClock.uptimeMillis();
        return 0;
    }

    public synchronized int stopRecord() {
        if (recordFile == null) return -1;
        File file = recordFile;
        recordFile = null;
        int dataBytes = (int) (SystemClock.uptimeMillis() - recordStartedAt) * 32;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wavHeader(dataBytes));
            out.write(new byte[dataBytes]);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static byte[] wavHeader(int dataBytes) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(dataBytes);
        return b.array();
    }
}
