/*
 * Handles the clicks of the announcement edit dialog: type 0 closes it, and any other type checks
 * that the edited text is not blank and passes it to WordsUtils.fetchWordsList with an
 * ActRuleEditCallback. The dialog is not dismissed on submit here.
 */
package com.telletor.kroom.ui.fragment

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.utils.WordsUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RCToast

class ActRuleEditClickListener(private val fragment: ActRuleEditFragment, private val clickType: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(clickType) {
            0 -> {
                fragment.dismissAllowingStateLoss()
            }
            else -> {
                val txt = fragment.editAnnouncement.text.toString()
                // Blank input shows a toast and sends no request.
                if (Utils.isBlank(txt)) {
                    val context = ArbChatApplication.instance
                    RCToast.showMessageRes(context, R.string.word_empty)
                } else {
                    // The fragment goes into the callback so the callback can act on the dialog
                    // once the words list returns.
                    WordsUtils.fetchWordsList(fragment.editAnnouncement.text.toString(),ActRuleEditCallback(fragment))
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
