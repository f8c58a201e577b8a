/*
 * Builds in code a ConstraintLayout with a full-size image, a small horizontal progress bar at the
 * bottom-end carrying a centred percentage label, a level label with an outlined copy placed
 * behind it, and a countdown Chronometer at the top-end. initViews, called from every constructor,
 * creates and constrains these children in a set order. setProgress writes the label and puts the
 * value into primary or secondary progress, depending on thresholdPercent, which is derived from
 * the progress drawable's aspect ratio. The timer starts hidden; its tick listener reads the
 * Chronometer's base as an end time, shows the time left, and hides itself once that time has
 * passed. StrokeTextView is a separate text view that draws an outline copy of its own text behind
 * it.
 */
package com.telletor.kroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class XiaoyinView extends ConstraintLayout {

    public XiaoyinView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public XiaoyinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public XiaoyinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ImageView comeImage;
    public ProgressBar progressBar;
    public TextView levelView, outlineText;
    /**
     * Set in initViews from the progress drawable's shape, and stays 0 when there is no drawable,
     * so every percent then goes to primary progress.
     */
    public int thresholdPercent;
    public Chronometer timerView;
    public AppCompatTextView percentText;

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public final void initViews(){
        comeImage = new ImageView(getContext());
        comeImage.setImageResource(R.drawable.kroom_xiaoyin_come);
        ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        addView(comeImage, constraintLayoutParams);
        // Inflating with a null parent drops the layout root's own layout parameters; the bar gets
        // its size and constraints from addView below.
        progressBar = (ProgressBar) View.inflate(getContext(), R.layout.layout_progress_bar_horizontal, null);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.kroom_xiaoyin_progress1));
        Drawable drawable = progressBar.getProgressDrawable();
        // The size comes first from the drawable's intrinsic size, then from its bounds, then
        // falls back to 100 by 15.
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width <= 0 || height <= 0) {
                Rect bounds = drawable.getBounds();
                width = bounds.width();
                height = bounds.height();
            }
            // With the 100 by 15 fallback, the threshold is 1500 / 150.0 = 10, truncated to an
            // int, so values under 10 percent go to secondary progress.
            if (width <= 0 || height <= 0) {
                width = 100;
                height = 15;
            }
            // below this percentage the progress is drawn as secondary progress
            thresholdPercent = (int) (height * 100 / (width * 1.5));
        }
        // With a max of 100, setProgress can pass its percent straight through as the progress
        // value.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // The bar is 40 dp wide, a fixed height tall, and anchored to the parent's bottom and end
        // with the given margins.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewUtil.dpToPx(40), ViewUtil.progressHeight);
        layoutParams.setMarginEnd(ViewUtil.viewMarginEnd);
        layoutParams.bottomMargin = ViewUtil.progressBottomMargin;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(progressBar, layoutParams);

        percentText = new AppCompatTextView(getContext());
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.33f);
        percentText.setGravity(Gravity.CENTER);
        percentText.setTextColor(ArbChatApplication.getResColor(R.color.color_10093c));
        percentText.setText("0%");
        percentText.getPaint().setFakeBoldText(true);
        ConstraintLayout.LayoutParams percentParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Constraining all four sides to the bar centres the label on top of it.
        percentParams.startToStart = progressBar.getId();
        percentParams.endToEnd = progressBar.getId();
        percentParams.topToTop = progressBar.getId();
        percentParams.bottomToBottom = progressBar.getId();
        addView(percentText, percentParams);


        levelView = new TextView(getContext());
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        levelView.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
        levelView.getPaint().setFakeBoldText(true);
        // This id lets the outline view below be constrained on all four sides to the level label,
        // so the two overlap exactly.
        levelView.setId(R.id.level);

        outlineText = new TextView(getContext());
        outlineText.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
        outlineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        outlineText.getPaint().setFakeBoldText(true);//< 粗体
        outlineText.getPaint().setStrokeWidth(ViewUtil.strokeWidth);
        // FILL_AND_STROKE widens each glyph by the stroke width, so the level text drawn on top is
        // ringed by this copy.
        outlineText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        outlineText.setTextColor(getResources().getColor(R.color.primary));
        // Matching gravity keeps the glyphs of both labels in the same place inside their boxes.
        outlineText.setGravity(levelView.getGravity());
        //两个重合
        ConstraintLayout.LayoutParams outlineParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        outlineParams.startToStart = R.id.level;
        outlineParams.endToEnd = R.id.level;
        outlineParams.topToTop = R.id.level;
        outlineParams.bottomToBottom = R.id.level;
        // Added before levelView so it is drawn first, beneath the level text.
        addView(outlineText,outlineParams);

        ConstraintLayout.LayoutParams levelParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The level label sits just before the bar's start edge, vertically centred on the bar.
        levelParams.endToStart = progressBar.getId();
        levelParams.topToTop = progressBar.getId();
        levelParams.setMarginEnd(ViewUtil.levelMarginEnd);
        levelParams.bottomToBottom = progressBar.getId();
        addView(levelView,levelParams);

        //timer view
        timerView = new Chronometer(getContext());
        timerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.67f);
        timerView.setGravity(Gravity.CENTER);
        timerView.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
        timerView.setPaddingRelative(ViewUtil.viewMarginEnd, 0, ViewUtil.viewMarginEnd, 0);
        timerView.getPaint().setFakeBoldText(true);
        // Hidden until it is shown; the tick listener hides it again once the end time has passed.
        timerView.setVisibility(GONE);
        timerView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long base = chronometer.getBase();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // base is used as an end time on the elapsedRealtime clock. While it is still
                // ahead, the label shows the time left; base 10 s ahead shows
                // formatDuration(10000). Once it has passed, the label hides, which also stops
                // the ticks.
                long interval = base - elapsedRealtime;
                if (interval > 0) {
                    timerView.setText(DateUtil.formatDuration(interval));
                } else {
                    timerView.setVisibility(View.GONE);
                }
            }
        });
        ConstraintLayout.LayoutParams timerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ViewUtil.dpToPx(13.33f));
        timerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;//< 右边和顶边对齐
        timerParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        timerParams.setMarginEnd(ViewUtil.viewMarginEnd);
        // Sits 3 dp below the parent's top edge and viewMarginEnd from its end.
        timerParams.topMargin = ViewUtil.dpToPx(3);
        BGUtil.Companion.create(timerView)
                .applySolidBackground(ArbChatApplication.getResColor(R.color.pure_blue_60), ViewUtil.dpToPx(13.33f), ViewUtil.dpToPx(0.67f), ArbChatApplication.getResColor(R.color.primary));
        addView(timerView,timerParams);

    }

    /**
     * With threshold 10, percent 5 gives progress 0 and secondary 5, while percent 30 gives
     * progress 30 and secondary 0; the label shows "5%" or "30%".
     */
    public void setProgress(int percent) {
        percentText.setText(Utils.formatArgs("%s%%", percent));
        if (percent >= thresholdPercent) {
            progressBar.setProgress(percent);
            progressBar.setSecondaryProgress(0);
        } else {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(percent);
        }
    }

    /**
     * A text view that draws outlineView, a hidden TextView built from the same attributes, as a
     * stroked copy behind its own text. That copy is never added to a parent, so this class drives
     * it by hand: it copies the text and measures it in onMeasure, lays it out in onLayout, and
     * passes on text size and layout parameters as they are set. onDraw draws the copy first and
     * its own text second, so the fill covers the centre of the stroke.
     */
    public static class StrokeTextView extends AppCompatTextView {
        //描边用的TextView
        public TextView outlineView = null;

        public StrokeTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            // Built from the same attributes and style, so it starts with the same text appearance
            // as this view.
            outlineView = new TextView(context, attrs, defStyle);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            TextView tv = outlineView;
            Paint tp = tv.getPaint();
            // Stroke style and color are set again on every draw, just before the copy is painted.
            tp.setStrokeWidth(ViewUtil.strokeWidth);
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
            tv.setTextColor(getResources().getColor(R.color.primary));
            tv.setGravity(getGravity());
            tv.draw(canvas);
            // Drawing super after the copy puts the normal fill on top of the stroked glyphs.
            super.onDraw(canvas);
        }

        @Override
        public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            outlineView.layout(left, top, right, bottom);
        }

        @Override
        public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            TextView tv = outlineView;
            CharSequence text = tv.getText();
            // The outline copy picks up new text here, during measure, and not in setText; a
            // redraw is posted when the text changes.
            if (text == null || !text.equals(getText())) {
                tv.setText(getText());
                postInvalidate();
            }
            // Measured with the same specs as this view, so both sizes agree.
            tv.measure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public final void setLayoutParams(ViewGroup.LayoutParams params) {
            outlineView.setLayoutParams(params);
            super.setLayoutParams(params);
        }

        @Override
        public final void setText(CharSequence text, BufferType type) {
            super.setText(text, type);
        }

        @Override
        public final void setTextColor(int color) {
            super.setTextColor(color);
        }

        @Override
        public final void setTextSize(int unit, float size) {
            // Keeps the outline glyphs the same size as the text they surround.
            outlineView.setTextSize(unit, size);
            super.setTextSize(unit, size);
        }
    }
}
