/*
 * Builds a three-layer progress bar in code: a fill view, a full-size overlay drawable and a
 * centered count label, added in that order so the overlay and text draw above the fill. init sets
 * no progress value or count text. The fill, its layout params and the label are kept in public
 * fields for changing them later.
 */
package com.telletor.kroom.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * Desc:心动进度条，由渐变填充层、顶部遮罩和计数文字组成
 */
public class HeartbeatProgressView extends ConstraintLayout {

    public View progressFill;
    public ConstraintLayout.LayoutParams fillParams;
    public TextView countText;

    public HeartbeatProgressView(@NonNull Context context) {
        super(context);
        init();
    }

    public HeartbeatProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartbeatProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // The 3 dp horizontal padding insets every child, including the match-constraint fill,
        // from the left and right edges.
        setPadding(ViewUtil.dpToPx(3), 0, ViewUtil.dpToPx(3), 0);

        progressFill = new View(getContext());

        // A size of 0 means match-constraint in ConstraintLayout, so with all four sides pinned to
        // the parent, the fill spans the padded area; a horizontalBias of 0 anchors it to the
        // start edge whenever its width is constrained to less.
        fillParams = new LayoutParams(0, 0);
        fillParams.horizontalBias = 0.0f;
        fillParams.startToStart = LayoutParams.PARENT_ID;
        fillParams.endToEnd = LayoutParams.PARENT_ID;
        fillParams.topToTop = LayoutParams.PARENT_ID;
        fillParams.bottomToBottom = LayoutParams.PARENT_ID;
        // Using the same color at both gradient stops gives a flat fill; the first byte of the
        // #AARRGGBB string is alpha, so the fill is partly transparent.
        int startColor = Color.parseColor("#995EEBD3");
        BGUtil.Companion.create(progressFill)
                .applyGradientBackground(new int[] {startColor, startColor}, GradientDrawable.Orientation.LEFT_RIGHT,
                        0, ViewUtil.dpToPx(15), 0, 0);
        addView(progressFill, fillParams);

        View topLayer = new View(getContext());
        // Added after the fill, so the overlay draws on top of it across the whole view.
        LayoutParams topLayerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        topLayer.setBackgroundResource(R.drawable.kroom_heartbeat_progress_top);
        addView(topLayer, topLayerParams);

        countText = new TextView(getContext());
        // The 7 dp label stays on one line and is cut with an ellipsis when it overflows; the icon
        // sits on the start side with a 1.67 dp gap, and font padding is off so the small text
        // sits tightly.
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        countText.setSingleLine();
        countText.setEllipsize(TextUtils.TruncateAt.END);
        countText.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
        countText.setCompoundDrawablePadding(ViewUtil.dpToPx(1.67f));
        countText.setIncludeFontPadding(false);
        countText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kroom_heartbeat_count_icon, 0, 0, 0);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.startToStart = LayoutParams.PARENT_ID;
        countParams.bottomToBottom = LayoutParams.PARENT_ID;
        countParams.topToTop = LayoutParams.PARENT_ID;
        // Pinning all four sides to the parent centers the wrap-content label both ways.
        countParams.endToEnd = LayoutParams.PARENT_ID;
        addView(countText, countParams);
    }
}
