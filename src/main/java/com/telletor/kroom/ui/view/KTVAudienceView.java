/*
 * Shows the audience's view of a KTV song: a user panel and a lyrics panel that flip into each
 * other, two lyric drawers, and a song title and countdown. onFinishInflate inflates the layout,
 * styles both drawers and builds the two flip animator sets. Once attached, the view posts itself
 * as a Runnable every second, and each run() refreshes the title and remaining time. Detaching
 * cancels the pending tick. Both drawers call back into getMillisecond for their clock.
 */
package com.telletor.kroom.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.entity.KTVSongInfo;
import com.telletor.kroom.game.IGame;
import com.telletor.kroom.game.KTVCore;
import com.telletor.view.SqSvgaImageView;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.LyricView;

import de.hdodenhof.circleimageview.CircleImageView;

public class KTVAudienceView extends FrameLayout implements View.OnClickListener, Runnable, LyricDrawer.IPlayerCallback {

    /**
     * 15dp converted to pixels once at class load, passed as the first argument of
     * setTextSizeAndSpacing for both lyric drawers.
     */
    public static final int lyricPadding = ViewUtil.dpToPx(15f);

    /**
     * Built in onFinishInflate: userAnimSet turns the user panel away and the lyrics panel in, and
     * lyricsAnimSet does the reverse.
     */
    public final AnimatorSet userAnimSet = new AnimatorSet();
    public final AnimatorSet lyricsAnimSet = new AnimatorSet();

    /**
     * All view fields stay null until onFinishInflate has run.
     */
    public CircleImageView avatar;
    public TextView songTitle;
    public TextView songTime;
    public TextView songTitle2;
    public TextView songTime2;
    public View layoutUser;
    public View layoutLyrics;
    public LyricView lyricsLine;
    public LyricDrawer lyricsDrawer;
    public LyricDrawer lyricAllDrawer;

    public KTVAudienceView(@NonNull Context context) {
        super(context);
    }

    public KTVAudienceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KTVAudienceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps at most one tick pending, even if the view is attached again while
        // a tick is still queued.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        // Only reports the click to Sensors Data auto-tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the one-second loop so no tick touches views after detach.
        removeCallbacks(this);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), R.layout.kroom_layout_ktv_audience, this);

        SqSvgaImageView lavYinbo = findViewById(R.id.LavYinbo);
        lavYinbo.setFromAssets("svga/yinbo/baiyinbo.svga");

        avatar = findViewById(R.id.ivAvatar);
        AnimPlayView avatarSVGA = findViewById(R.id.svgaAvatar);
        songTitle = findViewById(R.id.tvSongName);
        songTitle.setHorizontallyScrolling(true);
        // The first title starts unselected, so its marquee stays off until run() fills in the
        // text. run() also reads this selected state as a marker that the title is already set.
        songTitle.setSelected(false);
        songTime = findViewById(R.id.tvSongTime);
        songTitle2 = findViewById(R.id.tvSongName2);
        songTitle2.setHorizontallyScrolling(true);
        songTitle2.setSelected(true);
        songTime2 = findViewById(R.id.tvSongTime2);
        layoutUser = findViewById(R.id.layoutUser);
        layoutLyrics = findViewById(R.id.layoutlyrics);
        lyricsLine = findViewById(R.id.lyricsLine);
        lyricsLine.setShowLines(0);
        lyricsDrawer = lyricsLine.getDrawer();
        // Shadows are turned off twice: by the drawer flag and by a zero-radius, fully transparent
        // shadow layer on both paints.
        lyricsDrawer.noShadow = true;
        lyricsDrawer.normalPaint.setShadowLayer(0f, 0f, 0f, 0);
        lyricsDrawer.highlightPaint.setShadowLayer(0f, 0f, 0f, 0);
        lyricsDrawer.setTextSizeAndSpacing(lyricPadding, ViewUtil.dpToPx(10.67f), ViewUtil.dpToPx(3.0f));
        lyricsDrawer.highlightColor = getResources().getColor(R.color.pure_white);
        // The drawer asks this view for the current time through getMillisecond.
        lyricsDrawer.playerCallback = this;

        LyricView lyricAll = findViewById(R.id.lyricAll);
        lyricAll.drawer.linesAbove = 1;
        lyricAll.drawer.linesBelow = 1;
        lyricAllDrawer = lyricAll.getDrawer();
        lyricAllDrawer.noShadow = true;
        lyricAllDrawer.normalPaint.setShadowLayer(0f, 0f, 0f, 0);
        lyricAllDrawer.highlightPaint.setShadowLayer(0f, 0f, 0f, 0);
        lyricAllDrawer.setTextSizeAndSpacing(lyricPadding, ViewUtil.dpToPx(10.67f), ViewUtil.dpToPx(3.0f));
        lyricAllDrawer.highlightColor = getResources().getColor(R.color.pure_white);
        lyricAllDrawer.playerCallback = this;

        // Over 500ms the user panel fades from 1 to 0 and turns 0 to 90 degrees about Y. When it
        // ends, the panel is hidden and the lyrics shown.
        ObjectAnimator o1 = new ObjectAnimator();
        PropertyValuesHolder alpha1 = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
        PropertyValuesHolder rotateY1 = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 0, 90);
        o1.setDuration(500);
        o1.setValues(alpha1, rotateY1);
        o1.setTarget(layoutUser);
        o1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                layoutUser.setVisibility(GONE);
                layoutLyrics.setVisibility(VISIBLE);
            }
        });
        ObjectAnimator o2 = new ObjectAnimator();
        // Three evenly spaced keyframes over 1000ms: at 500ms alpha is 0.5 but rotation is still
        // -90, so the lyrics panel stays edge-on while the user panel turns away, then turns from
        // -90 to 0 in the second half.
        PropertyValuesHolder alpha2 = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 0.5f, 1);
        PropertyValuesHolder rotateY2 = PropertyValuesHolder.ofFloat(View.ROTATION_Y, -90, -90, 0);
        o2.setDuration(1000);
        o2.setValues(alpha2, rotateY2);
        o2.setTarget(layoutLyrics);
        o2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                // Makes the lyrics visible as soon as the flip starts so its fade-in can be seen.
                layoutLyrics.setVisibility(VISIBLE);
            }
        });
        // Both run from the same start, so the whole flip lasts 1000ms.
        userAnimSet.playTogether(o1, o2);

        // Mirror of the first flip: lyrics turn toward -90 and out, and the user panel comes back
        // from 90 to 0.
        ObjectAnimator o3 = new ObjectAnimator();
        PropertyValuesHolder alpha3 = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
        PropertyValuesHolder rotateY3 = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 0, -90);
        o3.setDuration(500);
        o3.setValues(alpha3, rotateY3);
        o3.setTarget(layoutLyrics);
        o3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                layoutLyrics.setVisibility(GONE);
                layoutUser.setVisibility(VISIBLE);
            }
        });
        ObjectAnimator o4 = new ObjectAnimator();
        PropertyValuesHolder alpha4 = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 0.5f, 1);
        PropertyValuesHolder rotateY4 = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 90, 90, 0);
        o4.setDuration(1000);
        o4.setValues(alpha4, rotateY4);
        o4.setTarget(layoutUser);
        o4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                layoutUser.setVisibility(VISIBLE);
            }
        });
        lyricsAnimSet.playTogether(o3, o4);
    }

    @Override
    public final void run() {
        KTVSongInfo songInfo = getSongInfo();
        // The title is written only once. After this block the title is selected, so later ticks
        // skip it.
        if (songInfo != null && !TextUtils.isEmpty(songInfo.name) && !songTitle.isSelected()) {
            // For example, name "Hello" and artist "Adele" give "Hello-Adele".
            String title = Utils.formatArgs("%s-%s", songInfo.name, songInfo.artist);
            songTitle.setText(title);
            songTitle.setSelected(true);
            songTitle2.setText(title);
        }
        if (!avatar.isSelected()) {
            IGame game = KRoomCore.getInstance().game;
            if (game instanceof KTVCore) {
                throw new NullPointerException();
            }
        }
        // Remaining time in ms is total seconds times 1000 minus getMillisecond(). For example,
        // total 240 gives 240000 minus the clock. With no song info, 0 is formatted.
        String duration = DateUtil.formatDuration(songInfo != null ? songInfo.total * 1000 - getMillisecond() : 0);
        songTime.setText(duration);
        songTime2.setText(duration);
        // Reschedules the next refresh one second later, keeping a single pending tick.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    /**
     * Returns null whenever the room's current game is not a KTVCore.
     */
    public KTVSongInfo getSongInfo() {
        IGame game = KRoomCore.getInstance().game;
        if (game instanceof KTVCore) {
            throw new NullPointerException();
        }
        return null;
    }

    @Override
    public long getMillisecond() {
        return SystemClock.elapsedRealtime() - 0;
    }

}
