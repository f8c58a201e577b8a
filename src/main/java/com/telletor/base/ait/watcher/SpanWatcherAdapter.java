/*
 * No-op SpanWatcher base. Subclasses can override only span changes, because the added and removed
 * callbacks are final and do nothing.
 */
package com.telletor.base.ait.watcher;

import android.text.SpanWatcher;
import android.text.Spannable;

/**
 * span watcher adapter
 */
public class SpanWatcherAdapter implements SpanWatcher {


    @Override
    public final void onSpanAdded(Spannable spannable, Object what, int start, int end) {

    }

    @Override
    public void onSpanChanged(Spannable spannable, Object what, int oldStart, int oldEnd, int newStart, int newEnd) {
    }

    @Override
    public final void onSpanRemoved(Spannable spannable, Object what, int start, int end) {
    }

}
