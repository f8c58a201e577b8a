/*
 * Shows a bottom sheet that hosts TopicFragment for choosing a topic. The dialog window is pinned
 * to the bottom at a fixed height, and the list fragment is placed in a sub-layout under a titled
 * header.
 */
package com.telletor.dynamic.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ViewUtil

class TopicDialogFragment : BaseBottomDialogFrament() {


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window's attributes are edited and then assigned back, so the gravity and the 496 dp
        // height (converted to pixels) take effect.
        dialog.window?.attributes?.apply {
            gravity = Gravity.BOTTOM
            height = ViewUtil.dpToPx(496F)
            dialog.window?.attributes = this
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dynamic_fragment_topic, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.beginTransaction().apply {
            // Using replace with the tag "topic" swaps out any fragment already in subLayout
            // instead of stacking a second one.
            replace(
                    R.id.subLayout,
                    TopicFragment().apply {
                        arguments = Bundle()
                    },
                    "topic",
            )
            // Allows committing even after state is saved, at the cost of losing the change if the
            // fragment is restored.
            commitAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.tvTitle)?.text=ArbChatApplication.getResString(R.string.choose_topic)
    }


    companion object

}
