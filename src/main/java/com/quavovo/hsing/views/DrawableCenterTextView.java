/*
 * Text view that draws its text and its start and end compound drawables as one centered group.
 * onDraw measures the content width, adds the drawable widths and padding, shifts the canvas by
 * half the leftover space and then lets the superclass draw. It also sets the activated state
 * while a touch is down and clears it on release or cancel.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    // Shifts the canvas so that the text and its start/end drawables are centered together
    @Override
    public final void onDraw(Canvas canvas) {
        Drawable[] arrdrawable = this.getCompoundDrawablesRelative();
        boolean hasDrawable = false;
        for (int n = 0; n < arrdrawable.length; ++n) {
            if (arrdrawable[n] != null) {
                hasDrawable = true;
                break;
            }
        }
        // Relative drawables take priority; the absolute left and right ones are used only when no
        // relative slot, top and bottom included, is set.
        if (!hasDrawable) {
            arrdrawable = this.getCompoundDrawables();
        }
        float contentWidth;
        // Multi-line text is as wide as its widest laid-out line; otherwise the whole string is
        // measured, and a single-line view clamps that width to its measured width.
        if (this.getMaxLines() != 1 && this.getLayout() != null) {
            contentWidth = 0.0f;
            for (int n = 0; n < this.getLayout().getLineCount(); ++n) {
                float lineWidth = this.getLayout().getLineWidth(n);
                if (lineWidth > contentWidth) {
                    contentWidth = lineWidth;
                }
            }
        } else {
            contentWidth = this.getPaint().measureText(this.getText().toString());
            if (this.getMaxLines() == 1 && contentWidth > (float) this.getMeasuredWidth()) {
                contentWidth = this.getMeasuredWidth();
            }
        }
        if (arrdrawable != null) {
            Drawable startDrawable = arrdrawable[0];
            Drawable endDrawable = arrdrawable[2];
            String familyTreasuryUrl = Constants.familyTreasuryUrl;
            int direction = Utils.isRtlLayout() ? -1 : 1;
            if (startDrawable != null && endDrawable != null) {
                contentWidth += startDrawable.getIntrinsicWidth() + endDrawable.getIntrinsicWidth()
                        + this.getCompoundDrawablePadding() * 2;
            } else if (startDrawable != null) {
                contentWidth += startDrawable.getIntrinsicWidth() + this.getCompoundDrawablePadding();
            } else if (endDrawable != null) {
                contentWidth += endDrawable.getIntrinsicWidth() + this.getCompoundDrawablePadding();
            }
            // Example: measured width 400, paddings 20 each, text 100, start drawable 40 and
            // drawable padding 10 give content 150 and a shift of (400 - 150 - 40) / 2 = 105; in
            // RTL the shift is -105.
            canvas.translate(((float) this.getMeasuredWidth() - contentWidth - (float) this.getPaddingEnd() - (float) this.getPaddingStart()) * (float) direction / 2.0f, 0.0f);
        }
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; every path still returns
        // the superclass result.
        int n = motionEvent.getAction();
        if (n != 0) {
            if (n != 1 && n != 3) return super.onTouchEvent(motionEvent);
            this.setActivated(false);
            return super.onTouchEvent(motionEvent);
        }
        this.setActivated(true);
        return super.onTouchEvent(motionEvent);
    }
}
