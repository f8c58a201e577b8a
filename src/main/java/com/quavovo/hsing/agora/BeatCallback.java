package com.quavovo.hsing.agora;

/**
 * Callbacks of the native beat decoder (AudioJNI.decodeBeatFile): the sample rate found, each beat,
 * and the decoded data. An implementation overrides the ones it listens to.
 */
public interface BeatCallback {
    default void onSampleRate(int sampleRate) {
    }

    default void onBeat(int timeOfSample, int sampleRate) {
    }

    default void onDataCallback(byte[] playBuf) {
    }
}
