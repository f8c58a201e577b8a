/*
 * Applies a successful removal of a deputy (role 2) or an assistant (role 3): the entry at
 * info.position is deleted from the matching SparseArray, which is then written back. Any other
 * role only clears busyEvent.
 */
package com.telletor.family.contract

import android.util.SparseArray
import com.telletor.family.entity.MemberInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * 撤销管理员回调
 */
class RemoveManagerCallback(private val model : ManageViewModel, private val info: MemberInfo): OnHttpsListener<BaseRes<Any?>?>() {
    override fun onResult(code: Int, data: BaseRes<Any?>?, errorCode: Int, extra: Any?) {
        model.busyEvent.postValue(false)
        when (info.role) {
            2 -> {
                val sparseArray = model.deputies.value ?: SparseArray<MemberInfo?>()
                // Removal is by position key, so info.position must match the slot the member was
                // stored under; a missing key leaves the map unchanged.
                sparseArray.remove(info.position)
                model.deputies.postValue(sparseArray)
            }
            3 -> {
                val sparseArray = model.assistants.value ?: SparseArray<MemberInfo?>()
                sparseArray.remove(info.position)
                model.assistants.value = sparseArray
            }
        }
    }

    override fun onFailure(code: Int, message: String?, errorCode: Int, data: Any?) {
        model.busyEvent.postValue(false)
    }
}
