/*
 * Shows the current KTV song's title, singer avatar, remaining time and scrolling lyrics in a
 * layout inflated into this FrameLayout. onFinishInflate looks up the children and sets the lyric
 * drawer to left-aligned, shadowless text that follows RadioImpl's playback position. The view is
 * its own Runnable: attaching posts it, each run reposts it one second later, and detaching
 * cancels it. Each run sets the title at most once (tracked by the title view's selected flag) and
 * refreshes the remaining time. fadeAnimator, once started, makes the title and lyrics visible and
 * fades them from transparent to opaque.
 */
package com.telletor.kroom.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.entity.KTVSongInfo;
import com.telletor.kroom.game.IGame;
import com.telletor.kroom.game.KTVCore;
import com.telletor.view.SqSvgaImageView;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.LyricView;

import de.hdodenhof.circleimageview.CircleImageView;

public class KTVSingView extends FrameLayout implements Runnable {
    public TextView songNameView;
    public CircleImageView avatarView;
    public TextView songTimeView;
    public LyricView lyricView;
    /**
     * Runs from 0 to 1, and its update listener applies that value as the alpha of the title and
     * the lyrics.
     */
    public final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0,1);
    public LyricDrawer lyricDrawer;
    /**
     * 15 dp in pixels, passed as the first argument of setTextSizeAndSpacing.
     */
    public static final int lyricStartOffset = ViewUtil.dpToPx(15);

    /**
     * Returns null whenever the room's current game is not a KTVCore; run() treats null as "no
     * song" and skips the title and avatar steps.
     */
    @Nullable public KTVSongInfo getSongInfo(){
        IGame game = KRoomCore.getInstance().game;
        if (game instanceof KTVCore){
            throw new NullPointerException();
        }
        return null;
    }

    public KTVSingView(@NonNull Context context) {
        super(context);
    }

    public KTVSingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KTVSingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps a repeated attach from queuing a second loop, which would make the
        // view update twice per second.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the self-reposting loop would keep running and touching views after the
        // view leaves the window.
        removeCallbacks(this);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The child fields below are assigned only here, so they stay null for a view built in
        // code rather than inflated from XML.
        inflate(getContext(), R.layout.kroom_layout_ktv_sing, this);
        SqSvgaImageView svgaImageYinbo = (SqSvgaImageView) findViewById(R.id.LavYinbo);
        svgaImageYinbo.setFromAssets("svga/yinbo/baiyinbo.svga");
        avatarView = (CircleImageView) findViewById(R.id.ivAvatar);
        AnimPlayView avatarAnim = (AnimPlayView) findViewById(R.id.svgaAvatar);
        songTimeView = (TextView) findViewById(R.id.tvSongTime);


        songNameView = (TextView) findViewById(R.id.tvSongName);
        songNameView.setHorizontallyScrolling(true);
        // The selected flag doubles as a "title already set" marker: run() fills the title only
        // while it is false, then sets it to true.
        songNameView.setSelected(false);

        lyricView = (LyricView) findViewById(R.id.vLyric);
        lyricDrawer = lyricView.getDrawer();

        lyricDrawer.leftAlign = true;
        Paint normalPaint = lyricDrawer.normalPaint;
        Paint highlightPaint = lyricDrawer.highlightPaint;
        // With textX at 0 and both paints left-aligned, every lyric line starts at the view's left
        // edge instead of being centred.
        lyricDrawer.textX = 0;
        highlightPaint.setTextAlign(Paint.Align.LEFT);
        normalPaint.setTextAlign(Paint.Align.LEFT);

        lyricDrawer.noShadow = true;
        // Zero radius and a transparent color remove any shadow the drawer's paints already had.
        lyricDrawer.normalPaint.setShadowLayer(0,0,0,0);
        lyricDrawer.highlightPaint.setShadowLayer(0,0,0,0);

        lyricDrawer.setTextSizeAndSpacing(lyricStartOffset,ViewUtil.dpToPx(10.67f),ViewUtil.dpToPx(3) );
        lyricDrawer.highlightColor = getResources().getColor(R.color.color_ffb244);

        // The lyric highlight follows the mixer's playback position, read in milliseconds on each
        // request.
        lyricDrawer.playerCallback = new LyricDrawer.IPlayerCallback() {
            @Override
            public long getMillisecond() {
                return RadioImpl.getInstance().getPlaybackPosition();
            }
        };

        // The fade waits 800 ms, then runs for 400 ms.
        fadeAnimator.setStartDelay(800L);
        fadeAnimator.setDuration(400L);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The views become visible when the animation starts, so the alpha updates that
                // follow can be seen.
                songNameView.setVisibility(View.VISIBLE);
                lyricView.setVisibility(View.VISIBLE);
            }
        });
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                songNameView.setAlpha(value);
                lyricView.setAlpha(value);
            }
        });
    }

    @Override
    public final void run() {
        KTVSongInfo ktvSongInfo = getSongInfo();
        if(ktvSongInfo != null && !TextUtils.isEmpty(ktvSongInfo.name)) {
            // The title is written once and not on every tick; for name "A" and artist "B" it
            // becomes "A-B".
            if(!songNameView.isSelected()) {
                String musicName = ktvSongInfo.name;
                String artistName = ktvSongInfo.artist;
                String name = Utils.formatArgs("%s-%s", musicName, artistName);
                songNameView.setText(name);
                songNameView.setSelected(true);
            }
        }

        if(! avatarView.isSelected() && ktvSongInfo != null) {
            IGame game = KRoomCore.getInstance().game;
            if (game instanceof KTVCore) {
                throw new NullPointerException();
            }
        }

        // Remaining time is mixing duration minus playback position, both from RadioImpl; 200000
        // and 50000 give formatDuration(150000).
        songTimeView.setText(DateUtil.formatDuration(RadioImpl.getInstance().getMixingDuration()-RadioImpl.getInstance().getPlaybackPosition()));
        removeCallbacks(this);
        // Reposting at the end of every run keeps the one-second refresh going until the view is
        // detached.
        postDelayed(this, 1000);
    }
}
