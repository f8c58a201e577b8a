/*
 * Decodes an MP3 file into a raw PCM file on a background thread, resampling to 44100 Hz when the
 * stream uses another rate. The caller runs open, which opens the output file, creates a native
 * LAME decoder and claims the static busy flag, then sets decoding and starts the thread. run
 * skips any ID3v2 tag and feeds the file to the decoder in small pieces. It writes the PCM to the
 * output directly or through a resampler, then frees its native handles and clears busy. free
 * closes the output and stops the thread.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.agora.BeatCallback;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public class Mp3SoftDecoding extends Thread {
    /**
     * Static, so it is shared by every instance and only one decoder can be open at a time; open
     * throws while it is set, and run or free clears it.
     */
    public static boolean busy = false;
    public int sampleRate = 0;
    public long durationMs = 0;
    /**
     * Stays true until the decoder reports a sample rate; if it is still true when decoding ends,
     * no rate was found and the input file is deleted.
     */
    public boolean align = true;
    /**
     * The decode loop runs only while this is true, and open does not set it, so the caller sets
     * it before start; free clears it.
     */
    public volatile boolean decoding = false;
    public AudioDecodeEvent decodeEvent;
    public String filePath = null;
    public FileOutputStream outStream = null;
    public boolean nativeMode;
    public boolean needResample=true;
    public long decoderId = 0;
    public RandomAccessFile mp3File;


    /**
     * Fills durationMs in milliseconds on the first call and caches it. It returns 0 with no path,
     * 10000 for a missing file, or the platform metadata value. If the metadata is missing or
     * fails to parse, it returns an estimate from the file size.
     */
    public final long getDuration() {
        if (filePath == null) return 0;

        if (durationMs <= 0) {
            File file = new File(filePath);
            if(!file.exists()){
                durationMs = 10000;
                return durationMs;
            }else {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                    retr.setDataSource(filePath);
                    String timeString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    try {
                        durationMs = Long.parseLong(timeString);
                    }catch (NumberFormatException e){
                        // Size-only estimate: a 1,146,880-byte file gives 1146880*8*1000/114688 =
                        // 80000 ms.
                        durationMs = (long) ((file.length()*8L) *1000/(1024*14*8));
                        e.printStackTrace();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    LogUtil.info("Mp3SoftDecoding", e.getMessage());
                    durationMs = (long) ((file.length()*8L) *1000/(1024*14*8));  // 如果系统提供获得时常方法异常，自己计算
                }
                try {
                    retr.release();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return durationMs;
    }

    /**
     * Throws if any decoder holds the slot, opens the PCM output file (replacing its contents) and
     * creates a new native decoder, which run frees when it ends.
     */
    public final void open(String filePath, AudioDecodeEvent event) {
        if (busy) {
            throw new RuntimeException("soft mp3 decoder have no free");
        }
        try {
            outStream =  new FileOutputStream(new File(Constants.decAccomPcmPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        nativeMode = false;
        decodeEvent = event;
        this.filePath = filePath;
        decoderId = AudioJNI.newLameDecoder();
        needResample = true;
        busy = true;
    }


    @Override
    public final void run() {
        // open always sets this false; in native mode the file goes to the native beat decoder,
        // and the callbacks ignore what it reports.
        if (nativeMode) {
            AudioJNI.decodeBeatFile(ArbChatApplication.instance, filePath, new BeatCallback() {
                @Override
                public void onSampleRate(int atomSampleRate) {

                }

                @Override
                public void onBeat(int atomTimeOfSample, int atomSampleRate) {

                }
            });
        } else {

            DataBuffer dataBuffer = new DataBuffer(96000);
            long resampleId = 0;
            byte[] buf = new byte[10000];
            try {

                new File(filePath).length();
                mp3File =new RandomAccessFile(filePath,"r");

                FileChannel inChannel = mp3File.getChannel();

                byte[] lameBuf = new byte[81920];

                ByteBuffer headBuf=ByteBuffer.allocate(4);
                byte[] headBuffer=new byte[4];
                // Peeks at the first four bytes, then returns to position 0 so the whole 10-byte
                // tag header can be read again.
                inChannel.read(headBuf);
                headBuf.rewind();
                headBuf.get(headBuffer);
                headBuf.clear();
                inChannel.position(0);
                if(headBuffer[0]==73&&headBuffer[1]==68&&headBuffer[2]==51){
                    // Include ID3
                    ByteBuffer buf2=ByteBuffer.allocate(10);
                    byte[] bufBack=new byte[10];
                    inChannel.read(buf2);
                    buf2.rewind();
                    buf2.get(bufBack);
                    buf2.clear();
                    int headLen=0;
                    // Rebuilds the tag size from four 7-bit bytes and adds the 10-byte header:
                    // bytes 0,0,2,1 give ((0*128+0)*128+2)*128+1+10 = 267. Each byte must stay
                    // below 128, as ID3v2 requires, because Java bytes are signed.
                    for(int i=6;i<9;i++){
                        headLen+=bufBack[i];
                        headLen =headLen*128;
                    }
                    headLen=(headLen+bufBack[9]+10);
                    Log.e("Mp3SoftDecoding","Include ID3 Header, headLen = "+headLen);
                    inChannel.position(headLen);
                }else {
                    Log.e("Mp3SoftDecoding","Have no id3 header");
                }

                // Compressed input goes to the LAME decoder 64 bytes per call (the last call gets what
                // the last read filled). lameBuf receives whatever PCM that call yields, and len is
                // its byte count.
                ByteBuffer dstBuf=ByteBuffer.allocate(64);
                byte[] dstBuffer=new byte[64];

                byte[] resampleBuf = null;

                while (decoding) {
                    int read;
                    if ((read = inChannel.read(dstBuf))!=-1) {
                        dstBuf.rewind();
                        dstBuf.get(dstBuffer);
                        dstBuf.clear();

                        // A short final read is passed as a trimmed copy, so the decoder never
                        // sees leftover bytes from the previous piece.
                        int len = AudioJNI.decodeLame(decoderId, read == dstBuffer.length ? dstBuffer : Arrays.copyOf(dstBuffer, read), lameBuf);
                        if (align) {

                            // Polls until the decoder knows the rate. A resampler is created only
                            // then, and only for a rate other than 44100 while needResample is
                            // set.
                            int rate = AudioJNI.readSampleRate(decoderId);
                            if (rate > 0) {
                                sampleRate = rate;
                                if (44100 != sampleRate && needResample) {
                                    resampleId = AudioJNI.newResampler(sampleRate, 44100);
                                }
                                align = false;
                            }
                        }
                        // PCM returned while no rate is known is not written.
                        if (!align && (len > 0)) {
                            if (!needResample || 44100 == sampleRate) {
                                try {
                                    outStream.write(lameBuf, 0, len);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }

                            // The resampler chunk is a fifth of the rate in bytes, kept even:
                            // 48000 gives 9600, and 11025 gives 2205, trimmed to 2204.
                            int maxLen = sampleRate / 5;
                            // 2 align
                            if (maxLen % 2 != 0) {
                                --maxLen;
                            }
                            dataBuffer.appendData(len, lameBuf);
                            if (resampleBuf == null) {
                                resampleBuf = new byte[maxLen];
                            }


                            // Resamples every full chunk; a remainder waits for more PCM or for
                            // the flush after the loop.
                            while (dataBuffer.getDataLength() >= maxLen) {
                                dataBuffer.read(resampleBuf);
                                len = AudioJNI.resampleBuffer(resampleId, resampleBuf, resampleBuf.length, buf);
                                if (len > 0) {

                                    try {
                                        outStream.write(buf, 0, len);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    } else {
                        // read returns -1 at end of file, which ends the loop just as clearing
                        // decoding does.
                        LogUtil.error("Mp3SoftDecoding", " decoder, read buf fail");
                        break;
                    }
                }
                // Resamples the last partial chunk so the end of the track is also written.
                if (resampleId != 0 && dataBuffer.getDataLength() > 0) {
                    byte[] rest = new byte[dataBuffer.getDataLength()];
                    dataBuffer.read(rest);
                    int len = AudioJNI.resampleBuffer(resampleId, rest, rest.length, buf);
                    if (len > 0) {
                        try {
                            outStream.write(buf, 0, len);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                inChannel.close();
                mp3File.close();
                if (44100 != sampleRate && needResample) {
                    AudioJNI.freeResampler(resampleId);
                    resampleId = 0;

                }
                AudioJNI.freeLameDecoder(decoderId);
                decoderId = 0;
                // The event fires after the input is closed and the native handles are freed, but
                // before busy is cleared.
                if (decodeEvent != null)
                    decodeEvent.onEvent();
                busy = false;
                if (align) {

                    new File(filePath).delete();
                }
                LogUtil.debug("Mp3SoftDecoding", " --- deode use time : " + System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (mp3File != null) mp3File.close();
                } catch (IOException ignored) {
                }
                if (resampleId != 0) AudioJNI.freeResampler(resampleId);
                if (decoderId != 0) AudioJNI.freeLameDecoder(decoderId);
                decoderId = 0;
                busy = false;
            }
        }
    }
    /**
     * Writes still in progress after the output is closed throw, and run catches and logs them. It
     * waits up to 2 s for run to exit, interrupts the thread if it is still alive, then releases
     * the busy slot.
     */
    public final void free() {
        try {
            if (outStream != null) {

                outStream.close();
                outStream = null;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        decoding = false;
        long time = System.currentTimeMillis();
        try {
            join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (isAlive()) {
            interrupt();
            LogUtil.error("Mp3SoftDecoding", "call free, but thread is alive");
        }
        busy = false;
        Log.i("TEST", "Mp3SoftDecoding free  " + (System.currentTimeMillis() - time));
    }
}
