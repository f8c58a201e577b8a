/*
 * Shows a fixed-width tip dialog about a call's gold cost. The description string is formatted
 * with the gold count from the arguments and parsed as HTML. Its matching image spans are then
 * swapped for a 14dp gold icon before the text is displayed. Both buttons report back only through
 * listener, passing 0 for the not-check button and 1 for the acknowledge button. The shown code
 * never dismisses the dialog itself.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.base.richmedia.createRichSpan
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class CallTipFragment : BaseDialogFragment() {
    private val tvTitle by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    private val tvDesc by lazy { requireView().findViewById<TextView>(R.id.tvDesc) }
    val tvCheck by lazy { requireView().findViewById<TextView>(R.id.tvCheck) }
    private val tvAction by lazy { requireView().findViewById<TextView>(R.id.tvAction) }

    @JvmField
    var listener: ((Int) -> Unit)? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Width is fixed at 297dp and height follows the content. The safe call skips the sizing
        // when the dialog has no window.
        dialog.window?.setLayout(ViewUtil.dp2px(297f), ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.kroom_fragment_call_tip, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = ArbChatApplication.getResString(R.string.kroom_call_title)
        val descText = ArbChatApplication.getResString(R.string.kroom_call_gold_desc)
        // Falls back to 5 when the bundle lacks the key. With no arguments at all, the count is
        // null and is passed to the formatter as null.
        val goldCount = arguments?.getInt("param_gold", 5)
        val span = SpannableStringBuilder.valueOf(Html.fromHtml(Utils.formatString(descText, goldCount)))
        val spans = span.getSpans(0, span.length, ImageSpan::class.java)
        // Swap the "gold" image placeholders of the HTML text for the gold icon
        spans?.forEach {
            val start = span.getSpanStart(it)
            val end = span.getSpanEnd(it)
            val key = it.source
            if ("gold".contains(key)) {
                // Replacing a placeholder range shifts the offsets of later spans. That is why
                // start and end are read from each span in its own turn instead of being collected
                // up front.
                span.replace(
                    start, end, R.drawable.gold.createRichSpan(
                        ViewUtil.dp2px(14f), ViewUtil.dp2px(14f), R.drawable.gold
                    )
                )
                // Drops the old ImageSpan so only the inserted icon span stays on that text.
                span.removeSpan(it)
            }
        }
        tvDesc.text = span

        tvCheck.text = ArbChatApplication.getResString(R.string.not_check)
        tvCheck.setOnClickListener {
            listener?.invoke(0)
        }

        tvAction.text = ArbChatApplication.getResString(R.string.i_know)
        tvAction.setOnClickListener {
            listener?.invoke(1)
        }
    }
}
