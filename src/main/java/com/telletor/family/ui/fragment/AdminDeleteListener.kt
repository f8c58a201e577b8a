/*
 * Sends a removeManager request for one member once the user confirms the dialog. Confirming marks
 * the fragment's view model busy, then passes the uid-keyed request and a RemoveManagerCallback
 * holding that view model and member.
 */
package com.telletor.family.ui.fragment

import com.telletor.base.ui.fragment.HorizontalConFirmFragment
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.contract.RemoveManagerCallback
import com.telletor.family.entity.MemberInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils

/**
 * 移除管理员监听器
 */
internal class AdminDeleteListener(private val fragment: AdminFragment, private val info: MemberInfo) :
    HorizontalConFirmFragment.Listenter {
    override fun onConfirm() {
        val viewModel = fragment.manageViewModel as ManageViewModel
        // Busy is raised before the request is sent.
        viewModel.busyEvent.postValue(true)
        val uid = info.uid
        val params = ApiUtils.createRequestMap("Action/Family.removeManager")
        params["uid"] = uid
        HttpsUtils.getWithListener(
            params,
            RemoveManagerCallback(viewModel, info)
        )
    }

    /**
     * Cancelling sends nothing and leaves the busy flag unchanged.
     */
    override fun onCancel() {

    }
}
