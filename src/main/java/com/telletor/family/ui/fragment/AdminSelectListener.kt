/*
 * Sends an appointManager request once the user confirms the appointment dialog that
 * RoleAssignAction shows. RoleAssignAction writes the role and position onto the member before
 * creating this listener, so they arrive here ready to send. AppointManagerCallback receives the
 * view model and member.
 */
package com.telletor.family.ui.fragment

import com.telletor.base.ui.fragment.HorizontalConFirmFragment
import com.telletor.family.contract.AppointManagerCallback
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.entity.MemberInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils

/**
 * 任命管理员的监听器
 */
internal class AdminSelectListener(
    private val fragment: AdminFragment,
    private val info: MemberInfo,
) :
    HorizontalConFirmFragment.Listenter {
    override fun onConfirm() {
        // The cast requires manageViewModel to hold a ManageViewModel, or it throws
        // ClassCastException.
        val viewModel = fragment.manageViewModel as ManageViewModel
        viewModel.busyEvent.postValue(true)
        val uid = info.uid
        val role = info.role
        val position = info.position
        val params = ApiUtils.createRequestMap("Action/Family.appointManager")
        params["uid"] = uid
        params["role"] = role
        params["position"] = position
        HttpsUtils.getWithListener(
            params,
            AppointManagerCallback(viewModel, info)
        )
    }

    override fun onCancel() {

    }

}
