/*
 * Plays PCM from pcmFile through an AudioTrack and pairs each played frame with recorded voice,
 * sending both to a save manager's Handler. The feeder copies the file into decodedBuf under
 * syncLock. run takes one frame at a time, writes it to the track and queues it in accompanyBuf.
 * Once recordBuf holds voice, run aligns the two streams and sends matched chunks. Setting
 * skipping with skipTarget requests a seek, which finishes only after onSkipFinished is called;
 * progress, start and finish go to callback.
 */
package com.ElvoTra.Package;

import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ElvoTra.AudioProcess.AudioProcess;
import com.ElvoTra.AudioProcess.AudioSaveFileManage;
import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.AudioProcess.DeviceFactor;
import com.quavovo.hsing.utils.LogUtil;

import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Player module
 */
public class XPlayer extends Thread implements AudioSaveFileManage.SkipFinish {
    // 安卓播放
    public AudioTrack audioTrack = null;

    public RandomAccessFile pcmFile;
    public long reserved;
    /**
     * Extra bytes added to the voice delay when the first alignment trims excess accompaniment.
     */
    public int accompanyDelay = 0;
    /**
     * Byte offset between play positions and file positions: after a seek the file is moved to
     * skipTarget minus this, and delayRemaining restarts from it.
     */
    public long baseOffset;
    public volatile boolean playing = false;    // playing flag
    /**
     * Bytes per played frame: run reads and writes this many at a time, the feeder reads five
     * frames per file read, and voice chunks are half this size.
     */
    public int frameBytes = 0;         // callback data len
    public int bufferSize;             // AudioTrack buffer bytes
    public int sampleRate;             // output rate in Hz
    public XPlayerCallback callback = null;
    public final XRecorder.IParamsMap paramsMap;
    public DataBuffer decodedBuf = null;
    public DataBuffer recordBuf = null;
    public final DataBuffer accompanyBuf = new DataBuffer(819200);  // 伴奏缓冲区
    public boolean swapChannels;
    public long playPosition = 0;              // saved play position
    public long skipBasePos = 0;               // skip偏移
    public long skipTarget;                    // skip目标
    public boolean skipping;                   // 设置快进
    public volatile boolean skipFinished;      // 是否跳转完成
    /**
     * Bytes still to play before pairing starts; frames played while this is positive are not
     * queued for mixing.
     */
    public long delayRemaining;                // 返回所需要延迟的时间
    /**
     * Set by the feeder once the file is exhausted; run then stops when decodedBuf can no longer
     * supply a frame.
     */
    public boolean decodeFinished;             // 解码结束标志
    public long packetIndex = 0;               // 传送索引
    public Thread worker;
    /**
     * Shared by the feeder and seek handling; it must be assigned before either runs, because both
     * synchronize on it.
     */
    public Object syncLock;

    /**
     * Refills decodedBuf only while more than five frames of space are free, so a read always
     * fits. A short read after decodeEnd has been set marks the data finished and stops the loop.
     */
    public final Runnable feeder = new Runnable() {
        @Override
        public void run() {
            try {
                int callbackSize = frameBytes * 5;
                byte[] buffer = new byte[callbackSize];
                int read;
                while (playing) {
                    if (decodedBuf.getFreeSpace() > callbackSize) {
                        // Holding the lock stops a seek from moving the file pointer during a
                        // read.
                        synchronized (syncLock) {
                            read = pcmFile.read(buffer);
                            if (read > 0) {
                                decodedBuf.appendData(read, buffer);
                            }
                        }
                        if (read < callbackSize && decodeEnd) {
                            decodeFinished = true;
                            break;
                        }
                    }
                    sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public boolean paused = false;
    public boolean decodeEnd = false;

    /**
     * Keeps the process as the params map, which also supplies the voice delay, and fills the
     * shared per-model factor table the first time any player is built.
     */
    public XPlayer(AudioProcess process) {
        paramsMap = process;
        if (DeviceFactor.factors == null) {
            DeviceFactor.factors = new HashMap<>();
            DeviceFactor.factors.put("HUAWEI G750-T01", 0.25f);
            DeviceFactor.factors.put("M351", 0.25f);
            DeviceFactor.factors.put("NX403A", 0.25f);
            DeviceFactor.factors.put("Coolpad8198T", 0.5f);
            DeviceFactor.factors.put("Coolpad8750", 0.25f);
            Object mod = DeviceFactor.factors.get(Build.MODEL);
            if (mod != null) {
                float factor = Float.parseFloat(mod.toString());
            }
        }
    }
    public int index = 0;
    public AudioSaveFileManage saveManager = null;


    // 发送pcm数据
    public final void sendPcmData(byte[] recByte, byte[] accByte) {
        Message msg = new Message();

        Bundle bundle = msg.getData();
        bundle.putByteArray("RecordData", recByte);
        bundle.putByteArray("AccompanyData", accByte);
        msg.what = 0;
        while (saveManager != null) {
            Handler handler = saveManager.handler;
            if (handler == null) {
                break;
            }
            if (!handler.sendMessage(msg)) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        saveManager.totalFrames = ++packetIndex;
    }// sendPcmData


    // 录音完成后返回跳回到对应位置
    public final void sendSkipData(long curPos, int accMix, long skipLen) {
        Message msg = new Message();
        Bundle bundle = msg.getData();
        bundle.putLong("CurPos", curPos);
        bundle.putLong("SkipLen", skipLen);
        bundle.putInt("AccomLen", accMix);
        msg.what = 3;

        if (saveManager != null) {
            Handler handler = saveManager.handler;
            if (handler != null) {
                saveManager.sourceFile = pcmFile;
                saveManager.buffer = accompanyBuf;
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    public final void onSkipFinished() {
        skipFinished = true;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(-20);
        final int frameSize = frameBytes;
        long t1 = 0;
        long t2 = 0;
        long totalDataLen = 0;
        // Alignment mode: 1 before the first alignment, 2 after a forward seek, 3 after a seek
        // backward or to the same place, and 0 once voice and accompaniment are aligned. It
        // decides how trimmed accompaniment is sent.
        int replayTimes = 1;
        boolean playSilence = true;
        try {
            byte[] bufferRec = new byte[frameSize];
            byte[] accompByte = new byte[frameSize];
            byte[] recShortSilence = new byte[frameSize];
            // Half a frame of zeros, used as paused output and as silent voice.
            byte[] accShortSilence = new byte[frameSize / 2];
            audioTrack.play();
            while (playing) {
                // 暂停时播放静音
                if(paused){
                    audioTrack.write(accShortSilence, 0, frameBytes / 2);
                    continue;
                }
                // 快进处理
                if (skipping) {
                    t2 = System.currentTimeMillis();
                    // The lock is held for the whole seek, including the wait below, so the feeder
                    // cannot refill decodedBuf from the old file position.
                    synchronized (syncLock) {
                        // Forward seek: the unpaired accompaniment and the gap go to the manager
                        // as message 3. Otherwise the unpaired accompaniment is dropped and the
                        // target is sent as message 2.
                        if (skipBasePos < skipTarget) {
                            replayTimes = 2;
                            int len = accompanyBuf.getDataLength();
                            sendSkipData(skipBasePos, len, skipTarget - skipBasePos);
                        } else {
                            int len = accompanyBuf.getDataLength();
                            if (len > 0) {
                                accompanyBuf.skipBytes(len);
                            }
                            long skipPos = skipTarget;
                            Message msg = new Message();
                            final Bundle data = msg.getData();
                            data.putLong("SkipPos", skipPos);
                            msg.what = 2;
                            if (saveManager != null) {
                                Handler handler = saveManager.handler;
                                if (handler != null) {
                                    saveManager.sourceFile = pcmFile;
                                    saveManager.buffer = accompanyBuf;
                                    handler.sendMessage(msg);
                                }
                            }
                            replayTimes = 3;
                        }
                        // Waits for onSkipFinished; skipFinished is not cleared here.
                        while (!skipFinished) {
                            Log.d("XPlayer", "mIsSkipFinish: " + skipFinished);
                            sleep(10);
                        }
                        // Bookkeeping restarts at the target: the file is moved to skipTarget
                        // minus baseOffset, playPosition is shifted by the same amount, and
                        // pairing waits another baseOffset bytes.
                        delayRemaining = baseOffset;
                        playPosition = skipTarget;
                        skipBasePos = playPosition;
                        LogUtil.debug("XPlayer", "..........skip use time : " + (System.currentTimeMillis() - t2));
                        // 清空解码缓冲区
                        if (decodedBuf.getDataLength() > 0) {
                            decodedBuf.skipBytes(decodedBuf.getDataLength());
                        }
                        playPosition -= baseOffset;
                        pcmFile.seek(skipTarget - baseOffset);
                        skipping = false;
                    }
                    continue;
                }   //  快进结束
                // If the feeder lags, waits 40 ms and retries; once the feeder has finished, a
                // failed read ends playback.
                if (!decodedBuf.read(bufferRec)) {
                    if (decodeFinished) {
                        LogUtil.debug("XPlayer", "dec buf read finish,but get buf failed");
                        break;
                    }
                    LogUtil.debug("XPlayer", " dec data buf has not enough data .....");
                    sleep(40);
                    continue;
                }
                System.arraycopy(bufferRec, 0, accompByte, 0, frameBytes);
                // Copies the first two bytes of each 4-byte frame over the last two in both
                // arrays, so both channels carry the first channel's samples.
                if (swapChannels) {
                    for (int i = 0; i < frameBytes; i += 4) {
                        bufferRec[i + 2] = bufferRec[i];
                        bufferRec[i + 3] = bufferRec[i + 1];
                        accompByte[i + 2] = accompByte[i];
                        accompByte[i + 3] = accompByte[i + 1];
                    }
                }
                // 写到播放器中
                int len = audioTrack.write(bufferRec, 0, frameBytes);

                // The first frame only sets the start time, so totalDataLen counts bytes after it.
                if (t1 == 0) {
                    t1 = System.currentTimeMillis();
                } else {
                    totalDataLen += frameBytes;
                }
                // 记录播放位置
                playPosition += len;
                // 录音延时判断，判断是否录音启动
                if (delayRemaining > 0) {
                    delayRemaining -= frameBytes;
                    continue;
                }
                // 当前播放位置
                skipBasePos += len;


                if (playSilence) {
                    playSilence = false;
                    // 初始化数据状态
                    callback.onStart3();
                }
                // 回调当前播放进度
                callback.onProgress();
                accompanyBuf.pushData(accompByte);

                // 伴奏数据尚不足，在人声队列清空人声
                if (replayTimes > 0 && (accompanyBuf.getDataLength() <= 44100)) {
                    int recreadBeforeLength = recordBuf.getDataLength();
                    if (recreadBeforeLength > 0) {
                        recordBuf.skipBytes(recreadBeforeLength);
                    }
                    continue;
                }

                // 合成伴奏和人声
                while (recordBuf.getDataLength() >= (frameSize / 2)) {// 将录音数据和播放数据混合
                    if (replayTimes > 0) {
                        // First pass only: drops whole frames of accompaniment beyond the voice
                        // delay (doubled, plus accompanyDelay) and the queued voice (doubled,
                        // since voice has half the bytes). With frameSize 3528, delay 1000,
                        // accompanyDelay 0, 1764 voice bytes and 50000 queued, the excess is
                        // 50000-5528 = 44472 bytes: 12 frames, or 11 after a seek.
                        int record_buffer_len = (Integer) paramsMap.getDelay() * 2 + accompanyDelay;
                        // 人声队列剩余等待时间
                        int left_tmp = record_buffer_len + recordBuf.getDataLength() * 2;

                        int deltaDataLength = accompanyBuf.getDataLength() - left_tmp;

                        if (deltaDataLength > 0) {
                            int maxCount = deltaDataLength / frameSize;

                            if (replayTimes == 2 || replayTimes==3) {
                                maxCount -= 1;
                            }
                            LogUtil.error("XPlayer", "dif=" + deltaDataLength + ", mAccompanyBuf.getLen() = " +
                                    accompanyBuf.getDataLength() + " ,count = " + maxCount);
                            for (int i = 0; i < maxCount; ++i) {
                                byte[] buf = new byte[frameSize];
                                if (accompanyBuf.read(buf)) {
                                    // Trimmed frames are still sent: with silent voice in mode 1,
                                    // or alone as message 4 or 5 after a seek.
                                    if (replayTimes == 1) {
                                        sendPcmData(accShortSilence, buf);
                                    } else if (replayTimes == 2) {
                                        Message msg = new Message();
                                        Bundle data = msg.getData();
                                        data.putByteArray("AccompanyData", buf);
                                        msg.what = 4;
                                        if (saveManager != null) {
                                            Handler handler = saveManager.handler;
                                            if (handler != null) {
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    } else if (replayTimes == 3) {
                                        Message msg = new Message();
                                        Bundle data = msg.getData();
                                        data.putByteArray("AccompanyData", buf);
                                        msg.what = 5;
                                        if (saveManager != null) {
                                            Handler handler = saveManager.handler;
                                            if (handler != null) {
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    replayTimes = 0;
                    // Stops pairing when less than a frame of accompaniment remains; the voice
                    // waits for the next played frame.
                    if (accompanyBuf.getDataLength() < frameSize) {
                        LogUtil.debug("XPlayer", "mAccompanyBuf.getLen() < mCallbackLen");
                        break;
                    }
                    // Each pair is half a frame of mono voice against a full frame of
                    // accompaniment.
                    byte[] rec = new byte[frameSize / 2];
                    byte[] acc = new byte[frameSize];
                    recordBuf.read(rec);
                    accompanyBuf.read(acc);

                    sendPcmData(rec, acc);
                }

            }
            //  只录音，没有录完一分钟
            if (playing) {

                // If the file ran out while still playing, keeps sending voice with silent
                // accompaniment until 60 s in total. playPosition/176 is the milliseconds played,
                // and each chunk adds length/88.2 ms. With frameSize 3528 and 5,280,000 bytes
                // played, 30000 ms remain at 20 ms per chunk, which is 1500 chunks.
                int aimAppendCount = (int) (60 * 1000 - (long) (playPosition * 1.0 / 176.0));
                byte[] tempRecord = new byte[frameSize / 2];
                byte[] tempAcc = new byte[frameSize];
                int curTime = 0;
                int delta = (int) (tempRecord.length / 88.2f);
                while (curTime < aimAppendCount) {
                    if (playing) {
                        if (recordBuf.getDataLength() >= (frameSize / 2)) {// 将录音数据和播放数据混合
                            recordBuf.read(tempRecord);
                            sendPcmData(tempRecord,tempAcc);
                            curTime += delta;
                        }else{
                            sleep(10);
                        }
                    }else{
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long av = (totalDataLen / 4 / (System.currentTimeMillis() - t1));
        callback.onFinish();
    }
}
