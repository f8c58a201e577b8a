// Stand-in for the Agora RTC SDK (io.agora.rtc2): the sound effects of the engine that RtcEngine.create hands out.
package io.agora.rtc2;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Effects by id: none is heard here; each runs on the clock for its length (read from the file) loopCount + 1 times
 * (a negative count: without end), and its end is reported to the event handler.
 */
final class LocalAudioEffects implements IAudioEffectManager {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private final Map<Integer, Runnable> playing = new HashMap<>();
    private double volume = 100;

    LocalAudioEffects(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public int preloadEffect(int soundId, String filePath) {
        return LocalRtcEngine.durationOf(filePath) < 0 ? -2 : 0;
    }

    @Override
    public int preloadEffect(int soundId, String filePath, int startPos) {
        return preloadEffect(soundId, filePath);
    }

    @Override
    public synchronized double getEffectsVolume() {
        return volume;
    }

    @Override
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain) {
        return playEffect(soundId, filePath, loopCount, pitch, pan, gain, false, 0);
    }

    @Override
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        return playEffect(soundId, filePath, loopCount, pitch, pan, gain, publish, 0);
    }

    @Override
    public synchronized int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain,
                                       boolean publish, int startPos) {
        int duration = LocalRtcEngine.durationOf(filePath);
        if (duration < 0) return -2;
        stopEffect(soundId);
        Runnable end = () -> {
            synchronized (LocalAudioEffects.this) {
                playing.remove(soundId);
            }
            if (handler != null) handler.onAudioEffectFinished(soundId);
        };
        playing.put(soundId, end);
        if (loopCount >= 0) main.postDelayed(end, Math.max(0L, (long) duration * (loopCount + 1) - startPos));
        return 0;
    }

    @Override
    public synchronized int resumeEffect(int soundId) {
        return playing.containsKey(soundId) ? 0 : -3;
    }

    /**
     * Gives 0 but pauses nothing: the end timer that playEffect posted keeps running, so
     * onAudioEffectFinished still comes at the original time, unlike the SDK, where a paused
     * effect stops until it is resumed.
     */
    @Override
    public synchronized int pauseEffect(int soundId) {
        return playing.containsKey(soundId) ? 0 : -3;
    }

    @Override
    public synchronized int stopEffect(int soundId) {
        Runnable end = playing.remove(soundId);
        if (end != null) main.removeCallbacks(end);
        return 0;
    }

    @Override
    public synchronized int stopAllEffects() {
        for (Runnable end : playing.values()) main.removeCallbacks(end);
        playing.clear();
        return 0;
    }

    @Override
    public int unloadEffect(int soundId) {
        return 0;
    }

    /**
     * Does nothing, so every posted end timer keeps running, unlike the SDK, which pauses all
     * playing effects.
     */
    @Override
    public int pauseAllEffects() {
        return 0;
    }

    @Override
    public int resumeAllEffects() {
        return 0;
    }

    @Override
    public synchronized int setEffectsVolume(double volume) {
        this.volume = volume;
        return 0;
    }

    @Override
    public synchronized int setVolumeOfEffect(int soundId, double volume) {
        return playing.containsKey(soundId) ? 0 : -3;
    }
}
