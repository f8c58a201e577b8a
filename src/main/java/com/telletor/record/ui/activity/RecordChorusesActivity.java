/*
 * Records the user's half of a duet over another user's published recording, then hands the result
 * to a publishing screen. On create it fetches song details with a network request, plays the
 * partner's recording from the returned path, and prepares a soft decoder that a background task
 * opens in onFileReady. Tapping the record ring builds an AudioProcess (microphone recorder, file
 * saver, and accompaniment player on an AudioTrack) plus an MP3 compressor writing to music.hsing,
 * and a 100 ms timer drives the ring. The complete button copies that file and launches
 * ReleaseDynamicActivity, whose result closes this screen. softDecoder is guarded by decoderLock
 * because pool threads, onStop and onDestroy all touch it.
 */
package com.telletor.record.ui.activity;

import JNI.pack.AudioJNI;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElvoTra.AudioProcess.AudioDecodeEvent;
import com.ElvoTra.AudioProcess.AudioProcess;
import com.ElvoTra.AudioProcess.AudioSaveFileManage;
import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.AudioProcess.ICompressionCallBack;
import com.ElvoTra.AudioProcess.Mp3CompressionForCorrect;
import com.ElvoTra.AudioProcess.Mp3SoftDecoding;
import com.ElvoTra.Package.XPlayer;
import com.ElvoTra.Package.XPlayerCallback;
import com.ElvoTra.Package.XRecorder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.dynamic.entity.SongInfo;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;
import com.telletor.kroom.KRoomCore;
import com.telletor.record.entity.RecordMusicInfo;
import com.telletor.record.ui.SweepCricleView;
import com.telletor.view.guideview.Guide;
import com.telletor.view.guideview.GuideBuilder;
import com.telletor.view.guideview.SingGuideComponent;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.RecordEventRunnable;

/**
 * Serves as player callback, microphone error sink, decode-event listener and click handler for
 * every control, so most state lives in the public fields below and is shared between UI, timer
 * and pool threads.
 */
public class RecordChorusesActivity extends BasicUmengReportActivity implements XPlayerCallback, XRecorder.MicExceptionCB, AudioDecodeEvent, View.OnClickListener {
    /**
     * Parcelable extra "music_info"; torrentId identifies the partner recording and is later
     * filled in with artist, lyrics and uploader details from the server reply.
     */
    public RecordMusicInfo musicInfo;
    public TextView lyricsText;
    public final static int NO_RESULT = 0;
    public Timer progressTimer;
    /**
     * Maximum take length in milliseconds; it is used as the record ring's max, so 600 timer ticks
     * of 100 ms fill the ring.
     */
    public final int durationLimit = 60 * 1000;
    public SweepCricleView recordProgressView;
    public SweepCricleView playProgressView;
    public ImageView statusIcon;
    public ImageView reRecordButton;
    public ImageView songPlayButton;
    public ImageView completeButton;
    public FrameLayout songLayout;
    /**
     * Gate for recording and decoding: while it is 0, a record tap only shows the loading dialog,
     * onFileReady may open the decoder, and onPlayError aborts the screen.
     */
    public long playPosition = 0;
    /**
     * Set true before audioProcess is released during teardown and false before release from the
     * stop tap.
     */
    public boolean stopRequested = false;

    public AudioProcess audioProcess;
    public Mp3CompressionForCorrect correctCompressor;
    public Mp3SoftDecoding softDecoder;
    /**
     * Monitor for every read and write of softDecoder, so the pool task in onFileReady cannot open
     * a decoder that onStop or onDestroy is freeing.
     */
    private final Object decoderLock = new Object();
    public LoadingDialog loadingDialog5;
    public TextView descText;
    public Guide guide;

    @Override
    public final void releasePlayer() {
        super.releasePlayer();
        // The play button comes back only when the player manager reports a positive
        // playingUserId; a null manager maps to -1, so the button is left as it was.
        if ((playerManager == null ? -1 : playerManager.playingUserId) > 0) {
            songPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Resources are freed here only when the activity is really closing, so it can be paused
        // and backgrounded without losing the decoder or an ongoing take; onDestroy repeats the
        // same steps, and the null checks make the second pass a no-op.
        if (isFinishing()) {
            synchronized (decoderLock) {
                if (softDecoder != null) {
                    softDecoder.free();
                    softDecoder = null;
                }
            }
            if (correctCompressor != null) {
                correctCompressor.shutdown();
                correctCompressor = null;
            }
            if (audioProcess != null) {
                // The flag is raised before release so it already reads true while the process
                // shuts down.
                stopRequested = true;
                audioProcess.release();
                audioProcess = null;
            }
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
        }
    }

    @Override
    public final void onFinish() {
        // Decoder callbacks arrive off the UI thread; both are forwarded as RecordEventRunnable
        // with code 0 for finish and 1 for an event.
        runOnUiThread(new RecordEventRunnable(this, 0));
    }

    @Override
    public final void onEvent() {
        runOnUiThread(new RecordEventRunnable(this, 1));
    }

    @Override
    public final void onProgress() {

    }

    @Override
    public final void onPlayCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Filling the ring to its max and showing the play icon puts the mix preview back
                // to its idle, replayable state.
                playProgressView.setProgress(playProgressView.getMaxProgress());
                statusIcon.setImageResource(R.drawable.record_paly);
            }
        });
    }

    @Override
    public final void onProgress2(final long pos, final long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Max is set on every tick because the duration is only known once playback
                // reports it; both long values are cast to int for the view.
                playProgressView.setMax((int) duration);
                playProgressView.setProgress((int) pos);
            }
        });
    }

    @Override
    public final void onPlayStarted(int songId) {
        // When the song that just started is this activity's partner recording and a saved
        // position exists, playback jumps there; the seek runs on the calling thread, while only
        // the view change is posted to the UI thread.
        if (musicInfo != null && musicInfo.torrentId == songId) {
            if (musicInfo.playTime > 0) {
                seekPlayer(musicInfo.playTime);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                songPlayButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public final void onPlayError() {
        // 伴奏播放失败
        if (playPosition == 0) {
            // Failures after decoding has advanced playPosition are ignored, so only an
            // accompaniment that never played closes the screen.
            showStatus(R.string.record_fail);
            finish();
        }
    }

    @Override
    public final void pausePlayer() {
        super.pausePlayer();
        // Same visibility rule as releasePlayer: the play button reappears only for a user
        // recording with a positive id.
        if ((playerManager == null ? -1 : playerManager.playingUserId) > 0) {
            songPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Registers with the room core before the base setup; onDestroy sends the matching
        // sendHandlerMsg3 just before its own super call.
        KRoomCore.getInstance().sendHandlerMsg2(this);
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole session, since a take can run up to a minute
        // without touches.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        setContentView(R.layout.activity_record_choruses);

        lyricsText = findViewById(R.id.tvLyrics1);
        descText = findViewById(R.id.tvRecordDesc);
        reRecordButton = findViewById(R.id.ivReRecord);
        recordProgressView = findViewById(R.id.recordProgress);
        playProgressView = findViewById(R.id.playProgress);
        statusIcon = findViewById(R.id.ivProgressStatus);
        FrameLayout progressLayout = findViewById(R.id.flProgress);
        completeButton = findViewById(R.id.ivComplete);
        songPlayButton = findViewById(R.id.ivSongPlay);
        songLayout = findViewById(R.id.flSong);
        // Every control routes into onClick, which switches on the view id.
        reRecordButton.setOnClickListener(this);
        recordProgressView.setOnClickListener(this);
        playProgressView.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        songPlayButton.setOnClickListener(this);
        songLayout.setOnClickListener(this);
        lyricsText.setOnClickListener(this);

        lyricsText.setTextColor(textColor);

        Drawable rightDrawable = getResources().getDrawable(R.drawable.black_icon_more_70);
        ToolBarUtil.setupToolbar(getToolbar(), this, "", rightDrawable, navigationListener);
        ToolBarUtil.setActionBarColor(this, Color.TRANSPARENT);
        ToolBarUtil.setLightStyle(getToolbar());

        statusIcon.setImageResource(R.drawable.record_default);

        descText.setText(ArbChatApplication.getResString(R.string.sing_chorus_desc));

        musicInfo = getIntent().getParcelableExtra("music_info");
        // Without the extra there is nothing to sing over, so the else branch below finishes with
        // a failure status.
        if (musicInfo != null) {
            showSongInfo(musicInfo);
            recordProgressView.setMax(durationLimit);
            recordProgressView.setProgress(0);
            playProgressView.setGapTimes(null);
            softDecoder = new Mp3SoftDecoding();
            loadingDialog5 = new LoadingDialog(this);
            loadingDialog5.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            showLoading();
            // The loading dialog cannot be dismissed while song details load, because the reply
            // decides whether the screen stays open.
            loadingDialog.setCancelable(false);
            long usid = musicInfo.torrentId;

            // Asks the server for the published recording identified by torrentId; the reply is
            // handled in the listener below.
            HashMap parame = ApiUtils.createRequestMap("comment.bottleInfo");
            parame.put("usid", usid);

            HttpsUtils.postWithCallback(parame, new OnHttpsListener<BaseRes<SongInfo>>() {


                @Override
                public void onResult(int code, BaseRes<SongInfo> result, int requestId, Object object) {
                    hideKeyboard();
                    SongInfo songInfo = result.response_data;
                    if (songInfo == null || songInfo.us_deleted == 1) {
                        finish();
                        showStatus(R.string.song_deleted);
                        return;
                    }

                    SongInfo.UserSongInfo userSongInfo = null;
                    // Model 1 takes the main part and model 3 the follow part; any other model
                    // leaves userSongInfo null and fails below.
                    if (songInfo.model == 1) {
                        userSongInfo = songInfo.main;
                    } else if (songInfo.model == 3) {
                        userSongInfo = songInfo.follow;
                    }

                    if (userSongInfo == null || TextUtils.isEmpty(userSongInfo.us_path)) {
                        finish();
                        showStatus(R.string.record_fail);
                        return;
                    }

                    if (TextUtils.isEmpty(userSongInfo.us_path)) {
                        finish();
                        showStatus(R.string.record_fail);
                    } else {
                        // Playback starts only if nothing is already playing, and a saved playTime
                        // resumes it; the song metadata is copied and shown either way.
                        if (!isPlaying() && !TextUtils.isEmpty(userSongInfo.us_path)) {
                            musicInfo.path = userSongInfo.us_path;
                            playSound(musicInfo.path, true, (int) musicInfo.uid, (int) musicInfo.torrentId);
                            if (musicInfo.isPlayIng && musicInfo.playTime > 0) {
                                seekPlayer(musicInfo.playTime);
                            }
                        }
                        musicInfo.artist = songInfo.artist;
                        musicInfo.name = songInfo.name;
                        musicInfo.songId = songInfo.music_id;
                        musicInfo.lyricFirst = songInfo.lyric_first;
                        musicInfo.lyricSecond = songInfo.lyric_second;
                        // uid is overwritten after playSound already used the earlier value, so
                        // the playback call keeps the id passed in the extra.
                        musicInfo.uid = userSongInfo.uid;
                        musicInfo.userAvatar = userSongInfo.avatar;
                        musicInfo.userName = userSongInfo.nick;
                        showSongInfo(musicInfo);
                    }
                }

                @Override
                public void onFailure(int code, String msg, int requestId, Object object) {
                    hideKeyboard();
                    finish();
                    showStatus(R.string.record_fail);
                }

            });

            final SweepCricleView progressView = recordProgressView;
            // The flag defaults to true and is cleared only in onDismiss, so the guide keeps
            // reappearing until the user dismisses it once.
            if (progressView != null && LoginedSPUtil.getInstance().getBoolean("is_first_chorus_record", true)) {
                //使新手引导图能弹出来
                progressView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideBuilder guideBuilder = new GuideBuilder();
                        guideBuilder.setTargetView(progressView);
                        // A zero alpha makes the mask around the highlighted ring fully
                        // transparent.
                        guideBuilder.setAlpha(0);

                        guideBuilder.setEnterAnimationId(R.anim.anim_enter_guide);//引导背景的动画
                        guideBuilder.setHighTargetPadding(ViewUtil.dp2px(30.0F));   // 偏移
                        guideBuilder.setHighTargetGraphStyle(1);
                        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onShown() {
                                // Reads the guide field assigned a few lines below; the listener
                                // only fires after show, by which time the field is set.
                                guide.onShown();
                            }

                            @Override
                            public void onDismiss() {
                                LoginedSPUtil.getInstance().saveBoolean("is_first_chorus_record", false);
                            }
                        });
                        guideBuilder.addComponent(new SingGuideComponent());
                        guide = guideBuilder.createGuide();
                        guide.show(RecordChorusesActivity.this);
                    }
                }, 100);


            }
        } else {
            finish();
            showStatus(R.string.record_fail);
        }
    }

    public final void showSongInfo(RecordMusicInfo info) {
        if (info == null) {
            return;
        }
        RecordMusicInfo _info = info;
        ToolBarUtil.setTitleText(getToolbar(), _info.name);
        // Joins the two lyric lines with one newline after trimming trailing newlines from each,
        // so blank gaps do not open between them.
        lyricsText.setText(Utils.formatArgs("%s\n%s", Utils.trimTrailingNewlines(info.lyricFirst), Utils.trimTrailingNewlines(info.lyricSecond)));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        String reportName = ReportUtil.appName;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when launching ReleaseDynamicActivity; its result code is
        // passed on and this screen closes.
        if (requestCode == 1001) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final void resumeReport() {
        String reportName = ReportUtil.appName;
    }

    @Override
    public final void pauseReport() {

    }

    /**
     * Called when a decodable file is ready; the open and start run on a pool thread so the UI
     * thread never blocks on the decoder.
     */
    @Override
    public final void onFileReady(final String szDecodeFileName) {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                synchronized (decoderLock) {
                    // Three bail-outs under the lock: decoder already freed by teardown, decoding
                    // already advanced, or the activity no longer active.
                    if (softDecoder == null) {
                        return;
                    }
                    if (playPosition != 0) {
                        return;
                    }
                    if (!isActive()) {
                        return;
                    }
                    try {
                        // The activity registers itself as the decoder's event listener, which
                        // routes progress back through onFinish and onEvent.
                        softDecoder.open(szDecodeFileName, RecordChorusesActivity.this);

                        softDecoder.decoding = true;
                        softDecoder.start();
                        // Code 0 of RecordChorusesRunnable is posted only after the decoder has
                        // started successfully.
                        runOnUiThread(new RecordChorusesRunnable(RecordChorusesActivity.this, 0));
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showStatus(R.string.record_fail);
                            }
                        });
                        // finish is called from the pool thread, while the status message is
                        // posted to the UI thread.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Milliseconds recorded so far; the timer thread adds 100 per tick, the UI thread reads it for
     * the ring, and the complete button converts it to whole seconds.
     */
    public long elapsedMillis = 0;
    /**
     * Resolved when the activity object is constructed, so ArbChatApplication.instance must
     * already exist by then.
     */
    public final int textColor = ContextCompat.getColor(ArbChatApplication.instance, R.color.pure_white);

    @Override
    public final void onMicError() {
    }

    @Override
    public final void onStart3() {
    }

    @Override
    public final void onDestroy() {
        // Same teardown as onStop, kept here for the path where the activity is destroyed without
        // isFinishing having been true at stop.
        synchronized (decoderLock) {
            if (softDecoder != null) {
                softDecoder.free();
                softDecoder = null;
            }
        }
        if (correctCompressor != null) {
            correctCompressor.shutdown();
            correctCompressor = null;
        }
        if (audioProcess != null) {
            stopRequested = true;
            audioProcess.release();
            audioProcess = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // Unregisters from the room core before the base class tears down.
        KRoomCore.getInstance().sendHandlerMsg3(this);
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivReRecord: {
                // 重新录音
                String reportName = ReportUtil.appName;
                releasePlayer();
                // Returns the screen to its pre-record layout: the record ring cleared and shown,
                // the mix preview and result buttons hidden, the play button visible.
                recordProgressView.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.record_default);
                recordProgressView.setProgress(0);
                playProgressView.setVisibility(View.GONE);
                reRecordButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                songPlayButton.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.flSong:
            case R.id.tvLyrics1:
                // Partner playback can only be toggled while no take is in progress; a visible
                // play button means it is stopped, so a tap starts it, otherwise a tap releases
                // the player.
                if (audioProcess == null) {
                    if (songPlayButton.getVisibility() == View.VISIBLE) {
                        songPlayButton.setVisibility(View.GONE);
                        playSound(musicInfo.path, false, (int) musicInfo.uid, (int) musicInfo.torrentId);
                    } else {
                        releasePlayer();
                    }
                }

                break;
            case R.id.playProgress: {
                // 播放合成的音乐
                if (isPlaying()) {
                    statusIcon.setImageResource(R.drawable.record_paly);
                    pausePlayer();
                } else {
                    statusIcon.setImageResource(R.drawable.record_pause);
                    if (playerManager != null) {
                        playerManager.loading = false;
                        playerManager.paused = false;
                        // Clearing the user id marks this as non-song playback, so releasePlayer
                        // and pausePlayer will not bring back the partner play button.
                        playerManager.playingUserId = 0;
                    }
                    String path = Constants.appFileDir + "music.hsing";
                    if (playerManager == null)
                        initPlayerManager();
                    playerManager.looping = false;
                    // In the background the manager is prepared but playback is skipped, leaving
                    // the pause icon already set.
                    if (!isForeground) {
                        break;
                    }
                    playerManager.resume();
                    playerManager.startPlayback(path);
                }
                break;
            }
            case R.id.ivComplete: {
                String reportName = ReportUtil.appName;
                //生成完成
                showLoading();
                // The dialog stays up, uncancellable, until the copy finishes and the publishing
                // screen opens.
                loadingDialog.setCancelable(false);
                //先把伴音停掉
                ThreadPool.getInstance().executeShort(new Runnable() {
                    @Override
                    public void run() {
                        releasePlayer();
                        // The temp file name combines the dynamic directory, the user's uid and a
                        // fixed suffix, so each user has one slot that the next completion
                        // overwrites.
                        final String filePath = FileUtil.dynamicPath() + ArbChatApplication.instance.getUid() + "recordmp3.tmp";
                        final boolean copyFile = FileUtil.copyFile(Constants.appFileDir + "music.hsing", filePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                if (copyFile) {
                                    try {
                                        // A clone is sent so musicInfo here keeps its original
                                        // model and paths if the user comes back.
                                        RecordMusicInfo info = musicInfo.clone();
                                        info.model = 3;
                                        info.recordPath = filePath;
                                        // The cast binds before the division, so 12345 ms becomes
                                        // 12345 / 1000 = 12 whole seconds.
                                        info.duration = (int) elapsedMillis / 1000;
                                        startActivityForResult(new Intent(RecordChorusesActivity.this, ReleaseDynamicActivity.class)
                                                .putExtra("music_info", info), 1001);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                });
                break;
            }
            case R.id.recordProgress:
                // Request code 100; without the microphone permission the tap does nothing more.
                if (!requestRecordPermission(100)) {
                    break;
                }
                //首次进入录音，加载更多
                if (playPosition == 0) {
                    showLoading();
                    loadingDialog.setCancelable(true);
                    showStatus(R.string.load_more);
                    break;
                }

                // Ignores a second tap on the ring within the double-click window, which would
                // otherwise start and stop a take in one gesture.
                if (ButtonUtils.isFastDoubleClick(R.id.recordProgress)) {
                    break;
                }

                // A null process means no take is running, so this branch starts one; the else
                // branch stops the current take.
                if (audioProcess == null) {
                    String reportName = ReportUtil.appName;
                    releasePlayer();
                    songPlayButton.setVisibility(View.GONE);

                    AudioProcess process = new AudioProcess();
                    audioProcess = process;
                    // The process lock is held from recorder setup until the player is started,
                    // and unlocked on both the failure and the success path.
                    ReentrantLock lock = process.lock;
                    lock.lock();
                    XRecorder recorder = process.recorder = new XRecorder(process);
                    DataBuffer dataBuffer = process.dataBuffer;
                    // A non-positive prepare result means the microphone could not be opened; the
                    // recorder is freed and no saver or player is built, but the compressor and
                    // timer below still start.
                    if (recorder.prepare(dataBuffer, this) <= 0) {
                        process.recorder.free();
                        process.recorder = null;
                        lock.unlock();
                    } else {
                        process.recorder.start();
                        AudioSaveFileManage manage = new AudioSaveFileManage();
                        process.saveFileManage = manage;
                        try {
                            String recordPath = Constants.recordFilePath;
                            File recordFile = new File(recordPath);
                            // RandomAccessFile in "rw" mode does not truncate, so an old longer
                            // take would leave its tail behind; deleting first gives each take an
                            // empty file.
                            if (recordFile.exists()) {
                                recordFile.delete();
                            }
                            manage.recordFile = new RandomAccessFile(recordPath, "rw");
                            String recordCopyPath = Constants.recordCopyFilePath;
                            File recordCopyFile = new File(recordCopyPath);
                            if (recordCopyFile.exists()) {
                                recordCopyFile.delete();
                            }
                            manage.accompanyFile = new RandomAccessFile(recordCopyPath, "rw");
                        } catch (FileNotFoundException e) {
                            // If opening fails the stack trace is printed and that handle stays
                            // null while setup continues.
                            e.printStackTrace();
                        }
                        manage.finishing = false;
                        manage.eventListener = null;
                        // recordedBytes is static, so it is shared by every AudioSaveFileManage.
                        // It must be reset before each new take starts writing.
                        AudioSaveFileManage.recordedBytes = 0L;
                        // 3528 bytes is 882 frames of 4 bytes, which is 20 ms at 44100 Hz.
                        manage.bufferSize = 3528;
                        process.saveFileManage.start();
                        XPlayer player = new XPlayer(process);
                        process.player = player;
                        AudioSaveFileManage saveFileManage = process.saveFileManage;
                        if (!((AudioManager) ArbChatApplication.instance.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn()) {
                            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (defaultAdapter != null && defaultAdapter.isEnabled()) {
                                defaultAdapter.getProfileConnectionState(2);
                                defaultAdapter.getProfileConnectionState(1);
                                defaultAdapter.getProfileConnectionState(3);
                            }
                        }
                        player.syncLock = new Object();
                        player.decodeFinished = false;
                        player.playPosition = 0L;
                        // Saver and player reference each other: the player gets the saver to
                        // write into, and the saver reports to the player as its skip-finish
                        // listener.
                        player.saveManager = saveFileManage;
                        saveFileManage.skipFinishListener = player;
                        // Stereo 16-bit, so
                        // each sample frame is 4 bytes. This value is only provisional; it is
                        // replaced a few lines below.
                        player.bufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                        player.callback = this;
                        player.recordBuf = dataBuffer;
                        player.sampleRate = 44100;
                        player.frameBytes = 3528;
                        player.baseOffset = 532728;
                        // 705600 bytes at 44100 Hz times 4 bytes per frame is exactly 4 seconds of
                        // audio.
                        player.decodedBuf = new DataBuffer(705600);
                        int minBufferSize = player.bufferSize;
                        int frameBufferSize = player.frameBytes * 4;
                        // the track buffer holds at least four frames
                        player.bufferSize = minBufferSize <= frameBufferSize ? frameBufferSize : minBufferSize;
                        AudioTrack oldTrack = player.audioTrack;
                        if (oldTrack != null) {
                            oldTrack.stop();
                            player.audioTrack.release();
                            player.audioTrack = null;
                        }
                        createTrack:
                        {
                            AudioTrack track;
                            try {
                                // The sample rate, channel mask and
                                // encoding must match the 44100 Hz, 4-byte-frame data that the
                                // player writes.
                                track = player.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, player.bufferSize, AudioTrack.MODE_STREAM);
                            } catch (Exception e) {
                                // A constructor failure skips the rest of the block, leaving the
                                // player without a track, sound changer or worker thread.
                                break createTrack;
                            }
                            // A track that failed to initialise
                            // gets no native handle and no play thread.
                            if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                                player.reserved = AudioJNI.newSoundChanger(44100);
                                player.playing = true;
                                player.paused = false;
                                // Converts a start time in milliseconds to a byte offset rounded
                                // down to a whole 4-byte frame; 10 ms would give 176.4 * 10 = 1764
                                // bytes, and the start time here is 0, so reading begins at the
                                // file's first byte.
                                long offset = (long) (player.sampleRate * 4 / 1000.0 * 0L) / 4L * 4L;
                                try {
                                    (player.pcmFile = new RandomAccessFile(Constants.playSourceFilePath, "r")).seek(offset);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                (player.worker = new Thread(player.feeder)).start();
                            }
                        }
                        process.player.start();
                        lock.unlock();
                    }
                    AudioProcess currentProcess = audioProcess;
                    // The player is told decoding has ended when the decoder was started and the
                    // shared static busy flag is clear; a player left null by a failed prepare is
                    // skipped.
                    boolean decodeEnd = softDecoder.decoding && !Mp3SoftDecoding.busy;
                    XPlayer currentPlayer = currentProcess.player;
                    if (currentPlayer != null) {
                        currentPlayer.decodeEnd = decodeEnd;
                    }
                    statusIcon.setImageResource(R.drawable.record_stop);

                    elapsedMillis = 0;

                    // 实时声音纠正（校准）
                    correctCompressor = new Mp3CompressionForCorrect();
                    ICompressionCallBack compressionCallBack = new ICompressionCallBack() {
                        @Override
                        public void onComplete() {
                            // Code 1 of RecordChorusesRunnable is posted to the UI thread when the
                            // encoder reports it has finished.
                            runOnUiThread(new RecordChorusesRunnable(RecordChorusesActivity.this, 1));
                        }

                    };
                    double volume = 1.0F;
                    if (volume > 2.0 || volume < 0.0 || volume > 2.0 || volume < 0.0) {
                        throw new RuntimeException();
                    }
                    correctCompressor.leftGain = 1.0F;
                    correctCompressor.rightGain = 1.0F;
                    correctCompressor.callback = compressionCallBack;
                    correctCompressor.channels = 0;
                    try {
                        // The encoder writes the mixed MP3 to music.hsing, the same file the
                        // preview plays and the complete button copies; a failed open is only
                        // printed.
                        correctCompressor.outputStream = new FileOutputStream(new File(Constants.appFileDir + "music.hsing"));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    correctCompressor.sampleRate = 44100;
                    correctCompressor.chunkSize = 3528;
                    // 105840 bytes is 30 chunks of 3528, which is 0.6 s of audio at the 176400
                    // bytes per second this format produces; the output buffer below gets the same
                    // 30-chunk size.
                    correctCompressor.sourceBuffer = new DataBuffer(105840);
                    correctCompressor.outputBuffer = new DataBuffer(correctCompressor.chunkSize * 30);
                    correctCompressor.pitch = 0.0F;
                    // The native encoder gets the 44100 Hz rate and 2 channels, matching the
                    // stereo data the readers supply.
                    correctCompressor.nativeHandle = AudioJNI.newLameEncoder(correctCompressor.sampleRate, 2);
                    correctCompressor.offset = 0.45F;
                    correctCompressor.running = true;
                    correctCompressor.sourceThread = new Thread(correctCompressor.sourceReader);
                    correctCompressor.accompanyThread = new Thread(correctCompressor.accompanyReader);
                    // Both reader threads start only after every field above is set, since they
                    // read those fields as soon as they run.
                    correctCompressor.sourceThread.start();
                    correctCompressor.accompanyThread.start();
                    correctCompressor.start();

                    // Any earlier timer is cancelled first so two tick streams never advance
                    // elapsedMillis together.
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    progressTimer = new Timer();
                    progressTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The UI runnable reads elapsedMillis when it runs, which may
                                    // already include the increment made right after it was
                                    // posted.
                                    recordProgressView.setProgress((int) elapsedMillis);
                                }
                            });
                            elapsedMillis += 100;
                        }
                    }, 0, 100);
                } else {
                    // Stopping releases the process and cancels the timer, so the ring stays at
                    // the last progress shown.
                    stopRequested = false;
                    audioProcess.release();
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                }
                break;
            case R.id.ivSongPlay:
                // The play button only releases the current player, and only while no take is
                // running.
                if (audioProcess == null) {
                    releasePlayer();
                }
                break;

            default:
                break;
        }
        // Reached after every case, because each break exits only the switch, so every click is
        // passed to the tracking helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
