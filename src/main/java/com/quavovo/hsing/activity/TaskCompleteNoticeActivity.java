/*
 * Shows a non-modal task-completion banner built from the extra_title and extra_msg extras, and
 * closes at once unless both are non-empty. onCreate gives the banner a shadowed white background
 * and two animators on the same view: a 200 ms fade-in with a downward slide, and a 4200 ms
 * animation that holds it visible then fades it out, whose end listener finishes the activity.
 * onStart starts or resumes both, and onStop pauses them. A touch inside the banner acts as a
 * click that opens the task web page.
 */
package com.quavovo.hsing.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ShadowDrawable;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class TaskCompleteNoticeActivity extends BasicActivity {

    /**
     * Assigned in onCreate only after the extras check passes, so it stays null when the activity
     * closes early.
     */
    public LinearLayout noticeLayout;
    public ObjectAnimator animator;
    public ObjectAnimator pAnimator;

    /**
     * Super is never called, so views in this window get no touch events. A touch inside
     * noticeLayout, as judged by ViewUtil.isPointInView with the coordinates truncated to int,
     * fires its click listener and is consumed; anything else returns false. Any exception is
     * printed and the touch counts as unhandled.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (ViewUtil.isPointInView(noticeLayout, x, y)) {
                noticeLayout.callOnClick();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_complete_notice);
        String title = getIntent().getStringExtra("extra_title");
        String msg = getIntent().getStringExtra("extra_msg");
        // Both extras are required; if either is null or empty the activity closes before any view
        // or animator is set up.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg)) {
            finish();
            return;
        }

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        // The title is substituted into the complete_task_title pattern and the result parsed as
        // HTML, so markup in the pattern or the title is rendered rather than shown as text.
        titleView.setText(Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.complete_task_title), title)));
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(msg);
        TextView moreView = (TextView) findViewById(R.id.tv_more);
        moreView.setText(ArbChatApplication.getResString(R.string.more));

        noticeLayout = (LinearLayout) findViewById(R.id.rl_relation_upgrade_notice);

        int mColor = Color.parseColor("#ffffff");
        int radius = ViewUtil.dp2px(10.0F);
        int color = Color.parseColor("#3845DDCA");
        int blurRadius = ViewUtil.dp2px(9.34F);
        int vertical = ShadowDrawable.NONE;

        // the builder's default background colour array, with the fill colour in its first slot
        int[] bgColor = new ShadowDrawable.Builder().colors;
        bgColor[0] = mColor;
        ShadowDrawable drawable = new ShadowDrawable(bgColor, radius, color, blurRadius, 0, 0);
        noticeLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(noticeLayout, drawable);

        // Alpha starts at 0, so the banner stays invisible until the entrance animator runs in
        // onStart.
        noticeLayout.setAlpha(0.0F);
        noticeLayout.setOnClickListener(new TaskCompleteNoticeActivity$1(this));
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(
                View.ALPHA,
                Keyframe.ofFloat(0.0F, 0.0F),
                Keyframe.ofFloat(1.0F, 1.0F)
        );

        // Slides the banner from its laid-out position to 13 dp lower, since positive Y points
        // down.
        PropertyValuesHolder holderY = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_Y,
                Keyframe.ofFloat(0.0F, 0.0F),
                Keyframe.ofFloat(1.0F, ViewUtil.dp2px(13.0F))
        );
        animator = ObjectAnimator.ofPropertyValuesHolder(noticeLayout, holder, holderY).setDuration(200L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new TaskCompleteNoticeActivity$2());

        // Alpha stays at 1 until fraction 0.92, then falls to 0; over 4200 ms that is about 3864
        // ms fully visible and a 336 ms fade.
        PropertyValuesHolder pHolder = PropertyValuesHolder.ofKeyframe(
                View.ALPHA,
                Keyframe.ofFloat(0.0F, 1.0F),
                Keyframe.ofFloat(0.92F, 1.0F),
                Keyframe.ofFloat(1.0F, 0.0F)
        );
        pAnimator = ObjectAnimator.ofPropertyValuesHolder(noticeLayout, pHolder).setDuration(4200L);
        pAnimator.setInterpolator(new LinearInterpolator());
        pAnimator.addListener(new TaskCompleteNoticeActivity$3(this));
        // Not touch-modal, so touches outside the notice window go to whatever window lies behind
        // while the notice shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /**
     * The null checks cover the early-finish path in onCreate, where neither animator is created.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // An animator that is already running is not started again; one paused in onStop resumes.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        } else if (animator != null) {
            animator.resume();
        }
        if (pAnimator != null && !pAnimator.isRunning()) {
            pAnimator.start();
        } else if (pAnimator != null) {
            pAnimator.resume();
        }
    }

    /**
     * Pausing pAnimator halts the countdown to finish(), so the remaining display time is kept for
     * when onStart resumes it.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
        if (pAnimator != null && pAnimator.isRunning()) {
            pAnimator.pause();
        }
    }
}
