/*
 * Applies a successful appoint request to ManageViewModel's lists without fetching them again. The
 * member is stored under its position in the list for its new role and taken out of the other
 * role's list. Role 2 goes into deputies and leaves assistants, role 3 goes into assistants and
 * leaves deputies, and any other role only clears busyEvent.
 */
package com.telletor.family.contract

import android.util.SparseArray
import com.telletor.family.entity.MemberInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * 指派管理员回调
 */
class AppointManagerCallback(private val model : ManageViewModel, private val info: MemberInfo): OnHttpsListener<BaseRes<Any?>?>() {
    override fun onResult(code: Int, data: BaseRes<Any?>?, errorCode: Int, extra: Any?) {
        model.busyEvent.postValue(false)
        val role = info.role
        val assistants = model.assistants
        val deputies = model.deputies
        if(role == 2){
            val data = deputies.value ?: SparseArray<MemberInfo?>()
            data.put(info.position,info)
            deputies.postValue(data)
            val assistantData = assistants.value ?: SparseArray<MemberInfo?>()
            // 查找该成员原先在助理列表中的位置
            var index = -1
            val size = assistantData.size()
            for (i in 0 until size) {
                if (assistantData.valueAt(i)?.uid == info.uid) {
                    index = i
                    break
                }
            }
            if(index != -1){
                assistantData.removeAt(index)
                assistants.postValue(assistantData)
            }
        }else if(role == 3){
            val data = assistants.value ?: SparseArray<MemberInfo?>()
            data.put(info.position,info)
            assistants.value = data
            val oldData = deputies.value ?: SparseArray<MemberInfo?>()
            // 查找该成员原先在副家长列表中的位置
            var index = -1
            val size = oldData.size()
            for (i in 0 until size) {
                if (oldData.valueAt(i)?.uid == info.uid) {
                    index = i
                    break
                }
            }
            if(index != -1){
                oldData.removeAt(index)
                deputies.postValue(oldData)
            }
        }
    }

    override fun onFailure(code: Int, message: String?, errorCode: Int, data: Any?) {
        model.busyEvent.postValue(false)
    }
}
