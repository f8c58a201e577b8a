/*
 * Parses the manager list response and writes it into ManageViewModel inside onTransformRes, so
 * onResult and onFailure have nothing left to do. A successful body updates the seat limits and
 * the owner when a family block is present, and it always rebuilds the deputy and assistant maps.
 */
package com.telletor.family.contract

import android.util.SparseArray
import com.telletor.family.entity.ManageListRes
import com.telletor.family.entity.MemberInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import okhttp3.Response

/**
 * 管理员列表回调
 */
class ManagerListCallback(private val model : ManageViewModel): OnHttpsListener<BaseRes<ManageListRes>>() {

    override fun onResult(code: Int, data: BaseRes<ManageListRes>?, errorCode: Int, extra: Any?) {

    }

    override fun onFailure(code: Int, message: String?, errorCode: Int, data: Any?) {

    }

    override fun onTransformRes(response: Response?): BaseRes<ManageListRes> {
        return (super.onTransformRes(response) as BaseRes<ManageListRes>).apply {
            if(isSuccess){
                val responseData = response_data
                if(null != responseData){
                    val family = responseData.family
                    if(null != family){
                        model.deputyMaxNum = family.deputy_max_num
                        model.assistantMaxNum = family.assistant_max_num
                        model.owner.postValue(family.owner)
                    }
                    run {
                        // The existing SparseArray is reused: it is cleared and then refilled,
                        // keyed by position. A null list posts an empty map, and when two members
                        // share a position only the later one is kept. Example: deputy_list [A at
                        // 0, B at 2] gives {0: A, 2: B}.
                        val sparseArray: SparseArray<MemberInfo?> = model.deputies.value ?: SparseArray<MemberInfo?>()
                        sparseArray.clear()
                        responseData.deputy_list?.forEach {
                            sparseArray.put(it.position,it)
                        }
                        model.deputies.postValue(sparseArray)
                    }
                    run {
                        val sparseArray: SparseArray<MemberInfo?> = model.assistants.value ?: SparseArray<MemberInfo?>()
                        sparseArray.clear()
                        responseData.assistant_list?.forEach {
                            sparseArray.put(it.position,it)
                        }
                        model.assistants.postValue(sparseArray)
                    }
                }
            }
        }

    }


}
