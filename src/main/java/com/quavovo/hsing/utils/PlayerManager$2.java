/*
 * Background thread that plays a raw PCM file, read as little-endian 16-bit samples, through a new
 * 44100 Hz AudioTrack stored on the manager. Each 4096-byte chunk may be amplified toward the
 * recorder's last measured peak, then widened to stereo and passed through a native reverb before
 * it is written. The manager's pcmStopped and pcmPaused flags are checked between chunks. The
 * listener gets elapsed-time progress, then a completion or error callback.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import android.media.AudioTrack;
import android.os.SystemClock;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;

class PlayerManager$2 extends Thread
{
    public final PlayerManager manager;
    public final String path;

    public PlayerManager$2(PlayerManager playerManager, final String path) {
        super("PlayerPcmThread");
        this.manager = playerManager;
        this.path = path;
    }

    @Override
    public final void run() {
        final String path = this.path;
        final PlayerManager manager = this.manager;
        super.run();
        FileChannel channel = null;
        long reverb = 0L;
        try {
            // Both flags are reset first, so a stop or pause left over from an earlier run does
            // not end this run at once.
            manager.pcmPaused = false;
            manager.pcmStopped = false;
            channel = new RandomAccessFile(path, "r").getChannel();
            final ByteBuffer byteBuffer = ByteBuffer.allocate(4096);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            final byte[] monoBuffer = new byte[4096];
            final byte[] stereoBuffer = new byte[4096 * 2];
            final int minBufferSize = AudioTrack.getMinBufferSize(44100, 12, 2);
            // Any track the manager already holds is stopped and released before the new one
            // replaces it in the shared field.
            if (manager.audioTrack != null) {
                manager.audioTrack.stop();
                manager.audioTrack.release();
            }
            (manager.audioTrack = new AudioTrack(3, 44100, 12, 2, minBufferSize, 1)).play();
            final int peakLevel = RecorderManager.getInstance().peakLevel;
            float gain;
            // Gain scales the recorded peak up to 25000. A peak of 12500 gives a gain of 2.0. No
            // measurement (-1), a peak of 0, or a peak of 25000 or more leaves the gain at 1.0.
            if (peakLevel > 0 && peakLevel < 25000) {
                gain = 25000.0f / peakLevel;
            }
            else {
                gain = 1.0f;
            }
            reverb = AudioJNI.newReverb(4);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // The loop ends when pcmStopped is set or when read returns 0, or -1 at end of file.
            while (!manager.pcmStopped && channel.read(byteBuffer) > 0) {
                // time spent paused does not count as progress
                while (!manager.pcmStopped && manager.pcmPaused) {
                    Thread.sleep(500L);
                    elapsedRealtime += 500L;
                }
                // position is the number of bytes read in this round, at most 4096. rewind lets
                // them be read back from the start.
                final int position = byteBuffer.position();
                byteBuffer.rewind();
                if (gain > 1.0f) {
                    // Each sample is read as a little-endian short, scaled, and stored at the two
                    // byte offsets it came from, low byte first.
                    while (byteBuffer.position() < position) {
                        final short sample = (short) (byteBuffer.getShort() * gain);
                        monoBuffer[byteBuffer.position() - 2] = (byte) (sample & 0xFF);
                        monoBuffer[byteBuffer.position() - 2 + 1] = (byte) ((sample >> 8) & 0xFF);
                    }
                    byteBuffer.clear();
                }
                else {
                    // After rewind the limit is still 4096, so all 4096 bytes are copied,
                    // including stale ones past position; the fill below zeroes those.
                    byteBuffer.get(monoBuffer);
                    byteBuffer.clear();
                }
                // A short final chunk is padded with silence. A 1000-byte tail leaves bytes 1000
                // to 4095 at 0, and a full 8192-byte stereo block is still written.
                Arrays.fill(monoBuffer, position, monoBuffer.length, (byte) 0);
                AudioJNI.convertToStereo(monoBuffer, stereoBuffer);
                AudioJNI.applyReverb(reverb, stereoBuffer, stereoBuffer.length);
                manager.audioTrack.write(stereoBuffer, 0, stereoBuffer.length);
                final PlayerManager.OnPlayerListener listener = manager.listener;
                if (listener != null) {
                    // Progress is elapsed wall time in milliseconds against a total of 1. The
                    // MediaPlayer path instead passes position and duration.
                    listener.onProgress2(SystemClock.elapsedRealtime() - elapsedRealtime, 1L);
                }
            }
            // On a normal end the reverb, track and file are freed. Completion is reported only
            // when the loop reached end of file rather than seeing pcmStopped.
            AudioJNI.freeReverb(reverb);
            reverb = 0L;
            manager.audioTrack.stop();
            manager.audioTrack.release();
            channel.close();
            manager.audioTrack = null;
            if (!manager.pcmStopped) {
                final PlayerManager.OnPlayerListener listener = manager.listener;
                if (listener != null) {
                    listener.onPlayCompleted();
                }
            }
        }
        catch (Exception ex2) {
            // The error path frees each resource that was created, with each step guarded so one
            // failure does not skip the rest, and then reports onPlayError.
            if (reverb != 0L) {
                AudioJNI.freeReverb(reverb);
            }
            try {
                if (channel != null) {
                    channel.close();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                manager.audioTrack.stop();
                manager.audioTrack.release();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            manager.audioTrack = null;
            ex2.printStackTrace();
            final PlayerManager.OnPlayerListener listener = manager.listener;
            if (listener != null) {
                listener.onPlayError();
            }
        }
        finally {
            manager.audioTrack = null;
        }
    }
}
