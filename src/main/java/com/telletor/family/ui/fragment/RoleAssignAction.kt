/*
 * Runs with the member picked for a role slot. It writes that role and slot position onto the
 * member, then shows a dialog naming the member and role; confirming it sends the appointment
 * through AdminSelectListener.
 */
package com.telletor.family.ui.fragment

import com.telletor.ar.R
import com.telletor.base.ui.fragment.HorizontalConFirmFragment
import com.telletor.family.entity.MemberInfo
import com.telletor.family.entity.RoleInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Utils

/**
 * 选择成员并赋值
 */
internal class RoleAssignAction(
    private val roleView: Int,
    private val position: Int,
    private val fragment: AdminFragment
) : (MemberInfo) -> Unit {
    override fun invoke(member: MemberInfo) {
        member.role = roleView
        member.position = position
        // Without a fragment manager, the member's role and position are still changed, but no
        // dialog appears.
        fragment.fragmentManager?.let { manager ->
            val descTemplate = ArbChatApplication.getResString(R.string.family_appoint_menber)
            HorizontalConFirmFragment().apply {
                contentText =
                    Utils.formatArgs(descTemplate, member.nick, RoleInfo.getRoleDesc(member.role))
                listenter = AdminSelectListener(fragment, member)
            }.show(manager, "confirm")
        }
    }

}
