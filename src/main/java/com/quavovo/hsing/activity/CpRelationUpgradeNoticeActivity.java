/*
 * Shows a short-lived notice that a relation has been upgraded, filled from the
 * RelationUpgradeInfo passed in the intent. onCreate binds the text and both avatars, then builds
 * four linear animators. The notice fades in and drops while the two avatars pop in and slide
 * apart, and a 2600 ms exit animator fades the notice out and finishes the activity. onStart
 * starts or resumes each animator and onStop pauses the running ones, so the timeline holds while
 * the activity is stopped. A touch inside the notice opens a private chat with the other user.
 */
package com.quavovo.hsing.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.RelationUpgradeInfo;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

public class CpRelationUpgradeNoticeActivity extends BasicActivity {

    /**
     * Read once in onCreate from the "extra_info" extra; the click listener reads it again later
     * for the other user's id.
     */
    public RelationUpgradeInfo upgradeInfo;
    public RoundImageView1 selfAvatar;
    public RoundImageView1 oppositeAvatar;
    public ImageView newRelationIcon;
    public RelativeLayout noticeLayout;
    public SqSvgaImageView relationSvga;
    /**
     * All four animators stay null when onCreate returns early for relation 0, which is why
     * onStart and onStop check each one for null.
     */
    public ObjectAnimator enterAnimator;
    public ObjectAnimator selfAnimator;
    public ObjectAnimator oppositeAnimator;
    public ObjectAnimator exitAnimator;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The coordinates are taken straight from the event and compared with the notice's
            // bounds by ViewUtil.isTouchInView.
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            //点击落在通知区域内
            if (ViewUtil.isTouchInView(noticeLayout, x, y)) {
                // A touch inside the notice runs its click listener and is consumed here, so it
                // never reaches the normal view dispatch.
                noticeLayout.callOnClick();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the notice the method returns false without calling super, so no view in this
        // window handles the touch.
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_relation_upgrade_notice);

        upgradeInfo = (RelationUpgradeInfo) getIntent().getSerializableExtra("extra_info");
        // Relation 0 leaves nothing to announce, so the activity closes before any view or
        // animator is set up.
        if (null != upgradeInfo && upgradeInfo.getRelation() == 0) {
            finish();
            return;
        }
        relationSvga = findViewById(R.id.lav_relation_upgrade);
        // The SVGA view and the new-relation icon stay hidden until enterAnimator ends, and its
        // end listener shows both.
        relationSvga.setVisibility(View.GONE);

        TextView tvNoticeDes = findViewById(R.id.tv_relation_upgrade_tip);
        tvNoticeDes.setText(Utils.formatArgs(ArbChatApplication.getResString(
                R.string.cp_relation_upgrade_tip), upgradeInfo.getmOppositeName(),
                upgradeInfo.getLevel_name()));

        newRelationIcon = findViewById(R.id.iv_new_relation);
        newRelationIcon.setVisibility(View.GONE);
        newRelationIcon.setImageResource(R.drawable.cp_relation_big);
        selfAvatar = findViewById(R.id.riv_self);
        selfAvatar.setBorderWidth(1, Color.WHITE);
        ImageLoader.getInstance().displayImage(upgradeInfo.getmSelfAvatar(), selfAvatar);

        oppositeAvatar = findViewById(R.id.riv_opposite);
        oppositeAvatar.setBorderWidth(1, Color.WHITE);
        ImageLoader.getInstance().displayImage(upgradeInfo.getmOppositeAvatar(), oppositeAvatar);

        noticeLayout = findViewById(R.id.rl_relation_upgrade_notice);
        // Starting fully transparent lets enterAnimator fade from 0 to 1 without a visible jump.
        noticeLayout.setAlpha(0);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转私聊
                Intent intent = new Intent(CpRelationUpgradeNoticeActivity.this, PrivateChatActivity.class);
                intent.putExtra("opposite_uid", upgradeInfo.getTouid());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Enter runs linearly over 200 ms: alpha goes from 0 to 1 and translationY from 0 to
        // dp2px(13), so the notice fades in while moving 13 dp down.
        PropertyValuesHolder alphaHolder1 = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(1, 1));
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(1, ViewUtil.dp2px(13)));
        enterAnimator = ObjectAnimator.ofPropertyValuesHolder(noticeLayout, alphaHolder1,
                translationYHolder).setDuration(200);
        enterAnimator.setInterpolator(new LinearInterpolator());
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                relationSvga.setVisibility(View.VISIBLE);
                newRelationIcon.setVisibility(View.VISIBLE);
            }
        });

        // Exit holds alpha at 1 until fraction 0.92 of 2600 ms, which is 2392 ms, then drops it to
        // 0 over the last 208 ms; when it ends, the activity finishes.
        PropertyValuesHolder alphaHolder2 = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0, 1), Keyframe.ofFloat(0.92f, 1), Keyframe.ofFloat(1, 0));
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(noticeLayout, alphaHolder2).setDuration(2600);
        exitAnimator.setInterpolator(new LinearInterpolator());
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }
        });

        // Both avatars share these holders: scale grows from 0.5 to 1 and alpha from 0 to 1 within
        // the first 23 percent, about 598 ms of 2600, and then both hold.
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0, 0.5f), Keyframe.ofFloat(0.23f, 1f), Keyframe.ofFloat(1, 1));
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0, 0.5f), Keyframe.ofFloat(0.23f, 1f), Keyframe.ofFloat(1, 1));
        PropertyValuesHolder alphaHolder3 = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.23f, 1), Keyframe.ofFloat(1, 1));
        // The self avatar waits until 4 percent (104 ms), swings left to -75 dp by about 320 ms,
        // bounces back to -57 dp at 520 ms and settles at -62 dp at 598 ms, where it stays.
        PropertyValuesHolder translationXHolder1 = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.04f, 0), Keyframe.ofFloat(0.123f, -ViewUtil.dp2px(75)),
                Keyframe.ofFloat(0.2f, -ViewUtil.dp2px(57)), Keyframe.ofFloat(0.23f, -ViewUtil.dp2px(62)),
                Keyframe.ofFloat(1, -ViewUtil.dp2px(62)));
        selfAnimator = ObjectAnimator.ofPropertyValuesHolder(selfAvatar, translationXHolder1,
                scaleYHolder, scaleXHolder, alphaHolder3).setDuration(2600);
        selfAnimator.setInterpolator(new LinearInterpolator());

        // This mirrors the self path with positive offsets, so the other avatar moves right by the
        // same amounts.
        PropertyValuesHolder translationXHolder2 = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.04f, 0), Keyframe.ofFloat(0.123f, ViewUtil.dp2px(75)),
                Keyframe.ofFloat(0.2f, ViewUtil.dp2px(57)), Keyframe.ofFloat(0.23f, ViewUtil.dp2px(62)),
                Keyframe.ofFloat(1, ViewUtil.dp2px(62)));
        oppositeAnimator = ObjectAnimator.ofPropertyValuesHolder(oppositeAvatar, translationXHolder2,
                scaleYHolder, scaleXHolder, alphaHolder3).setDuration(2600);
        oppositeAnimator.setInterpolator(new LinearInterpolator());

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach whatever is behind it;
        // FLAG_WATCH_OUTSIDE_TOUCH asks for ACTION_OUTSIDE events for touches outside the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // An animator that still reports running after the pause in onStop is resumed; any other
        // is started from the beginning. All four begin together, so the avatar and exit timelines
        // run alongside the 200 ms enter animation.
        if (null != enterAnimator && !enterAnimator.isRunning()) {
            enterAnimator.start();
        } else if (null != enterAnimator) {
            enterAnimator.resume();
        }
        if (null != exitAnimator && !exitAnimator.isRunning()) {
            exitAnimator.start();
        } else if (null != exitAnimator) {
            exitAnimator.resume();
        }
        if (null != selfAnimator && !selfAnimator.isRunning()) {
            selfAnimator.start();
        } else if (null != selfAnimator) {
            selfAnimator.resume();
        }
        if (null != oppositeAnimator && !oppositeAnimator.isRunning()) {
            oppositeAnimator.start();
        } else if (null != oppositeAnimator) {
            oppositeAnimator.resume();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only running animators are paused, matching the resume branch in onStart, so the exit
        // animator's finish() is held off while the activity is stopped.
        if (null != enterAnimator && enterAnimator.isRunning()) {
            enterAnimator.pause();
        }
        if (null != exitAnimator && exitAnimator.isRunning()) {
            exitAnimator.pause();
        }
        if (null != selfAnimator && selfAnimator.isRunning()) {
            selfAnimator.pause();
        }
        if (null != oppositeAnimator && oppositeAnimator.isRunning()) {
            oppositeAnimator.pause();
        }
    }
}
