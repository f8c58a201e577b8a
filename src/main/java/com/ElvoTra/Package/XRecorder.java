/*
 * Records 44.1 kHz mono 16-bit microphone audio on its own thread into a shared DataBuffer.
 * prepare must come first: it creates the AudioRecord, sets recording and reports the buffer size
 * to the params map. run then reads 1764-byte chunks until recording is cleared or a read fails,
 * and stops and releases the recorder on exit. free clears the flag and waits for the thread.
 */
package com.ElvoTra.Package;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.quavovo.hsing.utils.LogUtil;

/**
 * Recorder
 */
public class XRecorder extends Thread {
    public AudioRecord audioRecord = null;
    public int bufferSize = 0;
    public volatile boolean recording = false;
    public int readChunk = 0;
    public final IParamsMap paramsMap;
    public boolean readerStarted = false;
    public DataBuffer outBuf = null;
    public MicExceptionCB micCallback;
    /**
     * While set, audio is still read from the device but thrown away.
     */
    public boolean paused = false;

    public XRecorder(IParamsMap paramsMap) {
        this.paramsMap = paramsMap;
    }


    public final void free() {
        recording = false;
        paused = false;
        try {
            join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (isAlive()) {
            interrupt();
            LogUtil.error("XRecoder", "call free, but thread is alive");
        }
    }// free

    /**
     * Returns the recorder's buffer size in bytes, at least 8820 (100 ms in this format), or -1 if
     * the recorder cannot be created or initialised. Any earlier recorder is stopped and released
     * first. readChunk is 1764 bytes: 882 samples, or 20 ms.
     */
    public final int prepare(DataBuffer dataBuffer, MicExceptionCB callback) {
        micCallback = callback;
        bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        bufferSize = bufferSize >= 0 ? bufferSize : AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        outBuf = dataBuffer;
        readChunk = 1764;
        bufferSize = bufferSize > 8820 ? bufferSize : 8820;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            return -1;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return -1;
        }
        recording = true;
        paused = false;
        paramsMap.setBufferSize(bufferSize);
        return bufferSize;
    }// prepare

    @Override
    public final void run() {
        if (!recording) return;
        final int readFrame = readChunk;
        long totalDataLen = 0;
        byte[] buffer = new byte[readFrame];
        if (!readerStarted && audioRecord != null) {
            readerStarted = true;
            audioRecord.startRecording();
        }

        long t1 = 0;
        while (recording) {
            int read = audioRecord.read(buffer, 0, readChunk);
            // A failed or empty read is reported once through micCallback and ends recording.
            if (read <= 0) {
                if (micCallback != null) {
                    micCallback.onMicError();
                }
                break;
            }
            if (!paused) {
                if (t1 == 0) {
                    t1 = System.currentTimeMillis();
                } else {
                    totalDataLen += read;
                }
                // When the buffer is nearly full, the oldest chunk is dropped so the newest audio
                // is kept.
                if (outBuf.getFreeSpace() <= readFrame) {
                    outBuf.skipBytes(readFrame);
                }
                outBuf.appendData(read, buffer);
            }
        }
        long t2 = System.currentTimeMillis() - t1;
        if (t2 != 0) {
            long av = (totalDataLen / 2 / t2);
        }
        if (readerStarted && audioRecord != null) {
            readerStarted = false;
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }

    }

    public interface IParamsMap {
        void setBufferSize(Integer data);

        Object getDelay();
    }

    public interface MicExceptionCB {
        void onMicError();
    }

}
