// Stand-in for MarqueeView (com.sunfusheng.marqueeview), which no registry serves.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/** Shows its lines one at a time, each sliding in from below every three seconds. */
public class MarqueeView extends ViewFlipper {
    /** The in and out animations, or 0 for a slide from below and out at the top. */
    public int inAnimResId;
    public int outAnimResId;
    private final List<CharSequence> messages = new ArrayList<>();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setMessages(List<? extends CharSequence> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
    }

    public void start(int inAnimResId, int outAnimResId) {
        stopFlipping();
        removeAllViews();
        for (CharSequence message : messages) {
            TextView line = new TextView(getContext());
            line.setText(message);
            line.setSingleLine();
            line.setGravity(Gravity.CENTER_VERTICAL);
            addView(line);
        }
        setInAnimation(animation(inAnimResId, 1f, 0f));
        setOutAnimation(animation(outAnimResId, 0f, -1f));
        if (messages.size() > 1) startFlipping();
    }

    private Animation animation(int resId, float fromY, float toY) {
        if (resId != 0) return AnimationUtils.loadAnimation(getContext(), resId);
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        slide.setDuration(500);
        return slide;
    }
}
