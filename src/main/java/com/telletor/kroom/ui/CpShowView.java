package com.telletor.kroom.ui;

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
}
