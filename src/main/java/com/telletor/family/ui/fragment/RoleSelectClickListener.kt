/*
 * A click listener that opens a member-selection sheet for a role, ignoring fast repeat clicks on
 * the same view id. The chosen member is handed to a RoleAssignAction built from the role, the
 * limit and the AdminFragment. The click is reported to analytics whether or not the sheet opened.
 */
package com.telletor.family.ui.fragment

import android.os.Bundle
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.quavovo.hsing.utils.ButtonUtils

class RoleSelectClickListener(
    private val role: Int,
    private val limit: Int,
    private val adminFragment: AdminFragment


) : View.OnClickListener {

    override fun onClick(v: View) {
        val self = adminFragment
        if (!ButtonUtils.isFastDoubleClick(v.id)) {
            // If the fragment has no fragmentManager, nothing is shown.
            self.fragmentManager?.run {
                // RoleAssignAction is assigned as onSelected, so it acts as a (MemberInfo) -> Unit
                // callback.
                val callback = RoleAssignAction(role, limit, adminFragment)
                MemberSelectContentFragment().apply {
                    arguments = Bundle().apply { putInt(MemberSelectContentFragment.PARAM_ROLE, role) }
                    onSelected = callback
                }.show(this, "select")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
