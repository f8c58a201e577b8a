/*
 * Mixes a recorded voice PCM file with an accompaniment PCM file and encodes the result to MP3
 * through native LAME calls. sourceReader fills sourceBuffer from the recording, and
 * accompanyReader fills outputBuffer from the accompaniment, shifting its pitch when pitch is
 * nonzero. run, on this thread, takes accompaniment chunks, mixes in a voice chunk once the
 * accompaniment position reaches timeDelay, then encodes and writes to outputStream. The loops run
 * while running is set, and when input runs out they end on the matching ended flag.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.util.Log;

import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class Mp3CompressionForCorrect extends Thread {

    public long nativeHandle = 0;
    public FileOutputStream outputStream = null;
    /**
     * Cleared by shutdown to stop all three loops; volatile so the reader threads see the change.
     */
    public volatile boolean running;
    public DataBuffer sourceBuffer;
    public DataBuffer outputBuffer;
    public int sampleRate;
    public int channels;
    public int chunkSize;
    public float leftGain = 1.0f;
    public float rightGain = 1.0f;
    public float offset = 0.0f;
    public float pitch = 0;
    /**
     * Once set, a reader that reaches end of file stops instead of polling every 10 ms.
     */
    public volatile boolean sourceEnded = false;
    public volatile boolean accompanyEnded = false;
    public long keyChangeId;
    public Thread accompanyThread;
    public Thread sourceThread;
    public ICompressionCallBack callback;
    public final Runnable sourceReader = new Runnable() {
        @Override
        public void run() {
            // Integer arithmetic: 44100 Hz with 2 channels gives 44100*2*2*2/1000 = 352.
            long timeDelay = sampleRate * channels * 2 * 2 / 1000;
            byte[] audioData = new byte[chunkSize];
            try {
                File f = new File(Constants.recorderPcmPath);
                FileInputStream fis = new FileInputStream(f);
                // Only a negative timeDelay trims leading bytes from the recording; a positive one
                // is handled in run by delaying the mix.
                if (timeDelay < 0) {
                    byte[] tempBytes = new byte[(int) -timeDelay];
                    fis.read(tempBytes);
                }
                int filled = 0;
                while (running) {
                    // Waits unless free space exceeds chunkSize, because pushData throws when it
                    // does not.
                    if (sourceBuffer.getFreeSpace() <= chunkSize) {
                        Thread.sleep(10);
                        continue;
                    }
                    int len = fis.read(audioData, filled, chunkSize - filled);
                    if (len > 0)
                        filled += len;
                    // Bytes are gathered into full chunks; it retries every 10 ms until
                    // sourceEnded is set, then a last partial chunk is padded with silence.
                    if (filled == chunkSize || (len <= 0 && sourceEnded && filled > 0)) {
                        Arrays.fill(audioData, filled, chunkSize, (byte) 0);
                        sourceBuffer.pushData(audioData);
                        filled = 0;
                    } else if (sourceEnded && len <= 0)
                        break;
                    else if (len <= 0)
                        Thread.sleep(10);
                }
                fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    public final Runnable accompanyReader = new Runnable() {
        @Override
        public void run() {
            byte[] audioData = new byte[chunkSize];
            // When pitch is nonzero, a native sound changer is created and set once here, and
            // released after the loop ends.
            byte[] changedData = (pitch == 0) ? null : new byte[chunkSize];

            if (pitch != 0) {//change key
                keyChangeId = AudioJNI.newSoundChanger(channels);
                AudioJNI.changePitch(pitch, keyChangeId);
            }

            try {
                FileInputStream fis = new FileInputStream(new File(Constants.accompanyPcmPath));
                while (running) {
                    if (outputBuffer.getFreeSpace() <= chunkSize) {
                        Thread.sleep(10);
                        continue;
                    }
                    int len = fis.read(audioData);
                    if (len > 0) {//change key
                        // A short last read is padded with silence, not the previous chunk's bytes.
                        Arrays.fill(audioData, len, chunkSize, (byte) 0);
                        if (pitch != 0) {
                            // The changer writes chunkSize bytes into changedData, and that array
                            // is what gets buffered.
                            AudioJNI.applySoundChanger(keyChangeId, audioData, chunkSize, changedData);
                        }
                        if (pitch == 0) {
                            outputBuffer.pushData(audioData);
                        } else {
                            outputBuffer.pushData(changedData);
                        }
                    } else if (accompanyEnded)
                        break;
                    else
                        Thread.sleep(10);
                }
                fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (pitch != 0)
                AudioJNI.releaseSoundChanger(keyChangeId);
        }
    };

    /**
     * 停止混音
     */
    public void shutdown() {
        // Clearing running lets each loop exit at its next check, and each join then waits up to
        // 2000 ms. sourceThread and accompanyThread must already be set, or the joins throw.
        running = false;
        try {
            sourceThread.join(2000);
            accompanyThread.join(2000);
            this.join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.isAlive()) {
            this.interrupt();
            LogUtil.error("Mp3CompressionForCorrect", "call free, but thread is alive ");
        }
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void run() {
        // Mixing waits until this many accompaniment bytes have been encoded. With timeDelay 352
        // and chunkSize 4096, chunk one is encoded without voice, accmdatalen becomes 4096, and
        // voice is mixed from chunk two on.
        long timeDelay = sampleRate * channels * 2 * 2 / 1000;
        byte[] pcmbuff = new byte[chunkSize];
        byte[] sbuff = new byte[chunkSize];
        byte[] mp3buff = new byte[chunkSize];
        long accmdatalen = 0;
        long curTime = System.currentTimeMillis();
        boolean failed = false;
        try {
            while (running) {
                // A false read means less than a full chunk is buffered; the loop ends only once
                // accompanyEnded is set, and otherwise polls every 10 ms.
                if (!outputBuffer.read(mp3buff)) {
                    if (accompanyEnded)
                        break;
                    else
                        Thread.sleep(10);
                    continue;
                }
                if (accmdatalen - timeDelay >= 0) {
                    while (true) {
                        if (!running) {
                            break;
                        }
                        // Polls every 5 ms for a voice chunk; once sourceEnded is set and none is
                        // buffered, the accompaniment chunk is encoded unmixed.
                        if (sourceBuffer.read(sbuff)) {
                            // The mix writes back into mp3buff, with leftGain for the voice,
                            // rightGain for the accompaniment and half of chunkSize as the count.
                            AudioJNI.mixAudioBuffers(sbuff, leftGain, mp3buff, rightGain, mp3buff, offset, chunkSize / 2);
                            break;
                        } else if (sourceEnded) {
                            break;
                        } else {
                            Thread.sleep(5);
                        }
                    }
                }
                accmdatalen += chunkSize;
                // encodeLame reads mp3buff and puts the encoded bytes into pcmbuff; a length of
                // zero or less writes nothing.
                int len = AudioJNI.encodeLame(nativeHandle, mp3buff, pcmbuff);
                if (len > 0) {
                    outputStream.write(pcmbuff, 0, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed mix or write leaves the output cut short, so it is not reported complete.
            failed = true;
        }
        Log.e("Mp3Compression", " comp use time : "
                + (System.currentTimeMillis() - curTime) + " ,pitch : " + pitch
                + " , keychangeID : " + keyChangeId);
        // Reached after the loop ends normally or by an exception, so the encoder is freed either
        // way; the callback runs only after a normal end.
        AudioJNI.freeLameEncoder(nativeHandle);
        if (callback != null && !failed) {
            callback.onComplete();
        }
    }

}
