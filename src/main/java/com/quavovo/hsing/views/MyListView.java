/*
 * A ListView whose scroll-change callback is replaced with an empty method.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The body is empty and does not call super, so the inherited scroll-change handling never
     * runs from here.
     */
    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
    }
}
