/*
 * Shows a fixed-width dialog for editing activity rule text, prefilled from the "txt" argument.
 * Views are looked up lazily through requireView(), so they resolve only after onCreateView has
 * returned the inflated layout. Save hands the current text to RuleCheckCallback, which passes it
 * through WordsUtils.fetchWordsText to RuleUpdateCallback. That callback posts the rule and, once
 * a reply arrives, calls onSaved and dismisses this dialog.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.ViewUtil

class ActRuleEditFragment : BaseDialogFragment() {

    private val tvTitle by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    private val ivClose by lazy { requireView().findViewById<ImageView>(R.id.ivClose) }
    val editAnnouncement by lazy { requireView().findViewById<EditText>(R.id.editAnnouncement) }
    private val tvSave by lazy { requireView().findViewById<TextView>(R.id.tvSave) }

    /**
     * Receives the saved text from RuleUpdateCallback just before the dialog is dismissed. If it
     * is left null, the save still happens but no caller is told.
     */
    var onSaved: ((String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.kroom_fragment_acti_rule_edit, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Converts 296 dp to pixels for the window width and leaves the height to the base
            // dialog.
            window?.attributes?.width = ViewUtil.dp2px(296f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose.setOnClickListener { dismissAllowingStateLoss() }
        tvSave.text = ArbChatApplication.getResString(R.string.save2)
        tvTitle.text = ArbChatApplication.getResString(R.string.activity_stage_rules)
        val announcement = arguments?.getString("txt","")
        editAnnouncement.setText(announcement)
        tvSave.setOnClickListener {
            // hasError is passed as false, so RuleCheckCallback always forwards the text to the
            // word check.
            RuleCheckCallback(this@ActRuleEditFragment).invoke(editAnnouncement.text.toString(), false)
        }
    }

    companion object
}
