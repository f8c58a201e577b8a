/*
 * A bottom sheet that lets the user pick a member for a given role. It needs a positive PARAM_ROLE
 * argument, and otherwise dismisses itself at once. It embeds a MemberSelectFragment, passes the
 * role on to it, and chains that fragment's selection callback to its own onSelected. The title
 * text comes from a string resource, and the close button uses a ClickDispatcher.
 */
package com.telletor.family.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.family.entity.MemberInfo
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import unnamed.ClickDispatcher
import unnamed.setTextAndFindView

class MemberSelectContentFragment : BaseBottomDialogFrament() {

    override fun isTopDialog(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.family_fragment_member_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle gives 0. A bundle without the key also gives 0, because
        // getInt defaults to 0.
        val role = arguments?.getInt(PARAM_ROLE) ?: 0
        if (role <= 0) {
            // The early return keeps the child list from being added to a dialog that is already
            // closing.
            dismissAllowingStateLoss();return
        }
        childFragmentManager?.beginTransaction()?.run {
            replace(R.id.ffContent, MemberSelectFragment().apply {
                // The value is written under this file's PARAM_ROLE, which has the same string as
                // MemberSelectFragment's private key, so the child reads it back.
                arguments = Bundle().apply { putInt(PARAM_ROLE, role) }
                // The sheet is dismissed first, then the member is forwarded. onSelected is read
                // at selection time, so a callback assigned after show still takes effect.
                onSelected = {
                    this@MemberSelectContentFragment.dismissAllowingStateLoss()
                    this@MemberSelectContentFragment.onSelected?.invoke(it)
                }
            })
            commit()
        }
        (setTextAndFindView(
            R.string.family_select_members_appoint,
            view.findViewById<TextView>(R.id.tvTitle),
            view,
            R.id.ivClose
        ) as ImageView).setOnClickListener(ClickDispatcher(this, 8))
    }

    /**
     * If this is left null, picking a member only closes the sheet.
     */
    var onSelected: ((info: MemberInfo) -> Unit)? = null

    companion object {

        /**
         * Public so that callers such as RoleSelectClickListener can build the arguments bundle.
         */
        const val PARAM_ROLE = "param_role"
    }

}
