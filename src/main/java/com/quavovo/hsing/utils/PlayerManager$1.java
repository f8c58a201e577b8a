/*
 * Prepared-listener for PlayerManager's MediaPlayer. When asynchronous preparation ends, it starts
 * playback, applies the mute setting and makes sure the progress loop is running.
 */
package com.quavovo.hsing.utils;

import android.media.MediaPlayer;

class PlayerManager$1 implements MediaPlayer.OnPreparedListener
{
    public final PlayerManager manager;

    public PlayerManager$1(PlayerManager playerManager) {
        this.manager = playerManager;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        final PlayerManager manager = this.manager;
        final MediaPlayer mediaPlayer = manager.mediaPlayer;
        // The identity check drops callbacks from a player that stop() has released and nulled.
        // Playback is also skipped if it was stopped or paused during preparation.
        if (mediaPlayer == mp && !manager.stopped && !manager.paused) {
            // Duration is read here because it is only valid after preparation. The progress loop
            // reports nothing while it is 0.
            manager.durationMs = mediaPlayer.getDuration();
            final int seekPositionMs = manager.seekPositionMs;
            if (seekPositionMs > 0) {
                mediaPlayer.seekTo(seekPositionMs);
            }
            mediaPlayer.start();
            final PlayerManager.OnPlayerListener listener = manager.listener;
            if (listener != null) {
                listener.onPlayStarted(manager.playingUserId);
            }
            final boolean muted = manager.muted;
            manager.muted = muted;
            try {
                // Volume is applied only once playback is running: 0 on both channels when muted,
                // full volume otherwise.
                if (manager.mediaPlayer != null && manager.mediaPlayer.isPlaying()) {
                    if (muted) {
                        manager.mediaPlayer.setVolume(0.0f, 0.0f);
                    }
                    else {
                        manager.mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // PlayerManager.run sets threadRunning itself and loops until stopped, so this check
            // avoids starting a second loop while one runs.
            if (!manager.threadRunning) {
                new Thread(manager).start();
            }
        }
    }
}
