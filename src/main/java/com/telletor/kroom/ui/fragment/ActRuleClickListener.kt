/*
 * Handles the clicks of the rule announcement dialog, with clickType choosing the action: 0 closes
 * the dialog, 1 posts the current announcement text as a system message if it is not blank, and
 * any other value opens an ActRuleEditFragment seeded with that text. Every branch ends with the
 * analytics click-tracking call.
 */
package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RCToast

class ActRuleClickListener(private val fragment: ActRuleFragment, private val clickType: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(clickType) {
            0 -> {
                fragment.dismissAllowingStateLoss()
            }

            1 -> {
                val txt = fragment.announcementView.text.toString()
                // Blank text only shows a toast, and the dialog stays open so the user can type
                // something.
                if (Utils.isBlank(txt)) {
                    val context = ArbChatApplication.instance
                    RCToast.showMessageRes(context, R.string.word_empty)
                } else {
                    // The dialog is closed before the message is posted. The text is read from the
                    // same view again instead of reusing txt.
                    fragment.dismissAllowingStateLoss()
                    KRoomCore.getInstance().postSystemMessage(0, fragment.announcementView.text.toString(),"0", null)
                }
            }

            else -> {
                // The editor is shown through the child fragment manager with the current text
                // under "txt". ActRuleTextSetter receives the saved result.
                val fm = fragment.childFragmentManager
                ActRuleTextSetter(fragment).let {
                    val txt = fragment.announcementView.text.toString()
                    @Suppress("NAME_SHADOWING")
                    val callback = it

                    // From here on, fragment names the new edit fragment and not the
                    // ActRuleFragment, so txt and fm had to be read first.
                    val fragment = ActRuleEditFragment()
                    val bundle = Bundle()
                    bundle.putString("txt", txt)
                    fragment.arguments = bundle
                    // The callback is attached before show, so it is in place before the edit
                    // dialog can save anything.
                    fragment.onSaved = callback
                    fragment.show(fm, "edit")
                }
            }
        }
        // Runs after every branch, including the blank-text toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
