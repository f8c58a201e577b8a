/*
 * Adds nothing to SweepCricleView: each constructor only forwards to the parent, so measuring,
 * drawing and progress handling all come from it.
 */
package com.telletor.record.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class CardSweepCricleView extends SweepCricleView {

    public CardSweepCricleView(Context context) {
        super(context);
    }

    public CardSweepCricleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSweepCricleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
