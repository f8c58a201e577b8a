/*
 * Text view for text mixed with image spans that keeps image animations and redraws in step with
 * the text. Each setText stops animations in the outgoing text, sets the new text, hooks its
 * spans' drawables to the view, then starts animations in the incoming text. verifyDrawable lets
 * those drawables' invalidations reach the view.
 */
package com.telletor.base.richmedia

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.util.AttributeSet
import android.widget.TextView
import com.telletor.base.richmedia.drawable.InvalidateDrawable
import com.telletor.base.richmedia.span.RichImageSpan
import com.telletor.view.PrecomputedTextView

/**
 * 支持文本、图片混合内容的TextView，主要用于富文本的展示
 */
open class RichTextView : PrecomputedTextView {
    companion object {
        /**
         * Returns every RichImageSpan over the whole text; text that is not Spanned, such as a
         * plain String, gives an empty array.
         */
        fun richImageSpans(text: CharSequence): Array<RichImageSpan> {
            val spannable = if (text is Spanned) text else null
            val spans = spannable?.getSpans(0, text.length, RichImageSpan::class.java)
            return spans ?: emptyArray()
        }
    }



    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }


    override fun setText(text: CharSequence?, type: TextView.BufferType?) {

        val spans = this.text
        // Stops the previous text's animations on the calling thread, so images being replaced stop
        // running.
        richImageSpans(spans).forEach { span ->
            val drawable = span.drawable as? Animatable
            if (drawable?.isRunning == true) {
                drawable.stop()
            }
        }
        super.setText(text, type)
        // Images that load later redraw this view through their callback.
        richImageSpans(this.text).forEach { it.getInvalidateDrawable()?.setCallback(this) }

        // Uses the text as passed, with null read as empty so it yields no spans.
        richImageSpans(text ?: "").forEach { span ->
            val drawable = span.drawable as? Animatable
            if (drawable?.isRunning == false) {
                drawable.start()
            }
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Accepts any InvalidateDrawable so its invalidation requests redraw this view instead of
        // being ignored.
        return super.verifyDrawable(who) || who is InvalidateDrawable

    }
}
