// Stand-in for the Agora RTC SDK (io.agora.rtc2): the short sound effects of the engine.
package io.agora.rtc2;

public interface IAudioEffectManager {
    int preloadEffect(int soundId, String filePath);

    int preloadEffect(int soundId, String filePath, int startPos);

    double getEffectsVolume();

    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish, int begin);

    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain);

    int resumeEffect(int soundId);

    int pauseEffect(int soundId);

    int stopEffect(int soundId);

    int stopAllEffects();

    int unloadEffect(int soundId);

    int pauseAllEffects();

    int resumeAllEffects();

    int setEffectsVolume(double volume);

    int setVolumeOfEffect(int soundId, double volume);
}
