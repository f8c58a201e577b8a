/*
 * Keeps one shared background-music player for the whole room. play, pause, switchPlay, playNext
 * and playPrevious all end in play or pause, which drive RadioImpl's mixing and then call
 * setPlayState to tell every PlayChanger the new state and currentMusic. deleteMusics edits the
 * play list, stops the song if it was deleted, and sends the new list to each MusicCallBack.
 * scanLocalMusic reads the media store inside a task posted to BgHandler and reports what it found
 * to the same callbacks, without adding those songs to playList.
 */
package com.telletor.kroom;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.db.BgmLocalDbHelper;
import com.telletor.kroom.entity.BgmMusicInfo;
import com.telletor.utils.BgHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The room's background music: the play list, the local songs found by a scan, and playback through
 * the room's audio mixing. States handed to PlayChanger: 0 idle, 1 playing, 2 paused.
 */
public class LocalMusicManager {

    /**
     * Created when the class loads, so all screens read and change the same lists and play state.
     */
    public static final LocalMusicManager instance = new LocalMusicManager();

    /**
     * Both listener lists keep insertion order. Notifications loop over copies, so a listener may
     * change a list while it is being called.
     */
    public final ArrayList<MusicCallBack> callBacks = new ArrayList<>();
    public final ArrayList<PlayChanger> playChangers = new ArrayList<>();
    public final ArrayList<BgmMusicInfo> playList = new ArrayList<>();
    /**
     * play sets currentMusic and playingMusic together, and deleteMusics clears them together;
     * pause keeps them so switchPlay can start the same song again.
     */
    public BgmMusicInfo currentMusic;
    public BgmMusicInfo playingMusic;
    /** 0 list loop, 1 single cycle, 2 shuffle. */
    public int playMode = 0;
    /** 0..100; the last volume above 0, so unmuting can restore it. */
    public int musicVolume = 50;
    /**
     * Changed only through setPlayState, so every change reaches the PlayChangers.
     */
    private int playState = 0;
    private final Random random = new Random();

    public boolean isPlaying() {
        return playState == 1;
    }

    /**
     * contains compares with equals, so a callback that is already registered is not added or
     * notified twice.
     */
    public void addCallBack(MusicCallBack callBack) {
        if (!callBacks.contains(callBack)) callBacks.add(callBack);
    }

    public void addPlayChanger(PlayChanger changer) {
        if (!playChangers.contains(changer)) playChangers.add(changer);
    }

    /**
     * A copy, so callers cannot change playList through it.
     */
    public ArrayList<BgmMusicInfo> getPlayList() {
        return new ArrayList<>(playList);
    }

    public void play(BgmMusicInfo music, boolean fromList) {
        // A null song does nothing; this is how playNext and playPrevious end on an empty list.
        if (music == null) return;
        currentMusic = music;
        playingMusic = music;
        RadioImpl.getInstance().startMixing(music.mp3Path);
        // Each play applies musicVolume, so a mute done with setVolume(0) ends at the next song.
        RadioImpl.getInstance().setMixingVolume(musicVolume);
        setPlayState(1);
    }

    public void pause() {
        // Acts only while playing, so pausing an idle or paused player sends no extra
        // notification.
        if (playState != 1) return;
        RadioImpl.getInstance().stopMixing();
        setPlayState(2);
    }

    public void switchPlay() {
        if (isPlaying()) {
            pause();
        } else if (currentMusic != null) {
            play(currentMusic, true);
        } else if (!playList.isEmpty()) {
            play(playList.get(0), true);
        }
    }

    public void playNext() {
        play(neighbour(1), true);
    }

    public void playPrevious() {
        play(neighbour(-1), true);
    }

    /** The song step places away from the current one, after the play mode. */
    private BgmMusicInfo neighbour(int step) {
        if (playList.isEmpty()) return null;
        // This is -1 when currentMusic is null or no longer in the list.
        int index = playList.indexOf(currentMusic);
        // Single cycle repeats the song only if it is still in the list; otherwise the list steps
        // below apply.
        if (playMode == 1 && index >= 0) return currentMusic;
        // Shuffle can pick the current song again.
        if (playMode == 2) return playList.get(random.nextInt(playList.size()));
        int size = playList.size();
        // Wraps in both directions. With size 3, index 0 and step -1: (-1 % 3 + 3) % 3 = 2, the
        // last song. With index -1 and step 1 the result is 0, the first song.
        return playList.get(((index + step) % size + size) % size);
    }

    public void setVolume(int volume) {
        // Volume 0 or less goes to the mixer but leaves musicVolume unchanged, so 50 then 0 keeps
        // 50 for the next play.
        if (volume > 0) musicVolume = volume;
        RadioImpl.getInstance().setMixingVolume(volume);
    }

    public void deleteMusics(List<BgmMusicInfo> musics) {
        // removeAll uses equals and removes every copy of each song.
        playList.removeAll(musics);
        if (currentMusic != null && musics.contains(currentMusic)) {
            // Mixing is stopped only while playing, because pause has already stopped it. A paused
            // song that is deleted still goes to state 0.
            if (isPlaying()) RadioImpl.getInstance().stopMixing();
            currentMusic = null;
            playingMusic = null;
            setPlayState(0);
        }
        BgmLocalDbHelper.getInstance().removeMusicInfos(new ArrayList<>(musics));
        for (MusicCallBack callBack : new ArrayList<>(callBacks)) {
            // Each callback gets its own copy of the list.
            callBack.onPlayListChanged(getPlayList());
        }
    }

    /** Lists the device's audio files off the main thread and hands them to the callbacks. */
    public void scanLocalMusic() {
        BgHandler.postNow(() -> {
            ArrayList<BgmMusicInfo> found = new ArrayList<>();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
            // try-with-resources closes the cursor, and a null cursor just ends the loop.
            try (Cursor cursor = ArbChatApplication.instance.getContentResolver()
                    .query(uri, columns, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    BgmMusicInfo info = new BgmMusicInfo();
                    // The indexes 0 to 3 follow the order of the columns array.
                    info.id = cursor.getLong(0);
                    info.name = cursor.getString(1);
                    info.duration = cursor.getLong(2);
                    info.mp3Path = cursor.getString(3);
                    // The media store URI of the row, for example EXTERNAL_CONTENT_URI with id 42
                    // appended.
                    info.coverUri = ContentUris.withAppendedId(uri, info.id);
                    found.add(info);
                }
            } catch (RuntimeException ignored) {
                // no permission or no media provider: the scan finds nothing
            }
            for (MusicCallBack callBack : new ArrayList<>(callBacks)) {
                // Each callback gets its own copy. A failed query still reports an empty list.
                callBack.onScanCompleted(new ArrayList<>(found));
            }
        });
    }

    private void setPlayState(int state) {
        // Notifies even when the state does not change, for example play while already playing
        // sends 1 again with the new song.
        playState = state;
        for (PlayChanger changer : new ArrayList<>(playChangers)) {
            changer.onPlayChanged(state, currentMusic);
        }
    }

    /** Play list and scan results; each screen overrides the names it uses. */
    public interface MusicCallBack {
        /**
         * The default methods run as a chain: onPlayListChanged, then onMusicListUpdated, then
         * updateMusicList, then onMusicListLoaded. A screen that overrides an earlier name stops
         * the chain there.
         */
        default void onPlayListChanged(ArrayList<BgmMusicInfo> list) {
            onMusicListUpdated(list);
        }

        default void onMusicListUpdated(ArrayList<BgmMusicInfo> list) {
            updateMusicList(list);
        }

        default void updateMusicList(ArrayList<BgmMusicInfo> list) {
            onMusicListLoaded(list);
        }

        default void onMusicListLoaded(ArrayList<BgmMusicInfo> list) {
        }

        /**
         * Scan results follow their own chain, which ends in onMusicListRefreshed.
         */
        default void onScanCompleted(ArrayList<BgmMusicInfo> list) {
            onMusicListRefreshed(list);
        }

        default void onMusicListRefreshed(ArrayList<BgmMusicInfo> list) {
        }
    }

    public interface PlayChanger {
        /**
         * Forwards to updatePlayState unless overridden.
         */
        default void onPlayChanged(int playState, BgmMusicInfo music) {
            updatePlayState(playState, music);
        }

        default void updatePlayState(int playState, BgmMusicInfo music) {
        }
    }
}
