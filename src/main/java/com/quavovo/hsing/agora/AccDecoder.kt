/*
 * Turns an accompaniment file into a 44.1 kHz stereo WAV at Constants.videoDecWavePath on one
 * background HandlerThread, then reports that path and the current music id through the callback.
 * playAcc posts decode. For a non-MP3 file, decode copies it unchanged. For an MP3, it opens
 * native LAME and resampler handles and calls AudioJNI.decodeBeatFile with this object as the
 * BeatCallback. onDataCallback passes chunks to dec, which writes PCM after a reserved 44-byte
 * header that is filled in once decoding ends. The volatile mDestroy and mStopAccomImmediately
 * flags, set from other threads, cut a running decode short and make it delete its output instead
 * of reporting it.
 */
package com.quavovo.hsing.agora

import JNI.pack.AudioJNI
import android.os.Handler
import android.os.HandlerThread
import com.ElvoTra.AudioProcess.DataBuffer
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.Keep
import java.io.File
import java.io.RandomAccessFile

@Keep
open class AccDecoder(private val callback: (String,Int) -> Unit) : BeatCallback {
    private val DEFAULT_SAMPLE_RATE = 44100
    /**
     * Native resampler handle, created in dec only when the source rate differs from 44100 and
     * freed in decode's finally block.
     */
    var mResampleId: Long = 0
    /**
     * Native LAME decoder handle; 0 means no decoder is open, which decode's finally block checks
     * before freeing.
     */
    var lameDecoderId: Long = 0
    var mSrcBuf: ByteArray? = null
    private var mSrcBufLen = 0
    /**
     * Stays true until the native decoder reports a positive sample rate; until then dec writes no
     * PCM.
     */
    var mOnceSR = true
    var mResampleBuf = ByteArray(48000)
    /**
     * Collects decoded PCM between resampler calls so the resampler always gets whole blocks of
     * mSrcBufLen bytes.
     */
    var mBufForResampler = DataBuffer(96000)
    var mSampleRate = DEFAULT_SAMPLE_RATE
    private var mOutFile: RandomAccessFile? = null
    @Volatile
    private var mDestroy = false
    @Volatile
    private var mStopAccomImmediately: Boolean = false
    private var mHandler: Handler? = null
    private var mPlayMusicId: Int = 0

    init {
        // Decode jobs, stop cleanup and destroy cleanup all run in order on this one thread, so a
        // new decode never overlaps the previous one.
        val thread = HandlerThread("bg_thread")
        thread.start()
        mHandler = Handler(thread.looper)
    }

    private fun dec(musBuf: ByteArray, pcm_buffer: ByteArray) {
        val decLen: Int = AudioJNI.decodeLame(lameDecoderId, musBuf, pcm_buffer)
        //check first audio sample rate
        if (mOnceSR) {
            val sampleRate = AudioJNI.readSampleRate(lameDecoderId)
            if (sampleRate > 0) {
                mSampleRate = sampleRate
                // Block size fed to the resampler; mSrcBuf is allocated once at this size and
                // reused.
                mSrcBufLen = 4096
                if (sampleRate != DEFAULT_SAMPLE_RATE) {
                    mResampleId = AudioJNI.newResampler(sampleRate, DEFAULT_SAMPLE_RATE)
                }
                mOnceSR = false
            }
        }
        if (!mOnceSR) {
            if (decLen > 0) {
                if (DEFAULT_SAMPLE_RATE != mSampleRate) {
                    //need do resampling
                    mBufForResampler.appendData(decLen, pcm_buffer)
                    if (mSrcBuf == null) {
                        mSrcBuf = ByteArray(mSrcBufLen)
                    }
                    // Drains only whole blocks: after 5000 new bytes, one 4096-byte block is
                    // resampled and 904 bytes wait in the buffer for the next call.
                    while (true) {
                        if (mBufForResampler.getDataLength() < mSrcBufLen) {
                            break
                        }
                        mBufForResampler.read(mSrcBuf!!)
                        val len = AudioJNI.resampleBuffer(
                            mResampleId,
                            mSrcBuf!!,
                            mSrcBuf!!.size,
                            mResampleBuf
                        )
                        if (len > 0) mOutFile?.write(mResampleBuf, 0, len)
                    }
                } else {
                    mOutFile?.write(pcm_buffer, 0, decLen)
                }
            }
        }
    }

    private fun decode(musicPath: String, isMp3File: Boolean) {
        // playAcc set this flag to halt any earlier decode; it is cleared here because the new job
        // is now the running one.
        mStopAccomImmediately = false
        var failed = false
        if (!isMp3File) {
            FileUtil.copyFile(musicPath, Constants.videoDecWavePath)
        } else {
            try {
                lameDecoderId = AudioJNI.newLameDecoder()
                // setLength reserves the 44 header bytes, and the seek makes all PCM land after
                // them.
                mOutFile = RandomAccessFile(Constants.videoDecWavePath, "rw").apply {
                    setLength(WAVE_FILE_LENGTH)
                }
                mOutFile?.seek(WAVE_FILE_LENGTH)
                mBufForResampler = DataBuffer(96000)
                mResampleBuf = ByteArray(48000)
                mSampleRate = DEFAULT_SAMPLE_RATE
                mOnceSR = true
                AudioJNI.decodeBeatFile(ArbChatApplication.instance, musicPath, this)
                // The PCM length is the file pointer minus the header size, read after
                // decodeBeatFile has returned.
                val totalAudioLayLen = mOutFile!!.filePointer - WAVE_FILE_LENGTH
                mOutFile?.seek(0L)
                mOutFile?.write(
                    writeWaveFileHeader(
                        totalAudioLayLen, DEFAULT_SAMPLE_RATE.toLong(),
                        2
                    )
                )
                mOutFile?.close()
            } catch (e: Exception) {
                e.printStackTrace()
                failed = true
                runCatching { mOutFile?.close() }
            } finally {
                // Mirrors the creation rule in dec: a resampler exists only if the detected rate
                // differed from 44100.
                if (mSampleRate != DEFAULT_SAMPLE_RATE) {
                    AudioJNI.freeResampler(mResampleId)
                    mSampleRate = DEFAULT_SAMPLE_RATE
                }
                if (lameDecoderId != 0L) {
                    AudioJNI.freeLameDecoder(lameDecoderId)
                    lameDecoderId = 0
                }
            }
        }
        // A stop or destroy that arrived during decoding makes the output be deleted instead of
        // handed to the callback.
        if (mDestroy || mStopAccomImmediately) {
            mPlayMusicId = 0
            FileUtil.deleteFolder(File(Constants.videoDecWavePath))
            FileUtil.deleteFile(Constants.videoDecLrcPath)
        } else if (!failed) {
            callback(Constants.videoDecWavePath,mPlayMusicId)
        }
    }

    /**
     * 任何一个wav文件都有44字节的文件头
     *
     * @param totalAudioLen   除去文件头的音频数据大小（byte[]数组的长度）
     * @param sampleRate      采样率（采样频率）
     * @param channels        声道数
     */
    private fun writeWaveFileHeader(totalAudioLen: Long, sampleRate: Long, channels: Int): ByteArray {
        // The RIFF size counts everything after its own 8 bytes, which is 36 more header bytes
        // plus the data, so 1,000,000 PCM bytes give 1,000,036.
        val totalDataLen = totalAudioLen + 36
        // Counts 2 bytes per sample, so 44100 Hz stereo gives 44100 × 2 × 2 = 176,400 bytes per
        // second.
        val byteRate = sampleRate * 2 * channels

        // Little-endian fields in order: fmt chunk size 16, format 1 (PCM), channels, sample rate,
        // byte rate, block align 4, 16 bits per sample, then the data chunk length.
        return byteArrayOf(
            'R'.toByte(),
            'I'.toByte(),
            'F'.toByte(),
            'F'.toByte(),
            (totalDataLen and 0xff).toByte(),
            (totalDataLen shr 8 and 0xff).toByte(),
            (totalDataLen shr 16 and 0xff).toByte(),
            (totalDataLen shr 24 and 0xff).toByte(),
            'W'.toByte(), 'A'.toByte(), 'V'.toByte(), 'E'.toByte(),
            'f'.toByte(),
            'm'.toByte(),
            't'.toByte(),
            ' '.toByte(),
            16,
            0,
            0,
            0,
            1,
            0,
            channels.toByte(), 0,
            (sampleRate and 0xffL).toByte(),
            (sampleRate shr 8 and 0xffL).toByte(),
            (sampleRate shr 16 and 0xffL).toByte(),
            (sampleRate shr 24 and 0xffL).toByte(),
            (byteRate and 0xffL).toByte(),
            (byteRate shr 8 and 0xffL).toByte(),
            (byteRate shr 16 and 0xffL).toByte(),
            (byteRate shr 24 and 0xffL).toByte(),
            4,
            0,
            16,
            0,
            'd'.toByte(), 'a'.toByte(), 't'.toByte(), 'a'.toByte(),
            (totalAudioLen and 0xffL).toByte(),
            (totalAudioLen shr 8 and 0xffL).toByte(),
            (totalAudioLen shr 16 and 0xffL).toByte(),
            (totalAudioLen shr 24 and 0xffL).toByte()
        )
    }

    fun destroy() {
        mDestroy = true
        // Dropping queued jobs first makes the cleanup the next job. After it runs, the looper
        // quits and mHandler becomes null, so the ?. posts in playAcc and stopAccDec then do
        // nothing.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler?.post { runDestroyCleanup(this) }
    }


    companion object {
        private const val WAVE_FILE_LENGTH = 44L
        private fun runDestroyCleanup(accDecoder: AccDecoder) {
            FileUtil.deleteFolder(File(Constants.videoDecWavePath))
            accDecoder.mHandler?.looper?.quit()
            accDecoder.mHandler = null
        }

        private fun runStopCleanup() {
            FileUtil.deleteFolder(File(Constants.videoDecWavePath))
        }
    }

    override fun onDataCallback(playBuf: ByteArray) {
        var size = playBuf.size
        // playBuf goes to dec in 128-byte pieces: 300 bytes become pieces of 128, 128 and 44, and
        // the last piece is copied to its exact length.
        val tmpBuf = ByteArray(128)
        val pcm_buffer = ByteArray(20480)
        var index = 0
        // Either flag ends the loop before the next piece, so a stop or destroy also interrupts a
        // long buffer.
        while (!mDestroy && !mStopAccomImmediately) {
            val len = Math.min(tmpBuf.size, size)
            if (len > 0) {
                System.arraycopy(playBuf, index, tmpBuf, 0, len)
                index += len
                size -= len
                dec(if (len == tmpBuf.size) tmpBuf else tmpBuf.copyOf(len), pcm_buffer)
            } else {
                break
            }
        }
    }

    fun playAcc(id: Int,path: String, isMp3: Boolean) {
        // Setting the flag stops a decode already running on the background thread; decode clears
        // it when the new job starts.
        mStopAccomImmediately = true
        mHandler?.post {
            if (!mDestroy) {
                mPlayMusicId =  id
                decode(path, isMp3)
            }
        }
    }

    fun stopAccDec() {
        // Queued jobs are dropped before the
        // folder cleanup is posted.
        mHandler?.removeCallbacksAndMessages(null)
        mStopAccomImmediately = true
        // With the id cleared, a decode that is still finishing reports no stale id.
        mPlayMusicId = 0
        mHandler?.post { runStopCleanup() }
    }
}
