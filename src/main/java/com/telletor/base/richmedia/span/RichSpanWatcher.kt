/*
 * Clears the callback of an InvalidateSpan's drawable when that span is removed from a Spannable;
 * span position changes are ignored.
 */
package com.telletor.base.richmedia.span

import android.text.SpanWatcher
import android.text.Spannable

class RichSpanWatcher:SpanWatcher {
    override fun onSpanAdded(spannable:Spannable?,what:Any,start:Int,end:Int) {
        if (what is InvalidateSpan) {
            if (what.getInvalidateDrawable() != null) {
                throw NullPointerException()
            }
        }
    }

    override fun onSpanRemoved(spannable:Spannable?,what:Any,start:Int,end:Int) {
        if (what is InvalidateSpan) {
            // The ?. call does nothing when the span's drawable is not an InvalidateDrawable.
            what.getInvalidateDrawable()?.apply {
                setCallback(null)
            }
        }
    }

    override fun onSpanChanged(spannable:Spannable?,what:Any,ostart:Int,oend:Int,nstart:Int,nend:Int) {
    }

}
