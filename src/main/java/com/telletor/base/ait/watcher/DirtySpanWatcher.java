/*
 * Removes a span that finds its own text dirty: when a DirtySpan moves or resizes, isDirty gets
 * the text it now covers.
 */
package com.telletor.base.ait.watcher;

import android.text.Spannable;

import com.telletor.base.ait.span.DirtySpan;

/**
 * 脏span处理
 */

public class DirtySpanWatcher extends SpanWatcherAdapter {

    @Override
    public final void onSpanChanged(Spannable spannable, Object what, int oldStart, int oldEnd, int newStart, int newEnd) {
        if (what instanceof DirtySpan) {
            // A true result removes the span. Spans of any other type are left alone.
            if (((DirtySpan) what).isDirty(spannable.subSequence(newStart, newEnd).toString())) {
                spannable.removeSpan(what);
            }
        }
    }
}
