/*
 * Static wrappers pass audio work to native code: each public method forwards to a private native
 * method, and the setup and teardown calls first log the current thread through LogUtil. Native
 * objects (sound changer, LAME decoder and encoder, resampler, reverb) exist in Java only as long
 * handles. A handle comes from a new method, goes to the processing calls, and is handed back to
 * the matching free or release method. The static initializer loads both native libraries when the
 * class is initialized, before any native method here can run.
 */
package JNI.pack;

import com.getkeepsafe.relinker.ReLinker;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.agora.BeatCallback;
import com.quavovo.hsing.utils.LogUtil;

public class AudioJNI {

    /**
     * Creates the native sound changer, with the native mode argument fixed at 2. The handle it
     * returns is the one readSampleRate, changePitch, applySoundChanger and releaseSoundChanger
     * expect.
     */
    public static long newSoundChanger(int inChannels){
        LogUtil.logThreadInfo("createSoundChanger");
        return createSoundChanger(inChannels, 2);
    }

    /**
     * Passes the application as the native Java object and drops the boolean that decBeatFile
     * returns, so the caller sees results only through callback.
     */
    public static void decodeBeatFile(ArbChatApplication application, String path, BeatCallback callback){
        LogUtil.logThreadInfo("saveBeatFile");
        decBeatFile(application, path, callback);
    }

    public static void releaseSoundChanger(long nativeSoundChanger){
        LogUtil.logThreadInfo("destroySoundChanger");
        destroySoundChanger(nativeSoundChanger);
    }

    public static void readBeatFileDuration(ArbChatApplication application, String path){
        LogUtil.logThreadInfo("getBeatFileDuration");
        getBeatFileDuration(application, path);
    }

    public static String readBeatString(ArbChatApplication application, String path){
        LogUtil.logThreadInfo("getBeatString");
        return getBeatString(application, path);
    }

    public static int readSampleRate(long nativeSoundChanger){
        LogUtil.logThreadInfo("getSampleRate");
        return getSampleRate(nativeSoundChanger);
    }

    public static long newLameDecoder(){
        LogUtil.logThreadInfo("initLameDecoder");
        return initLameDecoder();
    }

    /**
     * The caller chooses only the channel count and sample rate; the native bitRate argument is
     * always 112.
     */
    public static long newLameEncoder(int channels, int sampleRate){
        LogUtil.logThreadInfo("initLameEncoder");
        return initLameEncoder(channels, sampleRate, 112);
    }

    /**
     * The native channel argument is always 2, whatever the two rates are.
     */
    public static long newResampler(int inRate,int outRate){
        LogUtil.logThreadInfo("initResample");
        return initResample(2, inRate, outRate);
    }

    /**
     * Like the other per-buffer calls below, this writes no thread log and returns the native int
     * unchanged.
     */
    public static int decodeLame(long lameDecoder, byte[] pcmBuffer, byte[] audioBuffer){
        return lameDecoding(lameDecoder, pcmBuffer, audioBuffer, 2);
    }

    public static int encodeLame(long lame, byte[] pcmBuffer, byte[] audioBuffer){
        return lameEncoding(lame, pcmBuffer, audioBuffer);
    }

    /**
     * All seven arguments pass through unchanged; the int that mixAudio returns is dropped.
     */
    public static void mixAudioBuffers(byte[] audioBuffer, float audioBufferVolume, byte[] earBackAudioBuffer, float earBackAudioVolume, byte[] pcmBuffer, float pcmVolume, int pcmSize){
        mixAudio(audioBuffer, audioBufferVolume, earBackAudioBuffer, earBackAudioVolume, pcmBuffer, pcmVolume, pcmSize);
    }

    /**
     * The native method takes the handle last, so this wrapper moves it from first to last and
     * drops the native int result.
     */
    public static void applySoundChanger(long soundChanger, byte[] pcmBufferLame, int pcmSizeLame, byte[] pcmBuffer){
        processSoundChanger(pcmBufferLame, pcmSizeLame, pcmBuffer, soundChanger);
    }

    public static void freeLameDecoder(long lameDecoder) {
        LogUtil.logThreadInfo("releaseLameDecoder");
        releaseLameDecoder(lameDecoder);
    }

    public static void freeLameEncoder(long lame) {
        LogUtil.logThreadInfo("releaseLame");
        releaseLame(lame);
    }

    public static void freeResampler(long handle) {
        LogUtil.logThreadInfo("releaseResample");
        releaseResample(handle);
    }

    /**
     * Logs once before the native release and once after, with the int that releaseReverb returns
     * appended to the second line.
     */
    public static void freeReverb(long handle) {
        LogUtil.logThreadInfo("releaseReverb begin");
        int index = releaseReverb(handle);
        LogUtil.logThreadInfo("releaseReverb end " + index);
    }

    public static int resampleBuffer(long handle, byte[] inputBuffer, int inputBufferSize, byte[] outputBuffer){
        return resampleProcess(handle, inputBuffer, inputBufferSize, outputBuffer);
    }

    /**
     * Every reverb is created for a sample rate of 44100 and 2 channels; only the reverb type
     * comes from the caller.
     */
    public static long newReverb(int iReverbType){
        LogUtil.logThreadInfo("initReverb");
        return  initReverb(iReverbType, 44100, 2);
    }

    public static void applyReverb(long dspHandle,byte[] bData, int len) {
        reverb(dspHandle, bData, len);
    }

    public static void changePitch(float iPitchPara, long nativeSoundChanger){
        LogUtil.logThreadInfo("setPitch");
        setPitch(iPitchPara, nativeSoundChanger);
    }

    /**
     * The caller gives the type first, but the native method takes the handle first, so the order
     * is swapped here.
     */
    public static void applyReverbType(int reverbType, long dspHandle){
        LogUtil.logThreadInfo("setReverbType");
        setReverbType(dspHandle,reverbType);
    }

    /**
     * The int that toStereo returns is not passed back.
     */
    public static void convertToStereo(byte[] originBuffer,byte[] stereoBuffer){
        toStereo(originBuffer,stereoBuffer);
    }

    // The same steps under the native library's names, as the record screens call them.

    public static void MonoChToStereoCh(byte[] monoBuffer, byte[] stereoBuffer) {
        // Goes through convertToStereo, so the first buffer is passed to the native call as its
        // input and the second as its output.
        convertToStereo(monoBuffer, stereoBuffer);
    }

    public static void DrmMainEx(long dspHandle, byte[] data, int len) {
        applyReverb(dspHandle, data, len);
    }

    /**
     * Goes through freeReverb, so it writes the same two log lines around the release.
     */
    public static void DrmStop(long dspHandle) {
        freeReverb(dspHandle);
    }

    /**
     * Reached only through newSoundChanger, which always passes 2 as mode.
     */
    private static native long createSoundChanger(int inChannels, int mode);

    private static native void destroySoundChanger(long nativeSoundChanger);

    /**
     * Every wrapper passes the application object as javaObj.
     */
    private static native boolean decBeatFile(Object javaObj, String path, BeatCallback callback);

    private static native int getBeatFileDuration(Object javaObj, String strPath);

    private static native String getBeatString(Object javaObj, String strPath);

    private static native int getSampleRate(long nativeSoundChanger);

    private static native int getBitRate(long nativeSoundChanger);

    private static native long initLameDecoder();

    private static native long initLameEncoder(int channels, int sampleRate, int bitRate);

    private static native void releaseLameDecoder(long lameDecoder);

    private static native int lameDecoding(long lameDecoder, byte[] pcmBuffer, byte[] audioBuffer, int pcmBufferSize);

    private static native void releaseLame(long lame);

    private static native int lameEncoding(long lame, byte[] pcmBuffer, byte[] audioBuffer);

    private static native int mixAudio(byte[] audioBuffer, float audioBufferVolume, byte[] earBackAudioBuffer, float earBackAudioVolume, byte[] pcmBuffer, float pcmVolume, int pcmSize);

    /**
     * SampleCount receives pcmSizeLame from applySoundChanger, and the handle is the last
     * argument.
     */
    private static native int processSoundChanger(byte[] pbBuff, int SampleCount, byte[] pbOutBuff,long nativeSoundChanger);

    private static native long initResample(int channel,int iInRate,int iOutRate);

    private static native int resampleProcess(long resampleHandle,byte[] inbuf,int len,byte[] outbuf);

    private static native int reverb(long dspHandle,byte[] bData, int len);

    private static native void releaseResample(long resampleHandle);

    private static native int releaseReverb(long handle);

    private static native long initReverb(int iReverbType,int iSampleRate,int iChannel);

    private static native int toStereo(byte[] data,byte[] outData);

    private static native void setPitch(float iPitchPara, long nativeSoundChanger);

    private static native void setReverbType(long dspHandle,int iReverbType);

    // Falls back to ReLinker when the system loader cannot find a library.
    static {
        // Each library has its own try, so a failure on the first still leaves the second to load.
        // The ReLinker fallback reads ArbChatApplication.instance, so that field is used whenever
        // System.loadLibrary fails during class initialization.
        try {
            System.loadLibrary("apm-encryption");
        } catch (UnsatisfiedLinkError e) {
            ReLinker.loadLibrary(ArbChatApplication.instance, "apm-encryption");
        }
        try {
            System.loadLibrary("mufish-jni");
        } catch (UnsatisfiedLinkError e) {
            ReLinker.loadLibrary(ArbChatApplication.instance, "mufish-jni");
        }
    }
}
