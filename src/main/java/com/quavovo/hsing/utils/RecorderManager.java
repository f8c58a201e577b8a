/*
 * Singleton recorder that captures microphone audio on a background thread into a buffer and reads
 * it in 1764-byte blocks until stopRecording is called. For most output paths each block is
 * MP3-encoded by the native encoder and written to the output file. For Constants.recordMp3TmpPath
 * the blocks only update peakLevel, which PlayerManager$2 reads. Every block is also written raw
 * to Constants.recordPcmTmpPath. The idle flag allows one recording at a time.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.Package.XRecorder;
import com.telletor.utils.UIHandler;

import java.io.FileOutputStream;

/** Mp3录音类 */

public class RecorderManager implements Runnable, XRecorder.IParamsMap, XRecorder.MicExceptionCB {

    public Thread recordThread;
    /**
     * False from a successful start until run() finishes, including when prepare fails.
     */
    public volatile boolean idle = true;
    public String outputPath;
    public volatile boolean stopRequested;
    /**
     * -1 until a peak-measuring recording reads a block; after that it holds the largest absolute
     * sample seen.
     */
    public int peakLevel = -1;

    public static RecorderManager instance;

    public static RecorderManager getInstance() {
        if (instance == null) {
            synchronized (RecorderManager.class) {
                if (instance == null) {
                    instance = new RecorderManager();
                }
            }
        }
        return instance;
    }

    @Override
    public Object getDelay() {
        // Recorder callbacks: no delay value is supplied, and buffer-size updates are ignored.
        return null;
    }

    @Override
    public void setBufferSize(Integer size) {
    }

    @Override
    public void onMicError() {
        // Runs stopRecording, which waits up to 200 ms for the thread, before posting the toast.
        stopRecording();
        UIHandler.post(new RecorderManager$1());
    }

    /**
     * synchronized so two callers cannot both pass the idle check. Returns false without starting
     * while a recording is still running.
     */
    public synchronized boolean startRecording(String path) {
        if (!idle) {
            return false;
        } else {
            idle = false;
        }
        this.outputPath = path;
        stopRequested = false;
        recordThread = new Thread(this, "RecorderManager");
        recordThread.start();
        return true;
    }

    /** As startRecording, for callers that ignore the result. */
    public void startRecord(String path) {
        startRecording(path);
    }

    public void stopRecord() {
        stopRecording();
    }

    public synchronized void stopRecording() {
        stopRequested = true;
        if (recordThread != null) {
            try {
                // Waits at most 200 ms. If the thread has not ended by then, idle stays false and
                // new starts are refused until it does.
                recordThread.join(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recordThread = null;
        }
    }

    @Override
    public void run() {
        LogUtil.debug("hsing_jni", "lame init from RecorderManager:" + Thread.currentThread().getId());
        short channels = 1;
        int sampleRate = 44100;
        long bufferSize = 20480;
        DataBuffer buffer = new DataBuffer((int) bufferSize);
        XRecorder recorder = new XRecorder(this);
        // A result of 0 or below aborts: the recorder is freed and idle is restored so a later
        // start can succeed.
        if (recorder.prepare(buffer, this) <= 0) {
            recorder.free();
            idle = true;
            return;
        }
        recorder.start();
        // 1764 bytes is 882 16-bit samples, which is 20 ms of mono audio at 44100 Hz.
        byte[] bufferLE = new byte[1764];
        byte[] bufferBE = new byte[1764];
        long pLameEncoder = 0;
        // recording to the mp3 temp path only measures the peak level, nothing is encoded
        if (!outputPath.equals(Constants.recordMp3TmpPath))
            pLameEncoder = AudioJNI.newLameEncoder(sampleRate, channels);
        FileOutputStream out = null;
        int encoded;
        FileOutputStream outPcm = null;
        try {
            peakLevel = -1;
            outPcm = new FileOutputStream(Constants.recordPcmTmpPath);
            out = new FileOutputStream(outputPath);
            while (!stopRequested) {
                // A block is read only once a full 1764 bytes are buffered; otherwise the loop
                // sleeps 10 ms.
                if (buffer.getDataLength() >= bufferLE.length) {
                    buffer.read(bufferLE);
                    if (outputPath.equals(Constants.recordMp3TmpPath)) {
                        for (int i = 0; i < bufferLE.length / 2; i++) {
                            // Each little-endian sample is rebuilt from its bytes, so 0x34 then
                            // 0x12 gives 0x1234.
                            short va = (short) (bufferLE[2 * i] & 0xff | ((bufferLE[2 * i + 1] & 0xff) << 8));
                            if (Math.abs(va) > peakLevel) {
                                peakLevel = Math.abs(va);
                            }
                        }
                    } else {
                        encoded = AudioJNI.encodeLame(pLameEncoder, bufferLE, bufferBE);
                        // -1 and -2 are skipped; any other result is the number of MP3 bytes to
                        // write.
                        if (encoded != -1 && encoded != -2) {
                            out.write(bufferBE, 0, encoded);
                        }
                    }
                    outPcm.write(bufferLE);
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encoder is freed only when one was created, matching the condition that created it.
        if (!outputPath.equals(Constants.recordMp3TmpPath))
            AudioJNI.freeLameEncoder(pLameEncoder);
        if (out != null) {
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
            }
        }
        if (outPcm != null) {
            try {
                outPcm.flush();
                outPcm.close();
            } catch (Exception e) {
            }
        }
        recorder.free();
        buffer.skipBytes(buffer.getDataLength());
        // idle is restored last, after the files and recorder are released, so startRecording
        // cannot start a new thread while this one still holds them.
        idle = true;
    }

}
