/*
 * Holds the state shared by the family management screens; the manager-list, appoint and remove
 * callbacks update it in place. deputies and assistants are SparseArrays keyed by each member's
 * position slot, and busyEvent marks an appoint or remove request in progress.
 */
package com.telletor.family.contract

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.telletor.family.entity.MemberInfo
import com.telletor.base.SingleLiveEvent
import com.telletor.viewmodel.ViewModelUtils

class ManageViewModel: ViewModel() {
    ///成员列表
    var memberViewModel : MemberViewModel? = null
    ///获取成员列表
    fun getMemberViewModel(owner: ViewModelStoreOwner): MemberViewModel {
        // Created once and cached. familyId is copied only at that moment, so it must be set
        // before the first call.
        if (memberViewModel == null) {
            memberViewModel = ViewModelUtils.getViewModel(owner, MemberViewModel::class.java).apply {
                this.familyId = this@ManageViewModel.familyId
            }
        }
        return memberViewModel!!
    }

    ///申请处理
    var applyViewModel : ApplyViewModel? = null

    ///家族ID
    var familyId = 0
    ///我的身份
    val myRole = MutableLiveData(0)
    ///副家长个数
    var deputyMaxNum = 1
    ///助理个数
    var assistantMaxNum = 1

    ///副家长列表
    val deputies = MutableLiveData<SparseArray<MemberInfo?>>()

    ///助理列表
    val assistants = MutableLiveData<SparseArray<MemberInfo?>>()

    ///家长
    val owner = MutableLiveData<MemberInfo?>()

    ///指定管理员, 撤销管理员的处理中状态
    val busyEvent = SingleLiveEvent<Boolean>()

}
