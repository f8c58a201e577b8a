/*
 * Plays one remote audio clip at a time for a user id. play() maps the URL to a cached file and
 * downloads the file if it is absent. The local path goes to a shared MediaPlayer, which is
 * prepared asynchronously and started by PlayerManager$1. startPcmPlayback instead plays a raw PCM
 * file on its own thread. The stopped, paused and loading flags are shared between callers, the
 * download callback, the prepared listener and the progress loop in run. playCount tracks active
 * plays through paired acquire and release calls that message KRoomCore.
 */
package com.quavovo.hsing.utils;

import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Player
 */


public class PlayerManager implements DownloadExecutor.OnDownloadListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, Runnable {

    public interface OnPlayerListener {

        void onFileReady(String path);

        void onPlayError();

        void onPlayStarted(int uid);

        void onProgress2(long time, long total);

        void onPlayCompleted();
    }

    public OnPlayerListener listener;
    /**
     * This start offset is applied by the prepared listener when it is above 0; play() resets it
     * to 0.
     */
    public int seekPositionMs;
    public int playingUserId;
    /**
     * Used only in the finish report. stop() sends that report only when both this and
     * playingUserId are non-zero.
     */
    public int peerUserId;
    public boolean muted;
    public boolean paused;
    /**
     * True from the start of a download until onComplete; isPlaying counts it as playing.
     */
    public boolean loading;
    public boolean stopped;
    public boolean looping;
    public MediaPlayer mediaPlayer;
    public int durationMs;
    /**
     * Held by stop() while it releases the player and by the progress loop while it reads
     * position, so the two do not overlap.
     */
    public final Object lock = new Object();
    public AudioTrack audioTrack;
    /**
     * Read by the PCM thread between chunks; the thread resets both when it starts.
     */
    public boolean pcmPaused;
    public boolean pcmStopped;
    public boolean reportEnabled = true;
    /**
     * Written only by run(), and checked by the prepared listener before it starts a progress
     * loop.
     */
    public boolean threadRunning = false;
    public final AtomicInteger playCount = new AtomicInteger(0);

    /**
     * Returns true while a download is in flight even though the player is idle. An exception from
     * a released player yields false.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if ((mediaPlayer != null) && (loading || mediaPlayer.isPlaying())) {
                isPlaying = true;
            }
        } catch (Exception e) {
            //
        }
        return isPlaying;
    }

    public void play(int uid, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A paused play for the same positive user id resumes the existing player. A uid of 0 or
        // below always reloads.
        if ((paused) && (!stopped) && (uid > 0) && (uid == playingUserId)) {
            resume();
            return;
        }
        // Taken before the download so the count also covers download time. It is released on
        // completion, error, failed start or stop, or here when a play still running is replaced.
        if (loading || isPlaying()) {
            releasePlayLock();
        }
        acquirePlayLock();
        playingUserId = uid;
        stopped = false;
        seekPositionMs = 0;
        // The last "/name.mp3" match in the URL names the cache file. For uid 7 and ".../abc.mp3",
        // the name is "7abc.mp3.sound"; a URL with no match gives "7.sound".
        String reg = "/\\w*.mp3";
        String urlHash = "";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(url);
        while (m.find()) {
            urlHash = m.group();
        }
        String fileName = uid + urlHash.replace("/", "") + ".sound";
        File file = new File(FileUtil.soundPath(), fileName);
        // A missing or empty file is downloaded. onComplete later starts playback with the
        // downloaded path.
        if (!file.exists() || file.length() < 1) {
            loading = true;
            Downloader.getInstance().startDownload(url, uid, fileName, FileUtil.soundPath(), this, true, true);
        } else {
            if (listener != null) {
                listener.onFileReady(file.getAbsolutePath());
            }
            WorksPlayCache cache = WorksPlayCache.getInstance();
            try {
                cache.addCacheFile("cache_sound", file.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            startPlayback(file.getPath());
        }
    }

    /**
     * One MediaPlayer is reused. It is created with its listeners once, then stopped and reset
     * before each new source, because setDataSource needs the reset state.
     */
    public void startPlayback(String path) {
        stopped = false;
        paused = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(new PlayerManager$1(this));
        }
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setLooping(looping);
            mediaPlayer.setDataSource(path);
            // Playback begins only when preparation finishes, in the PlayerManager$1 listener.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failed start releases the play count, estimates a duration from the file size and
            // reports an error. It deletes the file if it lies in the sound cache, so the next
            // play downloads it again.
            releasePlayLock();
            if (path != null) {
                // The estimate is bytes * 8000 / 114688 ms, so a 114688-byte file gives 8000 ms.
                durationMs = (int) (new File(path).length() * 1000 * 8 / (56 * 2048));
            }
            if (listener != null) {
                listener.onPlayError();
            }
            try {
                if (!TextUtils.isEmpty(path) && path.startsWith(FileUtil.soundPath())) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Under the count's monitor, a negative count is clamped to 0 before incrementing, and
     * KRoomCore gets sendHandlerMsg2 on every acquire.
     */
    public void acquirePlayLock() {
        synchronized (playCount) {
            int old = playCount.get();
            if (old < 0) old = 0;
            playCount.set(++old);
            KRoomCore.getInstance().sendHandlerMsg2(this);
        }
    }

    /**
     * The count never drops below 0. A count of 0 is treated as 1, so an extra release leaves 0
     * and still sends sendHandlerMsg3.
     */
    public void releasePlayLock() {
        synchronized (playCount) {
            int old = playCount.get();
            if (old < 1) old = 1;
            playCount.set(--old);
            if (old == 0) KRoomCore.getInstance().sendHandlerMsg3(this);
        }
    }

    /**
     * onPlayStarted fires before the thread opens the file. Progress, completion and errors then
     * come from PlayerManager$2.
     */
    public void startPcmPlayback(final String path) {
        if (listener != null) {
            listener.onPlayStarted(playingUserId);
        }
        new PlayerManager$2(this, path).start();
    }

    /**
     * finish is 1 for a natural end and 0 for a stop. Times are whole seconds, so 65432 ms becomes
     * 65.
     */
    public void reportPlayFinish(int finish) {
        if (reportEnabled) {
            MediaPlayer mp = mediaPlayer;
            if (mp != null) {
                int playSecond = mp.getCurrentPosition() / 1000;
                int totalSecond = durationMs / 1000;
                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "bottle.playFinish");
                params.put("token", ArbChatApplication.instance.getToken());
                params.put("usid", playingUserId);
                params.put("touid", peerUserId);
                params.put("finish", finish);
                // a finished play reports the whole duration
                params.put("play_second", finish == 1 ? totalSecond : playSecond);
                params.put("total_second", totalSecond);
                HttpsUtils.sendRequest(Constants.apiUrl, "bottle.playFinish", HttpsUtils.HttpMethod.GET, params,
                        new ReportUtil$7(), 0, null);
            }
        }
    }

    /**
     * Re-acquires the play count and restarts the same player without preparing it again; any
     * exception is ignored.
     */
    public void resume() {
        try {
            acquirePlayLock();
            paused = false;
            if (mediaPlayer != null) mediaPlayer.start();
            if (listener != null) listener.onPlayStarted(playingUserId);
        } catch (Exception e) {
        }
    }

    /**
     * stopped is set before the player is released under lock. The progress loop checks stopped
     * inside the same lock, so it never reads a released player.
     */
    public void stop() {
        try {
            releasePlayLock();
            stopped = true;
            paused = false;
            synchronized (lock) {
                if (mediaPlayer != null) {
                    // The report is sent before the player stops, while its current position can
                    // still be read.
                    if (isPlaying() && playingUserId != 0 && peerUserId != 0) {
                        reportPlayFinish(0);
                    }
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public final void onProgress(long offset, long max, long speed, String url) {
    }

    /**
     * A state of 1 is a failed download. Any other state means url is the local path of the
     * finished file.
     */
    @Override
    public final void onComplete(long id, int state, String url) {
        loading = false;
        if (state == 1) {
            if (listener != null) listener.onPlayError();
            releasePlayLock();
        } else {
            // Playback starts only if the download still matches the current user and nothing
            // stopped or paused it meanwhile; the file is cached either way.
            if (id == playingUserId && !stopped && !paused) {
                startPlayback(url);
            }
            if (listener != null) listener.onFileReady(url);
            WorksPlayCache cache = WorksPlayCache.getInstance();
            File file = new File(url);
            try {
                cache.addCacheFile("cache_sound", file.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (this.mediaPlayer != null) {
            boolean isLooping = this.mediaPlayer.isLooping();
        }
        // A natural end releases the count and sets stopped so the progress loop exits, then
        // reports finish with the full duration.
        releasePlayLock();
        stopped = true;
        if (listener != null) listener.onPlayCompleted();
        reportPlayFinish(1);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayLock();
        stopped = true;
        if (listener != null) listener.onPlayError();
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    /**
     * Progress loop on its own thread: every 20 ms it reports position and duration while playing,
     * and it exits once stopped is set.
     */
    @Override
    public void run() {
        threadRunning = true;
        while (!stopped) {
            MediaPlayer mp = mediaPlayer;
            synchronized (lock) {
                if (listener != null && mp != null && !paused && !stopped && durationMs > 0) {
                    listener.onProgress2(mp.getCurrentPosition(), durationMs);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        threadRunning = false;
    }

}
