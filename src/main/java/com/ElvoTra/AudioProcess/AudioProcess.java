/*
 * Owns one session's recorder, player and save-file thread behind one lock, plus a 20480-byte
 * DataBuffer and a parameter map. release tears these down in a fixed order: it frees the
 * recorder, stops and joins the player and its worker, frees the native and AudioTrack resources,
 * then marks the save thread as finishing and queues its quit message.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.media.AudioTrack;

import com.ElvoTra.Package.XPlayer;
import com.ElvoTra.Package.XRecorder;
import com.quavovo.hsing.utils.LogUtil;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class AudioProcess implements XRecorder.IParamsMap {
    public XRecorder recorder = null;
    public XPlayer player = null;
    public AudioSaveFileManage saveFileManage = null;
    public final DataBuffer dataBuffer = new DataBuffer(20480);

    public final ReentrantLock lock = new ReentrantLock();

    public final HashMap params = new HashMap();

    /**
     * setBufferSize and getDelay share the single "kRecordBufSize" entry, so getDelay returns the
     * last Integer stored, or null before any call.
     */
    @Override
    public void setBufferSize(Integer sampleRate) {
        params.put("kRecordBufSize", sampleRate);
    }

    @Override
    public Object getDelay() {
        return params.get("kRecordBufSize");
    }

    public void release() {
        lock.lock();
        if (recorder != null) {
            recorder.free();
            recorder = null;
        }
        if (player != null) {
            // Clear the flag first so the player and its reader thread can leave their loops
            // before the joins below.
            player.playing = false;
            try {
                if (player.pcmFile != null) {
                    player.pcmFile.close();
                    player.pcmFile = null;
                }
                if (player.worker != null) {
                    // Each join waits at most 2000 ms, so the player side of release can block for
                    // about four seconds.
                    player.worker.join(2000);
                    player.worker = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            long startTime = System.currentTimeMillis();
            try {
                player.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.info("XPlayer", "XPlayer free  " + (System.currentTimeMillis() - startTime));
            if (player.isAlive()) {
                player.interrupt();
                LogUtil.error("XPlayer", "call free, but thread is alive ");
            }
            AudioJNI.releaseSoundChanger(player.reserved);
            if (player.audioTrack != null) {
                // AudioTrack.stop throws IllegalStateException on an uninitialized track, hence
                // the state check; release is called in either case.
                if (player.audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    player.audioTrack.stop();
                }
                player.audioTrack.release();
                player.audioTrack = null;
            }
            player = null;
        }
        if (saveFileManage != null) {
            // The save thread calls onFrameWritten for each frame it writes after this point while
            // this value is positive.
            saveFileManage.remainingFrames = saveFileManage.totalFrames - saveFileManage.processedFrames;
            saveFileManage.finishing = true;
            if (saveFileManage.handler != null) {
                // Message 1 is queued behind any frames already posted, so those frames are still
                // written before the save thread's looper quits.
                saveFileManage.handler.sendEmptyMessage(1);
            }
            saveFileManage = null;
        }
        lock.unlock();
    }

}
