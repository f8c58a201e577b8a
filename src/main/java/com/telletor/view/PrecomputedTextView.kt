/*
 * Wraps AppCompatTextView so that failures in touch handling, measuring, gravity changes and
 * setText are caught and handled instead of surfacing. Measuring, gravity changes and setText
 * retry after the text is replaced by its String form, which carries no spans. Touch and selection
 * handling keep a cursor present whenever none exists.
 */
package com.telletor.view

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

open class PrecomputedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Final so subclasses cannot skip the guard; any exception from the selection work is
     * swallowed, so super still receives every event.
     */
    final override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        try {
            val selStart = selectionStart
            val selEnd = selectionEnd
            // A negative index means no selection; for example 3..7 on ACTION_DOWN resets the
            // text, while 5..5 does not.
            if (selStart >= 0 && selEnd >= 0) {
                // Clear a stale selection when a new touch begins
                if (selStart != selEnd && event.actionMasked == MotionEvent.ACTION_DOWN) {
                    val text = text
                    setText(null)
                    setText(text)
                }
            } else {
                // Places the cursor at the end of the text.
                Selection.setSelection(text as Spannable, text.length)
            }
        } catch (e: Exception) {
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Retries once with plain text; a second failure propagates.
     */
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } catch (e: Exception) {
            setText(text.toString())
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * A negative start is not passed to super; the cursor moves to the end instead.
     */
    final override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (selStart >= 0) {
            super.onSelectionChanged(selStart, selEnd)
        } else {
            Selection.setSelection(text as Spannable, text.length)
        }
    }

    override fun setGravity(gravity: Int) {
        try {
            super.setGravity(gravity)
        } catch (ex: ArrayIndexOutOfBoundsException) {
            setText(text.toString())
            super.setGravity(gravity)
        }
    }

    /**
     * Only forwards to setText; nothing is precomputed here.
     */
    fun setPrecomputedText(charSequence: CharSequence) {
        setText(charSequence)
    }

    /**
     * On failure, the one-argument setText re-enters this override with the String form.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        try {
            super.setText(text, type)
        } catch (ex: ArrayIndexOutOfBoundsException) {
            setText(text.toString())
        }
    }
}
