/*
 * Runs a looper thread that turns posted messages into writes on two output files. recordFile
 * receives converted voice frames and attenuated copies of accompaniment or source audio,
 * accompanyFile receives the unscaled audio, and sourceFile supplies the bytes for skips. Callers
 * set the fields, start the thread and post to handler, which exists only after run has prepared
 * the looper. recordedBytes tracks the byte position reached. When the looper quits, run stores
 * that count in the info file, pads both outputs from the decoded accompaniment, closes them and
 * calls onFinished.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioSaveFileManage extends Thread {
    public RandomAccessFile recordFile = null;// 人声伴奏混合输出
    public RandomAccessFile accompanyFile = null;// 人声回放只有伴奏声
    public RandomAccessFile sourceFile = null;//录制原歌文件
    public DataBuffer buffer = null;
    public int bufferSize;
    public boolean swapChannels;
    public Handler handler = null;
    public boolean stopped = false;
    public SkipFinish skipFinishListener = null;
    public long totalFrames = 0;
    public long processedFrames = 0;
    public long remainingFrames = 0;
    public long extraFrames = 0;
    public boolean finishing = false;
    public AudioSaveEvent eventListener = null;
    /**
     * Static, so one count is shared by every instance; message 2 resets it to the seek position,
     * and the other write messages add the bytes they cover.
     */
    public static long recordedBytes;

    public interface SkipFinish {
        void onSkipFinished();
    }

    /**
     * Scales each little-endian 16-bit sample in the first len bytes to 20 percent in place, and
     * the manage argument is not read. A len larger than the array leaves the array unchanged, and
     * an odd len leaves the last byte untouched.
     */
    public static void attenuate(AudioSaveFileManage manage, byte[] data, int len) {
        if (len > data.length) {
            return;
        }
        for (int i = 0; i < len / 2; i++) {
            short a16 = (short) ((data[i * 2] & 0xff) | ((data[i * 2 + 1] << 8) & 0xff00));
            // The cast truncates toward zero: 1000 becomes 200 and -7 becomes -1.
            a16 = (short) (a16 * 0.2f);
            data[i * 2] = (byte) (a16 & 0xff);
            data[i * 2 + 1] = (byte) ((a16 >> 8) & 0xff);
        }
    }

    @Override
    public void run() {
        stopped = false;
        // The no-argument Handler below binds to this thread's Looper, so prepare must come first;
        // handler stays null until this point.
        Looper.prepare();
        int sampleCount = bufferSize / 2;
        final int kMixBufferSize = 1024 * 1024;
        handler = new Handler() {
            // Sized from bufferSize when run starts, so bufferSize must be set before the thread
            // is started.
            private final byte[] tempBuffer = new byte[bufferSize];
            private final int chunkSize = kMixBufferSize;
            private byte[] mixBuffer = null;

            @Override
            public void handleMessage(Message msg) {

                // Message 1 quits even when stopped is false; messages queued ahead of it have
                // already been handled.
                if (msg.what == 1) {
                    getLooper().quit();
                    return;
                }

                if (stopped) {
                    getLooper().quit();
                    return;
                }

                if (msg.what == 0) {
                    try {
                        byte[] recdata = msg.getData().getByteArray(
                                "RecordData");
                        byte[] acmdata = msg.getData().getByteArray(
                                "AccompanyData");
                        AudioJNI.convertToStereo(recdata, tempBuffer);
                        if (recordFile != null) {
                            recordFile.write(tempBuffer);
                        }
                        if (accompanyFile != null) {
                            accompanyFile.write(acmdata);
                        }
                        // Each frame message advances the count by the full tempBuffer length,
                        // whatever the size of recdata.
                        recordedBytes += tempBuffer.length;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ++processedFrames;
                    // finishing is set by AudioProcess.release, and frames handled after that are
                    // counted in extraFrames.
                    if (finishing) {
                        ++extraFrames;
                        if (eventListener != null && remainingFrames > 0) {
                            eventListener.onFrameWritten();
                        }
                    }
                    return;
                }

                if (msg.what == 3) {

                    try {
                        long curpos = msg.getData().getLong("CurPos");
                        // Both lengths are rounded down to whole 4-byte frames: SkipLen 4103
                        // becomes 4100, and AccomLen 1027 becomes 1024 with 3 left over.
                        long skiplen = (msg.getData().getLong("SkipLen") / 4) * 4;
                        int accomLenLarge = msg.getData().getInt("AccomLen");
                        int accomRemainLen = accomLenLarge % 4;
                        int accomLen = (accomLenLarge / 4) * 4;
                        LogUtil.debug("AudioSaveFileManage"," accomLen = " + accomLen +" ,accomRemainLen = " +  accomRemainLen);
                        if (sourceFile != null) {
                            if (mixBuffer == null)
                                mixBuffer = new byte[chunkSize];

                            // First flushes accomLen buffered bytes to both files through
                            // DataBuffer.writeTo, which writes nothing if fewer bytes are
                            // buffered.
                            buffer.writeTo(accomLen, recordFile, accompanyFile, swapChannels);
                            recordedBytes += accomLen;

                            //skip audio sample data
                            final int count = (int) (skiplen / chunkSize) + 1;
                            // skiplen is copied in 1 MiB chunks with the remainder last. For
                            // 2,500,000 bytes, count is 3 and the lengths are 1048576, 1048576 and
                            // 402848. An exact multiple ends with a zero-length read, which stops
                            // the loop.
                            final int stepLen = (int) (skiplen % chunkSize);
                            recordedBytes += skiplen;
                            sourceFile.seek(curpos);
                            for (int i = 0; i < count; ++i) {
                                int len = (i == count - 1) ? stepLen : chunkSize;
                                len = sourceFile.read(mixBuffer, 0, len);
                                if (len <= 0) {
                                    break;
                                }
                                // 用左声道覆盖右声道
                                if (swapChannels) {
                                    // Copies each frame's first two bytes over its last two, so
                                    // the left channel replaces the right.
                                    for (int j = 0; j < len; j += 4) {
                                        mixBuffer[j + 2] = mixBuffer[j];
                                        mixBuffer[j + 3] = mixBuffer[j + 1];
                                    }
                                }
                                accompanyFile.write(mixBuffer, 0, len);//原歌录制文件
                                // accompanyFile has already received the unscaled chunk, so
                                // scaling in place changes only the copy written to recordFile.
                                attenuate(AudioSaveFileManage.this, mixBuffer, len);
                                recordFile.write(mixBuffer, 0, len);//人声回放最终混合文件
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached even when the skip threw, so the listener is told each time that the
                    // skip ended.
                    if (skipFinishListener != null) {
                        skipFinishListener.onSkipFinished();
                    }
                    return;
                }

                if (msg.what == 2) {
                    long skippos = msg.getData().getLong("SkipPos");

                    try {
                        recordFile.seek(skippos);
                        accompanyFile.seek(skippos);
                        // Both files move to the same offset, and the byte count restarts there.
                        recordedBytes = skippos;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (skipFinishListener != null) {
                        skipFinishListener.onSkipFinished();
                    }
                    return;
                }

                if (msg.what == 4) {
                    try {
                        byte[] acmdata = msg.getData().getByteArray(
                                "AccompanyData");
                        accompanyFile.write(acmdata);
                        // Same order as in message 3: raw bytes go to accompanyFile first, then
                        // the scaled array goes to recordFile.
                        attenuate(AudioSaveFileManage.this, acmdata, acmdata.length);
                        recordFile.write(acmdata);//混合文件
                        recordedBytes += acmdata.length;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                if (msg.what == 5) {
                    try {
                        byte[] acmdata = msg.getData().getByteArray(
                                "AccompanyData");
                        accompanyFile.write(acmdata);
                        recordedBytes += acmdata.length;

                        // Keeps recordFile's pointer in step with the count but never past the end
                        // of the file: with a length of 8000 and a count of 9000, it seeks to 8000
                        // and lowers the count to 8000.
                        long fileLen = recordFile.length();
                        if (recordedBytes > fileLen) {
                            recordFile.seek(fileLen);
                            recordedBytes = fileLen;
                        } else {
                            recordFile.seek(recordedBytes);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }


            }
        };
        // Blocks here handling messages until message 1 or the stopped check quits the looper.
        Looper.loop();

        //write recorded audio file length
        try {
            // Mode "rw" overwrites the first eight bytes of the info file with recordedBytes as a
            // big-endian long.
            RandomAccessFile infoFile = new RandomAccessFile(Constants.recorderInfoPath, "rw");
            infoFile.writeLong(recordedBytes);
            LogUtil.debug("AudioSaveFileManage", "write rec audio len : "
                    + recordedBytes);
            infoFile.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // fill the rest: accompanyFile gets the remaining accompaniment, recordFile gets silence
        try {
            FileInputStream fis = new FileInputStream(new File(Constants.decAccomPcmPath));
            byte[] accombuffer = new byte[1764 * 2];
            byte[] normalbuffer = new byte[1764 * 2];

            // Skips the accompaniment already covered, so padding starts where recording stopped;
            // until the decoded file ends, zeros go to recordFile and accompaniment bytes go to
            // accompanyFile.
            fis.skip(recordedBytes);

            int size = 0;
            while ((size = fis.read(accombuffer)) > 0) {
                if (recordFile != null) {
                    recordFile.write(normalbuffer, 0, size);
                }
                if (accompanyFile != null) {
                    accompanyFile.write(accombuffer, 0, size);
                }
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (recordFile != null) {
                recordFile.close();
                recordFile = null;
            }
            if (accompanyFile != null) {
                accompanyFile.close();
                accompanyFile = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler = null;
        // Called after both files are closed and handler is cleared, so the listener sees finished
        // outputs.
        if (eventListener != null) {
            eventListener.onFinished();
        }
    }
}
