/*
 * Connects the drawables inside a text's image spans to a RichTextView, or disconnects them. It is
 * a Runnable, so it can be posted to run later. Mode 0 detaches and any other mode attaches. Only
 * InvalidateSpan spans that hold a drawable are touched.
 */
package unnamed

import android.graphics.drawable.Drawable
import com.telletor.base.richmedia.RichTextView
import com.telletor.base.richmedia.drawable.InvalidateDrawable
import com.telletor.base.richmedia.span.InvalidateSpan
import com.telletor.base.richmedia.span.RichImageSpan

class RichTextDrawableUpdater(private val richTextView: RichTextView, private val text: CharSequence,
                              private val mode: Int) : Runnable {
    public override fun run() {
        when (mode) {
            MODE_DETACH -> {
                try {
                    val spans: Array<RichImageSpan> = RichTextView.richImageSpans(text)
                    for (span: RichImageSpan in spans) {
                        // Plain image spans carry no invalidating drawable, so they are skipped.
                        if (span !is InvalidateSpan) {
                            continue
                        }
                        val drawable: InvalidateDrawable? = span.getInvalidateDrawable()
                        if (drawable != null) {
                            // unscheduleDrawable takes a platform Drawable, so it is called only
                            // when the span's drawable is one. It cancels that drawable's pending
                            // scheduled frames on this view.
                            if (drawable is Drawable) {
                                richTextView.unscheduleDrawable(drawable)
                            }
                            // With a null callback the drawable can no longer invalidate the view
                            // after detach.
                            drawable.setCallback(null)
                        }
                    }
                } catch (ignored: Exception) {
                }

            }
            else -> {
                val spans: Array<RichImageSpan> = RichTextView.richImageSpans(text)
                for (span: RichImageSpan in spans) {
                    if (span !is InvalidateSpan) {
                        continue
                    }
                    val drawable: InvalidateDrawable? = span.getInvalidateDrawable()
                    // The view becomes the callback, so the drawable's invalidations can trigger
                    // redraws.
                    drawable?.setCallback(richTextView)
                }
            }
        }
    }

    companion object {
        private val MODE_DETACH: Int = 0
    }
}
