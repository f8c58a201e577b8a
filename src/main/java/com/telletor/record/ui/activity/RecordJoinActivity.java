/*
 * Runs a join-recording screen where the user sings the second lyric half after another singer's
 * part. onCreate fetches song details from the server, picks the main or follow part by model,
 * starts that part playing and renders both lyric halves. RecordControl then reports recording
 * events through the ControlListener callbacks. After onFileReady, a DealThread decodes the given
 * file in the background. Once both decoding and recording have finished, it balances levels and
 * encodes the decoded track followed by the recorded voice into one MP3 at Constants.encTmpPath.
 * The user can preview that MP3, re-record, or confirm, which copies it and opens
 * ReleaseDynamicActivity with a cloned RecordMusicInfo.
 */
package com.telletor.record.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.ElvoTra.AudioProcess.AudioDecodeEvent;
import com.ElvoTra.AudioProcess.Mp3SoftDecoding;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.dynamic.entity.SongInfo;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;
import com.telletor.kroom.KRoomCore;
import com.telletor.record.RecordControl;
import com.telletor.record.entity.RecordMusicInfo;
import com.telletor.record.ui.SweepCricleView;
import com.telletor.view.CenterAlignImageSpan;
import com.telletor.view.guideview.Guide;
import com.telletor.view.guideview.GuideBuilder;
import com.telletor.view.guideview.SingGuideComponent;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import JNI.pack.AudioJNI;

public class RecordJoinActivity extends BasicUmengReportActivity implements RecordControl.ControlListener, View.OnClickListener {

    /**
     * Recording cap in milliseconds: the record ring's max and an argument to RecordControl.start,
     * so 60000 fills the ring after one minute.
     */
    public final int maxRecordTime = 60 * 1000;
    /**
     * A 4000 ms mark, drawn as the record ring's only gap and passed to RecordControl.start
     * together with the cap.
     */
    public final int gapTime = 4 * 1000;

    /**
     * Resolved during field initialisation through ArbChatApplication.instance, so that instance
     * must exist before the activity is constructed; showLyrics uses these colours for the bright
     * and dimmed halves.
     */
    public final int pureWhiteColor = ContextCompat.getColor(ArbChatApplication.instance, R.color.pure_white);
    public final int translucentWhiteColor = ContextCompat.getColor(ArbChatApplication.instance, R.color.pure_white_30);

    public TextView lyricsView, descView;
    public SweepCricleView recordProgress, playProgress;
    public ImageView statusIcon, reRecordButton, completeButton, songPlayButton;
    public FrameLayout songLayout;
    public NestedScrollView scrollView;
    /**
     * Created with the activity and shared by all recording callbacks; onClick reads its state
     * field under its own monitor.
     */
    public final RecordControl recordControl = new RecordControl();
    /**
     * Comes from the "music_info" extra and is updated in place from the server reply, then reused
     * for lyrics, playback and the clone sent to the release screen.
     */
    public RecordMusicInfo musicInfo;

    /**
     * Assigned only inside the delayed guide runnable, so it stays null until that runs.
     */
    public Guide guide;

    @Override
    public boolean isStatusBarLight() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        KRoomCore.getInstance().sendHandlerMsg2(this);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Keeps the display awake while the user records or previews.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        setContentView(R.layout.record_activity_join);

        lyricsView = findViewById(R.id.tvLyrics1);
        descView = findViewById(R.id.tvRecordDesc);
        recordProgress = findViewById(R.id.recordProgress);
        playProgress = findViewById(R.id.playProgress);
        statusIcon = findViewById(R.id.ivProgressStatus);
        reRecordButton = findViewById(R.id.ivReRecord);
        completeButton = findViewById(R.id.ivComplete);
        songPlayButton = findViewById(R.id.ivSongPlay);
        scrollView = findViewById(R.id.scrollView);
        songLayout = findViewById(R.id.flSong);
        recordProgress.setOnClickListener(this);
        reRecordButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        playProgress.setOnClickListener(this);
        songPlayButton.setOnClickListener(this);
        songLayout.setOnClickListener(this);
        lyricsView.setOnClickListener(this);

        final Drawable dm = getResources().getDrawable(R.drawable.black_icon_more_70);
        ToolBarUtil.setupToolbar(getToolbar(), this, "", dm, navigationListener);
        ToolBarUtil.setActionBarColor(this, 0);
        ToolBarUtil.setLightStyle(getToolbar());

        recordProgress.setMax(maxRecordTime);
        recordProgress.setProgress(0);
        playProgress.setProgress(0);
        statusIcon.setImageResource(R.drawable.record_default);
        lyricsView.setTextColor(ContextCompat.getColor(getApplication(), R.color.color_d1d0dc));
        descView.setText(ArbChatApplication.getResString(R.string.sing_join_desc));

        recordControl.listener = this;
        musicInfo = getIntent().getParcelableExtra("music_info");
        // Without the song extra nothing can be requested or shown, so the screen closes at once.
        if (musicInfo == null) {
            finish();
            showStatus(R.string.record_fail);
            return;
        }
        // First render uses whatever the extra already carried; it is redrawn after the server
        // reply.
        showLyrics(musicInfo, 0);

        // Only the recording ring gets a gap mark; the preview ring has none.
        recordProgress.setGapTimes(new int[]{gapTime});
        playProgress.setGapTimes(null);

        showLoading();
        // The user cannot dismiss the loading dialog while the song details are being fetched.
        loadingDialog.setCancelable(false);

        HashMap map = ApiUtils.createRequestMap("comment.bottleInfo");
        // The song's torrentId is the lookup key for the server record.
        map.put("usid", musicInfo.torrentId);
        HttpsUtils.postWithCallback(map, new OnHttpsListener<BaseRes<SongInfo>>() {
            @Override
            public void onResult(int from, BaseRes<SongInfo> response, int requestId, Object obj) {
                hideKeyboard();

                SongInfo songInfo = response.response_data;
                // A missing body or a song flagged as deleted closes the screen with the deleted
                // message.
                if (songInfo == null || songInfo.us_deleted == 1) {
                    finish();
                    showStatus(R.string.song_deleted);
                    return;
                }

                SongInfo.UserSongInfo userSongInfo = null;
                // model chooses which singer's part is joined: 0 takes main and 2 takes follow.
                // Any other value leaves it null, so the failure branch below closes the screen.
                if (songInfo.model == 0) {
                    userSongInfo = songInfo.main;
                } else if (songInfo.model == 2) {
                    userSongInfo = songInfo.follow;
                }

                // Without an audio path there is nothing to sing along with.
                if (userSongInfo == null || TextUtils.isEmpty(userSongInfo.us_path)) {
                    finish();
                    showStatus(R.string.record_fail);
                    return;
                }

                if (userSongInfo.us_deleted == 1) {
                    finish();
                    showStatus(R.string.song_deleted);
                    return;
                }

                // Playback starts only when nothing is already playing, so a running track is not
                // restarted. If the caller had this song playing with a positive playTime, it
                // resumes from that point.
                if (!isPlaying() && !TextUtils.isEmpty(userSongInfo.us_path)) {
                    //已经播放主唱的伴奏.
                    musicInfo.path = userSongInfo.us_path;
                    playSound(musicInfo.path, true, (int) musicInfo.uid, (int) musicInfo.torrentId);
                    if (musicInfo.isPlayIng && musicInfo.playTime > 0) {
                        seekPlayer(musicInfo.playTime);
                    }
                }

                //请求成功,则更新相关信息.
                musicInfo.artist = songInfo.artist;
                musicInfo.name = songInfo.name;
                musicInfo.songId = songInfo.music_id;
                musicInfo.lyricFirst = songInfo.lyric_first;
                musicInfo.lyricSecond = songInfo.lyric_second;

                // These fields come from the chosen part, so the first lyric half shows that
                // singer's avatar and name.
                musicInfo.uid = userSongInfo.uid;
                musicInfo.userAvatar = userSongInfo.avatar;
                musicInfo.userName = userSongInfo.nick;
                // A non-positive server duration keeps the old value, which lets onFileReady fill
                // it from the decoder later.
                if(userSongInfo.duration > 0) musicInfo.fromDuration = userSongInfo.duration;
                // Redrawn in state 0 now that the name, both lyric halves and the avatar are
                // known.
                showLyrics(musicInfo, 0);
            }

            @Override
            public void onFailure(int from, String error, int errno, Object obj) {
                hideKeyboard();
                finish();
                showStatus(R.string.record_fail);
            }
        });

        // Called whatever the request outcome; addGuide itself decides whether anything is shown.
        addGuide();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void resumeReport() {

    }

    @Override
    public void pauseReport() {

    }

    /**
     * Not a Thread despite the name: it owns an Mp3SoftDecoding and receives its completion
     * through AudioDecodeEvent. The decoder object doubles as the lock for a two-party hand-off.
     * onEvent sets decodeDone, onComplete sets pendingTorrentId, and whichever arrives second
     * calls startMixing. cancelled is set from onStop or onDestroy and makes the mixing loops stop
     * at the next block.
     */
    public class DealThread implements AudioDecodeEvent {
        /**
         * -1 means no recording has completed yet; any other value acts only as a flag here.
         */
        public int pendingTorrentId = -1;
        public boolean cancelled = false;
        public boolean decodeDone = false;
        public final Mp3SoftDecoding decoder = new Mp3SoftDecoding();

        public DealThread(String path) {
            try {
                // If open throws, the activity shows a failure and finishes, but the object is
                // still returned and assigned by onFileReady.
                decoder.open(path, this);
            } catch (Exception e) {
                e.printStackTrace();
                showStatus(R.string.record_fail);
                finish();
            }
        }

        @Override
        public void onEvent() {
            // Decoding has finished, so the native decoder is released before the hand-off check.
            decoder.free();
            synchronized (decoder) {
                decodeDone = true;
                // Mixing starts here only if onComplete has already stored an id; otherwise
                // onComplete starts it when the take ends.
                if (pendingTorrentId != -1 && !cancelled) {
                    startMixing();
                }
            }
        }

        /**
         * 合成伴奏与人声并编码为mp3.
         */
        private void startMixing() {
            // Runs on the long executor because it reads both PCM files twice and encodes every
            // block. The track PCM is encoded first and the voice is appended after it, so the
            // output plays the other part and then the user's part in one MP3.
            ThreadPool.getInstance().longExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long lameClient = 0, refVerb = 0;
                    FileChannel volumeChannel = null, voiceChannel = null;
                    FileOutputStream outputStream = null;
                    try {
                        LogUtil.debug("hsing_jni", "lame init from DealThread" + Thread.currentThread().getId());
                        // The encoder takes 44100 Hz stereo input, which is why the mono voice is
                        // widened to stereo before encoding.
                        lameClient = AudioJNI.newLameEncoder(44100, 2);
                        byte[] mp3Buf = new byte[4096];
                        // 2048-byte blocks parsed as little-endian 16-bit samples, the layout the
                        // loops read and write.
                        ByteBuffer byteBuffer = ByteBuffer.allocate(2048);
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                        volumeChannel = new RandomAccessFile(Constants.decAccomPcmPath, "rw").getChannel();
                        voiceChannel = new FileInputStream(Constants.recordPcmTmpPath).getChannel();
                        outputStream = new FileOutputStream(Constants.encTmpPath);

                        // 88200 is the byte rate of 44100 Hz mono 16-bit audio, and the stereo
                        // track's size is halved to match. Example: 1,764,000 track bytes halve to
                        // 882,000; adding 441,000 voice bytes gives 1,323,000 * 1000 / 88200 =
                        // 15000 ms, which becomes the preview ring's max.
                        final long duration = (volumeChannel.size() / 2 + voiceChannel.size()) * 1000 / 88200;

                        // Each call reads its channel to the end, which is why both channels are
                        // set back to position 0 before encoding.
                        float volumeWeight = averagePeak(volumeChannel);
                        float voiceWeight = averagePeak(voiceChannel);
                        int weight = 0;
                        float rate = 1;
                        // The quieter source is boosted to match the louder one: weight 1 boosts
                        // the track, weight 2 boosts the voice, and rate is the louder-to-quieter
                        // ratio. Example: track level 8000 and voice level 16000 give weight 1 and
                        // rate 2. Equal levels give weight 2 with rate 1, which leaves both
                        // unchanged.
                        if (voiceWeight > 0 || volumeWeight > 0) {
                            weight = volumeWeight < voiceWeight ? 1 : 2;
                            rate = volumeWeight < voiceWeight ? voiceWeight * 1.0f / volumeWeight : volumeWeight * 1.0f / voiceWeight;
                        }

                        byte buffer[] = new byte[2048];
                        volumeChannel.position(0);
                        // Stops at the first short read, so a final block under 2048 bytes is not
                        // encoded; cancelled is checked once per block.
                        while (volumeChannel.read(byteBuffer) == byteBuffer.capacity()) {
                            if (cancelled) break;
                            byteBuffer.rewind();

                            if (weight == 1) {
                                //音量大的需要压缩音量.否则容值溢出.
                                int minBuffer = 0;
                                while (byteBuffer.position() < byteBuffer.capacity()) {
                                    int rateBuffer = (int) Math.abs(byteBuffer.getShort() * rate);
                                    minBuffer = minBuffer > rateBuffer ? minBuffer : rateBuffer;
                                }
                                byteBuffer.rewind();

                                if (minBuffer > Short.MAX_VALUE) {
                                    // Example: rate 2 and a block peak of 20000 give 40000, so
                                    // clampRate is 32767 / 40000, about 0.82. That peak becomes
                                    // 32767 and the other samples keep their proportions.
                                    float clampRate = Short.MAX_VALUE * 1.0f / minBuffer;
                                    while (byteBuffer.position() < byteBuffer.capacity()) {
                                        short temp = (short) (byteBuffer.getShort() * rate * clampRate);
                                        // getShort has already moved two bytes on, so position - 2
                                        // and position - 1 address this sample's low and high
                                        // bytes in buffer, keeping little-endian order.
                                        buffer[byteBuffer.position() - 2] = (byte) (temp & 0xFF);
                                        buffer[byteBuffer.position() - 1] = (byte) ((temp >> 8) & 0xFF);

                                    }
                                } else {
                                    while (byteBuffer.position() < byteBuffer.capacity()) {
                                        short temp = (short) (byteBuffer.getShort() * rate);
                                        buffer[byteBuffer.position() - 2] = (byte) (temp & 0xFF);
                                        buffer[byteBuffer.position() - 1] = (byte) ((temp >> 8) & 0xFF);
                                    }
                                }
                            } else {
                                // Source not boosted: the block is copied into buffer unchanged.
                                byteBuffer.get(buffer);
                            }

                            byteBuffer.clear();

                            // encodeLame returns how many MP3 bytes it placed in mp3Buf, and only
                            // that many are written.
                            int len = AudioJNI.encodeLame(lameClient, buffer, mp3Buf);
                            outputStream.write(mp3Buf, 0, len);
                        }

                        // averagePeak left the voice channel at its end.
                        voiceChannel.position(0);
                        byteBuffer.clear();

                        // 4096 bytes hold the stereo form of one 2048-byte mono block.
                        byte[] reverbBuffer = new byte[4096];
                        // The reverb handle is applied only to voice blocks, never to the track.
                        refVerb = AudioJNI.newReverb(4);
                        while (voiceChannel.read(byteBuffer) == byteBuffer.capacity()) {
                            if (cancelled) break;
                            byteBuffer.rewind();

                            // Same boost and clamp as in the track loop, applied to the voice when
                            // it is the quieter source.
                            if (weight == 2) {
                                //音量大的需要压缩音量.否则容值溢出.
                                int minBuffer = 0;
                                while (byteBuffer.position() < byteBuffer.capacity()) {
                                    int rateBuffer = (int) Math.abs(byteBuffer.getShort() * rate);
                                    minBuffer = minBuffer > rateBuffer ? minBuffer : rateBuffer;
                                }
                                byteBuffer.rewind();

                                if (minBuffer > Short.MAX_VALUE) {
                                    float clampRate = Short.MAX_VALUE * 1.0f / minBuffer;
                                    while (byteBuffer.position() < byteBuffer.capacity()) {
                                        short temp = (short) (byteBuffer.getShort() * rate * clampRate);
                                        buffer[byteBuffer.position() - 2] = (byte) (temp & 0xFF);
                                        buffer[byteBuffer.position() - 1] = (byte) ((temp >> 8) & 0xFF);

                                    }
                                } else {
                                    while (byteBuffer.position() < byteBuffer.capacity()) {
                                        short temp = (short) (byteBuffer.getShort() * rate);
                                        buffer[byteBuffer.position() - 2] = (byte) (temp & 0xFF);
                                        buffer[byteBuffer.position() - 1] = (byte) ((temp >> 8) & 0xFF);

                                    }
                                }
                            } else {
                                byteBuffer.get(buffer);
                            }

                            byteBuffer.clear();

                            // The mono block is widened to stereo for the stereo encoder, then the
                            // reverb runs over all 4096 bytes before encoding.
                            AudioJNI.MonoChToStereoCh(buffer, reverbBuffer);
                            AudioJNI.DrmMainEx(refVerb, reverbBuffer, 4096);
                            int len = AudioJNI.encodeLame(lameClient, reverbBuffer, mp3Buf);

                            outputStream.write(mp3Buf, 0, len);
                        }

                        // Handles are zeroed after release so the catch block below cannot release
                        // them a second time.
                        AudioJNI.DrmStop(refVerb);
                        refVerb = 0;
                        AudioJNI.freeLameEncoder(lameClient);
                        lameClient = 0;
                        outputStream.flush();
                        outputStream.close();
                        volumeChannel.close();
                        voiceChannel.close();

                        // Switches the screen to preview mode with the ring sized to the computed
                        // duration. It then clicks the preview ring to start playback at once, and
                        // sets the lyrics to state 2 with both halves bright.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                statusIcon.setImageResource(R.drawable.record_paly);
                                playProgress.setProgress(0);
                                playProgress.setMax((int) duration);
                                playProgress.setVisibility(View.VISIBLE);
                                reRecordButton.setVisibility(View.VISIBLE);
                                completeButton.setVisibility(View.VISIBLE);
                                recordProgress.setVisibility(View.GONE);
                                playProgress.callOnClick();

                                showLyrics(musicInfo, 2);
                            }
                        });
                    } catch (final Exception e) {
                        e.printStackTrace();
                        if (refVerb != 0) AudioJNI.DrmStop(refVerb);
                        if (lameClient != 0) AudioJNI.freeLameEncoder(lameClient);
                        FileUtil.closeable(outputStream, volumeChannel, voiceChannel);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                showStatus(R.string.record_fail);
                                reRecordButton.callOnClick();
                            }
                        });
                    }
                }
            });
        }

        /**
         * Estimates a loudness level from block peaks. It reads 22050-byte blocks from the current
         * position and keeps each block's largest absolute sample. It averages those peaks, drops
         * every peak below that average, and returns the mean of the rest. Example: peaks 100,
         * 200, 900 and 1000 average 550, which leaves 900 and 1000 and a result of 950. -1 is
         * returned when the body throws.
         */
        private float averagePeak(FileChannel channel) {
            float result = -1;
            try {
                ByteBuffer readBuffer = ByteBuffer.allocate(22050);
                readBuffer.order(ByteOrder.LITTLE_ENDIAN);
                short shortBuf;
                int readSize;
                ArrayList<Short> tempList = new ArrayList<>();
                int bufLenSum = 0;
                int distribution = 0;
                while ((readSize = channel.read(readBuffer)) > 0) {
                    readBuffer.rewind();
                    short maxShort = 0;
                    // readSize / 2 limits parsing to the samples actually read in this pass.
                    for (int i = 0; i < readSize / 2; i++) {
                        shortBuf = readBuffer.getShort();
                        // Math.min keeps the value within short range, because the absolute value
                        // of -32768 is 32768.
                        maxShort = ((Math.abs(shortBuf)) > maxShort)
                                ? (short) Math.min(Math.abs(shortBuf), Short.MAX_VALUE) : maxShort;
                    }
                    tempList.add(maxShort);
                    bufLenSum += maxShort;
                    distribution++;
                    readBuffer.clear();
                }

                float avg = bufLenSum * 1.0f / distribution;
                bufLenSum = 0;
                //移除不均匀的峰值
                for (int i = 0; i < tempList.size(); i++) {
                    // Removing shifts later items left, so i steps back to check the element that
                    // moved into slot i.
                    if (tempList.get(i) < avg) {
                        tempList.remove(i);
                        i--;
                        continue;
                    }

                    bufLenSum += tempList.get(i);
                }

                result = bufLenSum * 1.0f / tempList.size();


            } catch (Exception e) {
            }
            return result;
        }
    }

    /**
     * 显示歌词.
     */
    public void showLyrics(RecordMusicInfo musicInfo, int recordState) {
        // Renders two lyric halves into lyricsView, each led by an avatar image span: the first
        // for the other singer from musicInfo, the second for the signed-in user. recordState 0
        // shows the first half bright and the second dimmed. State 1 dims the first half,
        // brightens the second and scrolls to it. Any other value, such as 2, shows both bright. A
        // null musicInfo leaves the view untouched.
        if (musicInfo == null) return;

        String name = musicInfo.name;
        // The toolbar title follows the song name on every redraw.
        ToolBarUtil.setTitleText(getToolbar(), name);


        SpannableStringBuilder lyricBuilder = new SpannableStringBuilder();

        // The span is appended first and configured afterwards; this still takes effect because
        // the builder holds the same instance.
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(ArbChatApplication.instance, R.drawable.record_def_imge);
        lyricBuilder.append(Utils.spanText(imageSpan, " ")).append(" ");
        if (!TextUtils.isEmpty(musicInfo.userAvatar)) {
            imageSpan.url = musicInfo.userAvatar;
            imageSpan.colorFilter = ViewUtil.dp2px(0.5f);
        }
        Object colorSpan;
        // The first half is dimmed only while recording.
        if (recordState == 1) {
            colorSpan = new ForegroundColorSpan(translucentWhiteColor);
            imageSpan.defaultColor = translucentWhiteColor;
        } else {
            colorSpan = new ForegroundColorSpan(pureWhiteColor);
            imageSpan.defaultColor = pureWhiteColor;
        }
        lyricBuilder.append(Utils.spanText(colorSpan, Utils.trimTrailingNewlines(musicInfo.lyricFirst))).append("\n");

        // second part
        NewUserInfo selfInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        // The second half uses the signed-in user's avatar from NewUserInfoUtil.
        imageSpan = new CenterAlignImageSpan(ArbChatApplication.instance, R.drawable.record_def_imge);
        lyricBuilder.append(Utils.spanText(imageSpan, " ")).append(" ");
        if (!TextUtils.isEmpty(selfInfo.avatar)) {
            imageSpan.url = selfInfo.avatar;
            imageSpan.colorFilter = ViewUtil.dp2px(0.5f);
        }
        // The second half is dimmed only in the idle state 0.
        if (recordState == 0) {
            colorSpan = new ForegroundColorSpan(translucentWhiteColor);
            imageSpan.defaultColor = translucentWhiteColor;
        } else {
            colorSpan = new ForegroundColorSpan(pureWhiteColor);
            imageSpan.defaultColor = pureWhiteColor;

        }
        lyricBuilder.append(Utils.spanText(colorSpan, Utils.trimTrailingNewlines(musicInfo.lyricSecond)));
        lyricsView.setText(lyricBuilder);
        // Span images are loaded at 20 dp square.
        int size = ViewUtil.dp2px(20.0f);
        Utils.loadSpanImages(lyricsView, lyricBuilder, size, size, size / 2);


        // While recording, the view scrolls so the user's half sits at the top.
        if (recordState == 1) {
            lyricsView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the scroll runs for a single draw only.
                    lyricsView.getViewTreeObserver().removeOnPreDrawListener(this);
                    Layout layout = lyricsView.getLayout();
                    // Example: with a 10-character lyricFirst and no trailing newlines, offset 12
                    // skips the leading image span and space and lands on the newline that ends
                    // the first half. Scrolling to that line's bottom puts the second half at the
                    // top.
                    int to = new StringBuffer(musicInfo.lyricFirst).append("\n ").length();
                    scrollView.scrollTo(0,
                            layout.getLineBottom(layout.getLineForOffset(to)));
                    // Returning false cancels this draw pass, since the scroll position has just
                    // changed.
                    return false;
                }
            });
        }
    }

    @Override
    public void onStart2() {
        // Posted through the view so the icon change runs on the UI thread, whichever thread
        // reports the start.
        statusIcon.post(new Runnable() {
            @Override
            public void run() {
                statusIcon.setImageResource(R.drawable.record_stop);
            }
        });
    }


    @Override
    public void onCancel() {
        // A cancelled take returns to idle: the source play button reappears, the ring empties,
        // RecordControl is reset and the lyrics go back to state 0.
        statusIcon.post(new Runnable() {
            @Override
            public void run() {
                songPlayButton.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.record_default);
                recordProgress.setProgress(0);
                recordControl.reset();

                showLyrics(musicInfo, 0);
            }
        });
    }

    @Override
    public void onComplete() {
        statusIcon.post(new Runnable() {
            @Override
            public void run() {
                // Without a decoder the track was never handed over, so the take cannot be mixed.
                if (dealThread == null) {
                    songPlayButton.setVisibility(View.VISIBLE);
                    showStatus(R.string.record_fail);
                    return;
                }
                showLoading();
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                // Storing the id under the decoder lock is this side of the hand-off with onEvent.
                // If decoding has already finished, mixing starts from here; otherwise onEvent
                // starts it. dealThread survives re-records, so each later take mixes as soon as
                // it completes.
                int torrentId = (int) musicInfo.torrentId;
                synchronized (dealThread.decoder) {
                    dealThread.pendingTorrentId = torrentId;
                    if (dealThread.decodeDone && !dealThread.cancelled) {
                        dealThread.startMixing();
                    }
                }


                songPlayButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        // Progress from RecordControl is applied on the UI thread through a post.
        recordProgress.post(new Runnable() {
            @Override
            public void run() {
                recordProgress.setProgress(progress);
            }
        });
    }

    @Override
    public void pausePlayer() {
        super.pausePlayer();
        // A playingUserId above 0 marks playback of a user's song. The record and preview clicks
        // reset it to 0, so the source play button returns only when that song's playback is
        // paused or released.
        if ((playerManager == null ? -1 : playerManager.playingUserId) > 0) {
            songPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void releasePlayer() {
        super.releasePlayer();
        if ((playerManager == null ? -1 : playerManager.playingUserId) > 0) {
            songPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayStarted(final int torrentId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The play button is hidden for any playback. The pause icon appears only when the
                // started id differs from this song's torrentId, so starting the source track
                // leaves the status icon alone.
                songPlayButton.setVisibility(View.GONE);
                if (torrentId != musicInfo.torrentId) {
                    statusIcon.setImageResource(R.drawable.record_pause);
                }
            }
        });
    }


    @Override
    public void onPlayCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Acts only in preview mode, when the preview ring is showing.
                if (playProgress.getVisibility() == View.VISIBLE) {
                    statusIcon.setImageResource(R.drawable.record_paly);
                    playProgress.setProgress(playProgress.getMaxProgress());
                }
            }
        });
    }

    @Override
    public void onProgress2(final long progress, long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playProgress.getVisibility() == View.VISIBLE) {
                    playProgress.setProgress((int) progress);
                }
            }
        });
    }

    public DealThread dealThread;

    @Override
    public void onFileReady(String path) {
        // Calls after the activity stops being active are dropped, and while dealThread exists
        // later files are ignored.
        if (isActive() && dealThread == null) {
            dealThread = new DealThread(path);
            //后台操作启动解码.
            if (new File(path).exists()) {
                dealThread.decoder.decoding = true;
                dealThread.decoder.start();
                // The decoder's duration, divided by 1000, is used only when the server gave no
                // positive duration.
                if (musicInfo.fromDuration <= 0) {
                    musicInfo.fromDuration = (int) (dealThread.decoder.getDuration() / 1000);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used to open ReleaseDynamicActivity; its result is passed back
        // and this screen closes.
        if (requestCode == 1001) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any recording in progress is reset whenever the screen stops.
        recordControl.reset();
        if (!isActive()) {
            // 已彻底销毁.
            if (dealThread != null) {
                dealThread.decoder.free();
                // cancelled makes a running mixing task break out at its next block.
                dealThread.cancelled = true;
                dealThread = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        KRoomCore.getInstance().sendHandlerMsg3(this);
        super.onDestroy();
        recordControl.reset();
        // Same release as in onStop, but unconditional.
        if (dealThread != null) {
            dealThread.decoder.free();
            dealThread.cancelled = true;
            dealThread = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every path ends with the tracking call, including the early returns, so each click is
        // reported once.
        switch (v.getId()) {
            case R.id.recordProgress://点击开始录制.
                releasePlayer();
                // 100 is the permission request code; without permission the click is only
                // tracked.
                if (!requestRecordPermission(100)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Recording needs the decoder created in onFileReady; until it exists, a loading
                // message is shown.
                if (dealThread == null) {
                    showStatus(R.string.load_more);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (ButtonUtils.isFastDoubleClick(R.id.recordProgress)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                songPlayButton.setVisibility(View.GONE);
                int state;
                // state is read under RecordControl's monitor. 0 starts a new take, 1 stops the
                // running one, and other values do nothing.
                synchronized (recordControl) {
                    state = recordControl.state;
                }
                if (state == 0) {
                    if (playerManager != null) {
                        playerManager.stopped = false;
                        playerManager.paused = false;
                        // A playingUserId of 0 also keeps pausePlayer and releasePlayer from
                        // showing the source play button during the take.
                        playerManager.playingUserId = 0;
                    }
                    recordProgress.setProgress(0);
                    recordProgress.setMax(maxRecordTime);
                    statusIcon.setImageResource(R.drawable.record_stop);
                    // Records up to maxRecordTime with the gapTime mark into
                    // Constants.recordMp3TmpPath, and the lyrics switch to state 1.
                    recordControl.start(maxRecordTime, gapTime, Constants.recordMp3TmpPath);

                    showLyrics(musicInfo, 1);

                } else if (state == 1) {
                    //停止录播放.
                    recordControl.stop();
                }
                break;
            case R.id.ivSongPlay:
            case R.id.tvLyrics1:
                // The lyrics and the play button toggle source playback only before a take is
                // mixed; once the complete button shows, they do nothing.
                if (completeButton.getVisibility() != View.VISIBLE) {
                    //播放歌词.
                    if (songPlayButton.getVisibility() == View.VISIBLE) {
                        songPlayButton.setVisibility(View.GONE);
                        showLyrics(musicInfo, 0);
                        playSound(musicInfo.path, false, (int) musicInfo.uid, (int) musicInfo.torrentId);
                    } else {
                        releasePlayer();
                    }
                }


                break;
            case R.id.ivReRecord://准备重录
                //1. 试听操作.
                reRecordButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                recordProgress.setVisibility(View.VISIBLE);

                //3. 录制进度归位.
                recordControl.reset();
                playProgress.setVisibility(View.GONE);
                recordProgress.setProgress(0);
                recordProgress.setMax(maxRecordTime);
                songPlayButton.setVisibility(View.VISIBLE);
                //4. 主界面归位.
                statusIcon.setImageResource(R.drawable.record_default);
                showLyrics(musicInfo, 0);

                songPlayButton.setVisibility(View.VISIBLE);
                releasePlayer();

                break;
            case R.id.ivComplete://确定完成录制
                showLoading();
                loadingDialog.setCancelable(false);
                // The mixed MP3 is copied on a short-executor thread, and the release screen is
                // opened back on the UI thread.
                ThreadPool.getInstance().executeShort(new Runnable() {
                    @Override
                    public void run() {
                        releasePlayer();

                        // The uid in the file name keeps copies for different users apart.
                        final String path = FileUtil.dynamicPath() + ArbChatApplication.instance.getUid() + "recordmp3.tmp";
                        final boolean copyFile = FileUtil.copyFile(Constants.encTmpPath, path);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                if (copyFile) {
                                    try {
                                        // The clone carries model 2, the copied path and the
                                        // duration in seconds from the preview ring's max in
                                        // milliseconds, so 15000 gives 15; musicInfo itself stays
                                        // unchanged. If the copy fails, nothing is opened.
                                        RecordMusicInfo tempInfo = musicInfo.clone();
                                        tempInfo.model = 2;
                                        tempInfo.recordPath = path;
                                        tempInfo.duration = playProgress.getMaxProgress() / 1000;
                                        startActivityForResult(new Intent(RecordJoinActivity.this, ReleaseDynamicActivity.class)
                                                .putExtra("music_info", tempInfo), 1001);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });

                    }
                });

                break;
            case R.id.playProgress:
                //控制播放
                if (isPlaying()) {
                    releasePlayer();
                    statusIcon.setImageResource(R.drawable.record_paly);
                } else {
                    // 播放完毕后重置状态.
                    if (playerManager != null) {
                        playerManager.stopped = false;
                        playerManager.paused = false;
                        playerManager.playingUserId = 0;
                    }
                    statusIcon.setImageResource(R.drawable.record_pause);

                    // The mixed MP3 plays once, without looping.
                    String path = Constants.encTmpPath;
                    if (playerManager == null) initPlayerManager();
                    playerManager.looping = false;
                    // 触摸播放的时候触摸不处于onresume状态
                    if (!isForeground) {
                        break;
                    }
                    playerManager.resume();
                    playerManager.startPlayback(path);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 安排引导.
     */
    private void addGuide() {
        //首次进入录播时才展示.
        if (recordProgress == null || !LoginedSPUtil.getInstance().getBoolean("is_first_chorus_record", true)) {
            return;
        }
        // Built 100 ms later on the ring's message queue, highlighting the record ring with
        // rounded corners.
        recordProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                final SweepCricleView finalView = recordProgress;
                GuideBuilder builder = new GuideBuilder();
                builder.setTargetView(finalView);
                builder.setAlpha(0);
                builder.setEnterAnimationId(R.anim.anim_enter_guide);
                builder.setHighlightCorner(ViewUtil.dp2px(30));
                builder.setHighlightStyle(1);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                        guide.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                        LoginedSPUtil.getInstance().saveBoolean("is_first_chorus_record", false);
                    }
                });
                builder.addComponent(new SingGuideComponent());
                guide = builder.createGuide();
                guide.show(RecordJoinActivity.this);

            }
        }, 100);

    }

}
