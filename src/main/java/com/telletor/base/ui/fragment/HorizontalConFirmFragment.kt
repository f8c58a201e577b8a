/*
 * Shows a two-button confirmation dialog with a message. The end button confirms and the start
 * button cancels; each dismisses first, then calls listenter. Buttons default to the confirm and
 * cancel strings. buttonConfigStrategy, if set, runs after those defaults and can restyle or
 * relabel both buttons.
 */
package com.telletor.base.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment

class HorizontalConFirmFragment : BaseDialogFragment() {
    var contentText: CharSequence? = null

    /**
     * These lazy lookups call requireView(), so they may only be read after onCreateView has
     * returned a view. llLayout is never read in this class.
     */
    val tvContent: TextView by lazy {
        requireView().findViewById<TextView>(R.id.tvContent)
    }
    val llLayout:LinearLayout by lazy {
        requireView().findViewById(R.id.llLayout)
    }

    val tvStart: TextView by lazy {
        requireView().findViewById<TextView>(R.id.tvStart)
    }
    val tvEnd: TextView by lazy {
        requireView().findViewById<TextView>(R.id.tvEnd)
    }

    /**
     * Callbacks fire after dismiss(), so a callback must not rely on the dialog still showing.
     */
    var listenter: Listenter? = null
    var buttonConfigStrategy: ButtonConfigStrategy? = null

    /**
     * Resolved once, when the fragment object is constructed, not when the view is shown.
     */
    val confirmText = ArbChatApplication.getResString(R.string.confirm)
    val cancelText = ArbChatApplication.getResString(R.string.cancel)



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_tip, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvEnd.setOnClickListener {
            dismiss()
            listenter?.onConfirm()
        }
        tvEnd.text = confirmText
        tvStart.setOnClickListener {
            dismiss()
            listenter?.onCancel()
        }
        tvStart.text = cancelText
        // A null contentText leaves the message empty.
        tvContent.text = contentText
        // Runs last so that the texts and click listeners set above can be overridden per dialog.
        buttonConfigStrategy?.configureButtons(tvStart, tvEnd)
    }

    interface Listenter {
        fun onConfirm()
        fun onCancel()
    }

    interface ButtonConfigStrategy {
        fun configureButtons(tvStart: TextView, tvEnd: TextView)
    }
}
