package com.telletor.kroom.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class CpShowView {
    public final FrameLayout container;

    /**
     * Pool of reusable animation views; always accessed under a lock on this list.
     */
    public final ArrayList cachedViews = new ArrayList<>();
    /**
     * Computed once when the class loads.
     */
    public final static int itemSize = ViewUtil.dp2px(120.0f);

    public CpShowView(FrameLayout container) {
        this.container = container;
    }

    /**
     * Plays the CP animation between two seats: beside them when both sit in one row, between the
     * rows when one of them sits below the first four seats (offMic).
     */
    public final void showCp(View seatView, View otherView, boolean offMic) {
        new CpShowView$2(this, seatView, otherView, offMic ? 1 : 0).run();
    }
}
