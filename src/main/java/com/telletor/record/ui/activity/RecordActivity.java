/*
 * Runs a one-take vocal recording screen: record against the song's lyrics, replay the take, then
 * encode it to MP3 and pass it to the publishing screen. RecordControl performs the recording and
 * reports back through the ControlListener callbacks, which post their view changes and read its
 * state under a lock on the control itself. The record ring is shown until a take completes; then
 * the play ring and the re-record and complete buttons replace it. The segment and passage tabs
 * choose the lyric layout and the model value of the finished take, and they are locked while
 * recording.
 */
package com.telletor.record.ui.activity;

import JNI.pack.AudioJNI;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.record.RecordControl;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;
import com.telletor.record.entity.RecordMusicInfo;
import com.telletor.record.ui.SweepCricleView;
import com.telletor.view.CenterAlignImageSpan;
import com.telletor.view.guideview.ChorusPublicComponent;
import com.telletor.view.guideview.GuideBuilder;
import com.telletor.view.guideview.SingPublicComponent;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.RecorderManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public class RecordActivity extends BasicActivity implements RecordControl.ControlListener, View.OnClickListener {


    /**
     * Song being recorded, read from the "music_info" extra; the screen closes at once when it is
     * missing, and a clone of it carries the finished take.
     */
    public RecordMusicInfo musicInfo;
    /**
     * Records the take and calls back into this activity; its state is read while holding its
     * monitor, both in the click handler and in onPlayStarted.
     */
    public final RecordControl recordControl = new RecordControl();

    public TextView lyricsView;
    public TextView descView;
    public SegmentTabLayout tabLayout;

    public SweepCricleView recordProgress;
    public SweepCricleView playProgress;
    public ImageView statusIcon;
    public ImageView reRecordButton;
    public ImageView completeButton;

    /**
     * Length of a take in milliseconds (60 s); it is both the record ring's maximum and the limit
     * passed to the control.
     */
    public final int maxDuration = 60000;
    /**
     * Milliseconds marked as a gap on the record ring and also passed to the control when
     * recording starts.
     */
    public final int gapTime = 4000;
    /**
     * Set from the "record_all" extra: it forces the passage tab, hides the tab bar and keeps the
     * tabs from being re-enabled after a cancel or re-record.
     */
    public boolean recordAll = false;

    /**
     * Tab opened when recordAll is false; because it is static, every instance of the screen
     * shares it.
     */
    public static int defaultTab = 0;

    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        KRoomCore.getInstance().sendHandlerMsg2(this);
        super.onCreate(savedInstanceState);

        // onStop resets the control, so keeping the display on stops the screen timeout from
        // abandoning a take.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        setContentView(R.layout.record_activity_record);
        lyricsView = findViewById(R.id.tvLyrics1);
        descView = findViewById(R.id.tvRecordDesc);
        tabLayout = findViewById(R.id.tabLayout);
        recordProgress = findViewById(R.id.recordProgress);
        playProgress = findViewById(R.id.playProgress);
        statusIcon = findViewById(R.id.ivProgressStatus);
        FrameLayout frameLayout = findViewById(R.id.flProgress);
        reRecordButton = findViewById(R.id.ivReRecord);
        completeButton = findViewById(R.id.ivComplete);

        recordProgress.setOnClickListener(this);
        reRecordButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        playProgress.setOnClickListener(this);

        ToolBarUtil.setupToolbar(getToolbar(), RecordActivity.this, "", getResources().getDrawable(R.drawable.black_icon_more_70), navigationListener);
        ToolBarUtil.setActionBarColor(this, 0);
        ToolBarUtil.setLightStyle(getToolbar());

        // Tab 0 is the segment mode and tab 1 the passage mode; the select listener and the
        // complete step both rely on this order.
        String[] mTitles = {ArbChatApplication.getResString(R.string.sing_segment), ArbChatApplication.getResString(R.string.sing_passage)};
        tabLayout.setTabData(mTitles);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passage mode shows both lyric lines plain; segment mode prefixes them with the
                // user's avatar and a not-sung marker.
                if (position == 1) {
                    descView.setText(ArbChatApplication.getResString(R.string.sing_passage_desc));
                    showLyrics(musicInfo, false);

                    final View tab = tabLayout.getTitleView(1);

                    if (tab != null) {
                        // Only onDismiss clears the flag, so the guide comes back on every
                        // selection of this tab until it has been dismissed once.
                        boolean isFirst = LoginedSPUtil.getInstance().getBoolean("is_first_chorus_public", true);
                        if (isFirst) {
                            // Deferred onto the tab's message queue so the guide is built after
                            // the current selection handling has returned.
                            tab.post(new Runnable() {
                                @Override
                                public void run() {

                                    GuideBuilder builder = new GuideBuilder();
                                    builder.setTargetView(tab);
                                    builder.setAlpha(204);
                                    builder.setHighlightCorner(ViewUtil.dpToPx(30));
                                    builder.setHighlightStyle(1);
                                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                                        @Override
                                        public void onShown() {
                                        }

                                        @Override
                                        public void onDismiss() {
                                            LoginedSPUtil.getInstance().saveBoolean("is_first_chorus_public", false);
                                        }
                                    });
                                    builder.addComponent(new ChorusPublicComponent());
                                    builder.createGuide().show(RecordActivity.this);
                                }
                            });
                        }
                    }

                } else {
                    descView.setText(ArbChatApplication.getResString(R.string.sing_segment_desc));
                    showLyrics(musicInfo, true);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        recordProgress.setMax(maxDuration);
        recordProgress.setProgress(0);

        statusIcon.setImageResource(R.drawable.record_default);
        descView.setText(ArbChatApplication.getResString(R.string.sing_segment_desc));

        recordControl.listener = this;

        musicInfo = getIntent().getParcelableExtra("music_info");
        if (musicInfo == null) {
            finish();
            return;
        }

        recordAll = getIntent().getBooleanExtra("record_all", false);

        // The record ring gets one gap mark at gapTime; the play ring gets none.
        recordProgress.setGapTimes(new int[]{gapTime});
        playProgress.setGapTimes(null);

        // The avatar and marker appear only in segment mode, which needs recordAll off and
        // defaultTab 0.
        showLyrics(musicInfo, !recordAll && defaultTab == 0);

        TextView t = tabLayout.getTitleView(0);

        // recordAll overrides defaultTab with the passage tab, then the tabs are disabled and
        // hidden so the mode cannot change.
        tabLayout.setCurrentTab(recordAll ? 1 : defaultTab);
        if (recordAll) {
            setTabsEnabled(false);
            tabLayout.setVisibility(View.GONE);
        }

        if (t != null) {
            // Same once-until-dismissed rule as the passage guide, with its own flag; the guide is
            // shown 100 ms later instead of during onCreate.
            boolean isFirst = LoginedSPUtil.getInstance().getBoolean("is_first_sing_public", true);
            if (isFirst) {
                t.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(t);
                        builder.setAlpha(204);
                        builder.setHighlightCorner(ViewUtil.dpToPx(30));
                        builder.setHighlightStyle(1);
                        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onShown() {
                            }

                            @Override
                            public void onDismiss() {
                                LoginedSPUtil.getInstance().saveBoolean("is_first_sing_public", false);
                            }
                        });
                        builder.addComponent(new SingPublicComponent());
                        builder.createGuide().show(RecordActivity.this);
                    }
                }, 100);
            }
        }
    }

    @Override
    public final void onDestroy() {
        KRoomCore.getInstance().sendHandlerMsg3(this);
        super.onDestroy();
        // Resetting after super stops any take still running when the screen is destroyed.
        recordControl.reset();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the screen, including when the display turns off, abandons the current take;
        // onDestroy resets the control again.
        recordControl.reset();
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        String report = ReportUtil.reportTag;
    }

    /**
     * Builds two spanned lyric lines into lyricsView and sets the song name as the toolbar title.
     * With showAvator the first line gets an image span that starts as a placeholder and takes the
     * user's avatar URL when one is set, and the second gets a not-sung icon and 30% white text;
     * without it both lines are plain white. Trailing newlines are trimmed so exactly one line
     * break separates the two lines.
     */
    public final void showLyrics(RecordMusicInfo info, boolean showAvator) {
        if (info == null) return;
        String singName = info.name;
        ToolBarUtil.setTitleText(getToolbar(), singName);
        NewUserInfo myUserInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (showAvator) {
            CenterAlignImageSpan span = new CenterAlignImageSpan(ArbChatApplication.instance, R.drawable.record_def_imge);
            stringBuilder.append(Utils.spanText(span, " ")).append(" ");
            if (!TextUtils.isEmpty(myUserInfo.avatar)) {
                span.imageUrl = myUserInfo.avatar;
                span.borderWidth = ViewUtil.dpToPx(0.5f);
                span.borderColor = Color.WHITE;
            }
        }
        String lyricFirst = info.lyricFirst;
        stringBuilder.append(Utils.spanText(new ForegroundColorSpan(ContextCompat.getColor(ArbChatApplication.instance, R.color.pure_white)), Utils.trimTrailingNewlines(lyricFirst))).append("\n");
        if (showAvator) {
            CenterAlignImageSpan span = new CenterAlignImageSpan(ArbChatApplication.instance, R.drawable.record_no_sing);
            stringBuilder.append(Utils.spanText(span, " ")).append(" ");
        }
        String lyricSecond = info.lyricSecond;
        stringBuilder.append(Utils.spanText(showAvator ? new ForegroundColorSpan(ContextCompat.getColor(ArbChatApplication.instance, R.color.pure_white_30)) : new ForegroundColorSpan(ContextCompat.getColor(ArbChatApplication.instance, R.color.pure_white)), Utils.trimTrailingNewlines(lyricSecond)));

        lyricsView.setText(stringBuilder);
        int size = ViewUtil.dpToPx(20);
        // Span images, including the avatar URL set above, are loaded at 20 dp square once the
        // text is in place.
        Utils.loadSpanImages(lyricsView, stringBuilder, size, size, size / 2);
    }

    @Override
    public final void onStart2() {
        // Posted so the icon changes on the UI thread whichever thread calls back; the other
        // callbacks below follow the same rule.
        statusIcon.post(new Runnable() {
            @Override
            public void run() {
                statusIcon.setImageResource(R.drawable.record_stop);
            }
        });
    }

    @Override
    public final void onProgress(int progress) {
        recordProgress.post(new Runnable() {
            @Override
            public void run() {
                // Progress uses the same milliseconds as maxDuration, so 30000 fills half the
                // record ring.
                recordProgress.setProgress(progress);
            }
        });
    }

    @Override
    public final void onProgress2(long progress, long max) {
        playProgress.post(new Runnable() {
            @Override
            public void run() {
                // max is ignored because the play ring's maximum was set from
                // recordControl.elapsed when playback started; the long progress is narrowed to
                // int.
                playProgress.setProgress((int) progress);
            }
        });
    }

    /**
     * A finished take swaps the record ring for the play ring and buttons, then simulates a tap on
     * the play ring, which runs the playback branch of onClick and replays the take at once.
     */
    @Override
    public final void onComplete() {
        String report = ReportUtil.reportTag;

        statusIcon.post(new Runnable() {
            @Override
            public void run() {
                statusIcon.setImageResource(R.drawable.record_paly);

                playProgress.setProgress(0);
                playProgress.setVisibility(View.VISIBLE);
                reRecordButton.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.VISIBLE);
                recordProgress.setVisibility(View.GONE);
                playProgress.callOnClick();
            }
        });
    }

    @Override
    public final void onCancel() {
        String report = ReportUtil.reportTag;

        statusIcon.post(new Runnable() {
            @Override
            public void run() {
                statusIcon.setImageResource(R.drawable.record_default);
                // In recordAll mode the tabs stay locked; otherwise a cancelled take frees them
                // for a mode change, and the control is reset before the next tap.
                if (!recordAll) setTabsEnabled(true);
                recordProgress.setProgress(0);
                recordControl.reset();
            }
        });
    }

    @Override
    public final void onPlayCompleted() {
        statusIcon.post(new Runnable() {
            @Override
            public void run() {
                statusIcon.setImageResource(R.drawable.record_paly);
                playProgress.setProgress(playProgress.getMaxProgress());
            }
        });
    }

    @Override
    public final void onPlayStarted(int total) {
        int state;
        // Read under the control's lock; while state is 1 (recording) the pause icon is not shown,
        // so the stop icon set when recording began stays.
        synchronized (recordControl) {
            state = recordControl.state;
        }
        // 1: recording
        if (state != 1) {
            statusIcon.post(new Runnable() {
                @Override
                public void run() {
                    statusIcon.setImageResource(R.drawable.record_pause);
                }
            });
        }
    }


    /**
     * Enables or disables each tab title and every ancestor view up to, but excluding, tabLayout,
     * so a tap anywhere on a tab's container is accepted or ignored along with the title.
     */
    public final void setTabsEnabled(boolean enabled) {
        int count = tabLayout.getTabCount();

        for (int i = 0; i < count; i++) {
            TextView tv = tabLayout.getTitleView(i);
            tv.setEnabled(enabled);
            ViewParent container = tv.getParent();
            while (container != null && container instanceof View && container != tabLayout) {
                ((View) container).setEnabled(enabled);
                container = container.getParent();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result the publishing screen returns under 1001 is passed on as this screen's
        // result, and the recording screen closes.
        if (requestCode == 1001) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordProgress: {

                // When requestRecordPermission(100) returns false, the click is only tracked and
                // nothing else happens.
                if (!requestRecordPermission(100)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                int state;
                synchronized (recordControl) {
                    state = recordControl.state;
                }
                // 0: idle, 1: recording
                if (state == 0) {
                    recordProgress.setProgress(0);
                    recordProgress.setMax(maxDuration);
                    // The control gets the 60 s limit, the 4 s gap and the temporary MP3 path; any
                    // state other than 0 or 1 makes the tap do nothing.
                    recordControl.start(maxDuration, gapTime, Constants.RECORD_MP3_TMP_PATH);
                    if (!recordAll) setTabsEnabled(false);
                    statusIcon.setImageResource(R.drawable.record_stop);
                } else if (state == 1) {
                    recordControl.stop();
                }
            }
            break;
            case R.id.ivReRecord: {

                String report = ReportUtil.reportTag;

                // Returns the screen to its state before recording: the control is reset, the
                // record ring is shown empty with the default icon, and any replay stops because
                // the player is released.
                reRecordButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                recordProgress.setVisibility(View.VISIBLE);
                recordControl.reset();
                playProgress.setVisibility(View.GONE);
                recordProgress.setProgress(0);
                recordProgress.setMax(maxDuration);
                statusIcon.setImageResource(R.drawable.record_default);
                if (!recordAll) setTabsEnabled(true);
                releasePlayer();
            }
            break;
            case R.id.ivComplete: {
                String report = ReportUtil.reportTag;
                // The loading dialog cannot be cancelled, so the user waits while the encode runs
                // on a pool thread.
                showLoading();
                loadingDialog.setCancelable(false);
                ThreadPool.getInstance().executeShort(new Runnable() {
                    @Override
                    public void run() {
                        // The player is released first so replay stops before the PCM file is
                        // read.
                        releasePlayer();
                        FileOutputStream fileOutputStream = null;
                        // Output name joins the dynamic directory and the user's uid; this path is
                        // what the publishing screen receives.
                        String mp3Path = FileUtil.dynamicPath() + ArbChatApplication.instance.getUid() + "recordmp3.tmp";
                        long duration = 0;
                        boolean failed = false;
                        String pcmPath = Constants.RECORD_PCM_TMP_PATH;
                        // Native MP3 encoder at 44100 Hz with two channels, plus a reverb; both
                        // are created before the try so the finally block frees them whether or
                        // not the encode succeeds.
                        long lameId = AudioJNI.newLameEncoder(44100, 2);
                        long reverId = AudioJNI.newReverb(4);
                        RandomAccessFile raf = null;
                        try {
                            fileOutputStream = new FileOutputStream(mp3Path);
                            raf = new RandomAccessFile(pcmPath, "r");
                            FileChannel fileChannel = raf.getChannel();
                            ByteBuffer bb = ByteBuffer.allocate(4096);
                            bb.order(ByteOrder.LITTLE_ENDIAN);
                            byte[] buffer = new byte[4096];
                            byte[] stereoBuf = new byte[8192];
                            byte[] mp3Buf = new byte[8192];
                            float gain = RecorderManager.getInstance().peakLevel;
                            // amplify quiet recordings so that the peak reaches 25000
                            if (gain > 0 && gain < 25000) {
                                // For example a peak of 5000 gives gain 5.0; a peak of 0, or of
                                // 25000 and above, leaves gain 1 and the samples are copied
                                // unchanged.
                                gain = 25000.0f / gain;
                            } else {
                                gain = 1;
                            }
                            // the PCM file holds 88200 bytes per second
                            duration = fileChannel.size() / 88200;
                            // Each pass reads up to 4096 bytes; pos is how many bytes arrived in
                            // this pass.
                            while (fileChannel.read(bb) > 0) {
                                int pos = bb.position();
                                // rewind keeps the limit at 4096 and moves the position back to 0
                                // so the chunk can be read back.
                                bb.rewind();
                                if (gain > 1.0f) {
                                    while (bb.position() < pos) {
                                        // Each little-endian 16-bit sample is scaled and its low
                                        // 16 bits are written at the same offset: 1000 at gain 5
                                        // becomes 5000, stored as 0x88 then 0x13.
                                        int sample = (int) (bb.getShort() * gain);
                                        buffer[bb.position() - 2] = (byte) (sample & 0xFF);
                                        buffer[bb.position() - 2 + 1] = (byte) ((sample >> 8) & 0xFF);
                                    }
                                    bb.clear();
                                } else {
                                    // Copies all 4096 bytes, including stale ones past pos; the
                                    // fill below zeroes that tail.
                                    bb.get(buffer);
                                    bb.clear();
                                }
                                // Pads a short final chunk with silence so the fixed 4096-byte
                                // buffer can be passed on whole.
                                Arrays.fill(buffer, pos, buffer.length, (byte) 0);
                                // The 4096 mono bytes become 8192 stereo bytes for the two-channel
                                // encoder, and reverb is then applied to them in place.
                                AudioJNI.convertToStereo(buffer, stereoBuf);
                                AudioJNI.applyReverb(reverId, stereoBuf, stereoBuf.length);
                                // Only the size bytes the encoder returns are written.
                                int size = AudioJNI.encodeLame(lameId, stereoBuf, mp3Buf);
                                fileOutputStream.write(mp3Buf, 0, size);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception ends the loop and marks the take failed, so it is not
                            // published even if part of the MP3 was written.
                            failed = true;
                        } finally {
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            FileUtil.closeable(raf);
                            AudioJNI.freeReverb(reverId);
                            AudioJNI.freeLameEncoder(lameId);
                        }
                        // Success needs no exception and an existing output file; duration is the
                        // whole seconds computed from the PCM size.
                        Pair<Boolean, Long> result = new Pair<>(!failed && new File(mp3Path).exists(), duration);
                        final String recordPath = mp3Path;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                if (result.first) {
                                    try {
                                        // A clone is changed so the activity's musicInfo stays as
                                        // it was; model 0 marks segment mode and 1 passage mode.
                                        RecordMusicInfo music = musicInfo.clone();
                                        music.model = tabLayout.getCurrentTab() == 0 ? 0 : 1;
                                        music.recordPath = recordPath;
                                        music.duration = (int) (result.second.longValue());
                                        // The take goes to the moment page; its result closes this screen (request 1001).
                                        startActivityForResult(new Intent(RecordActivity.this, ReleaseDynamicActivity.class)
                                                .putExtra("music_info", music), 1001);
                                    } catch (Exception ex) {
                                        // ignored
                                    }
                                }
                            }
                        });
                    }
                });

            }
            break;

            case R.id.playProgress: {
                // Playing means a player exists whose AudioTrack is in PLAYSTATE_PLAYING; a tap
                // then stops replay by releasing the player, so the next tap starts a new
                // playback.
                boolean isPlaying = playerManager != null && playerManager.audioTrack != null && playerManager.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
                if (isPlaying) {
                    releasePlayer();
                    statusIcon.setImageResource(R.drawable.record_paly);

                } else {
                    // The play ring spans the recorded length reported by the control; the raw PCM
                    // file is played, not the MP3, and the player is created on first use.
                    playProgress.setMax(recordControl.elapsed);
                    String pcmPath = Constants.RECORD_PCM_TMP_PATH;
                    if (playerManager == null) {
                        initPlayerManager();
                    }
                    playerManager.startPcmPlayback(pcmPath);
                }

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
