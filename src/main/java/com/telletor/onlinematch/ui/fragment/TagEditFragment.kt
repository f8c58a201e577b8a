/*
 * Shows an edit dialog for a custom tag. onCreateView binds the views, and onViewCreated then sets
 * the texts, keeps a remaining-length counter in step with the input, hands save clicks to
 * MultiClickListener and opens the keyboard after a delay. The dialog closes itself when the
 * presenter's selectedLabel reports a label with a positive id, so presenter must be assigned
 * before onViewCreated runs, or no such observer is added. Closing through dismiss also hides the
 * keyboard.
 */
package com.telletor.onlinematch.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.telletor.ar.R
import com.telletor.onlinematch.contract.TagSettingsPresenter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.utils.Utils
import unnamed.MultiClickListener

class TagEditFragment : BaseDialogFragment() {
    /**
     * Read from the application resources when the fragment object is constructed, so
     * ArbChatApplication.instance must already be set by then.
     */
    private val maxLength =
        ArbChatApplication.instance.resources.getInteger(R.integer.onlinematch_tag)

    var presenter: TagSettingsPresenter? = null
    /**
     * These lateinit views are bound in onCreateView, and reading any of them earlier throws.
     */
    lateinit var rootView: View
    lateinit var tvTitle: TextView
    internal lateinit var editTopic: EditText
    private lateinit var ivCountTip: TextView
    private lateinit var tvSave: TextView

    private fun getEditTopic() = editTopic

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.online_dialog_tag_edit, container, false)

        tvTitle = rootView.findViewById(R.id.tvTitle)
        editTopic = rootView.findViewById(R.id.editTopic)
        ivCountTip = rootView.findViewById(R.id.ivCountTip)
        tvSave = rootView.findViewById(R.id.tvSave)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvSave.text = ArbChatApplication.getResString(R.string.done)
        tvTitle.text = ArbChatApplication.getResString(R.string.customize_lable)

        getEditTopic().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The count returned here is halved, floored and taken from half of maxLength. For
                // example, with maxLength 20 and a count of 7, the tip reads 10 - 3, shown as
                // 7/10.
                val count = Utils.clipEditableLength(s, false, maxLength)
                ivCountTip.text =
                    "${maxLength / 2 - Math.floor((count / 2f).toDouble()).toInt()}/${maxLength / 2}"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Only a label with a positive id closes the dialog; any other value leaves it open.
        presenter?.selectedLabel?.observe(this, {
            if (it.id > 0) {
                dismissAllowingStateLoss()
            }
        })

        tvSave.setOnClickListener(MultiClickListener(this, 0))

        InputMethodUtils.showSoftInputDelayed(200, getEditTopic())
    }

    /**
     * Uses the state-loss-tolerant dismissal first, then hides the soft keyboard from the input
     * field.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()

        InputMethodUtils.hideSoftInput(getEditTopic())
    }

    companion object
}
