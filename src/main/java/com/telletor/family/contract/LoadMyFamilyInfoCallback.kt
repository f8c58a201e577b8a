/*
 * Turns the current user's family info into a role for ManageViewModel.myRole. The role is kept
 * only when its family_id equals model.familyId; a missing body, a missing role or another family
 * posts 0, and a failed request leaves myRole unchanged.
 */
package com.telletor.family.contract

import com.telletor.family.entity.BaseFamilyInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * 加载我的家族信息回调
 */
class LoadMyFamilyInfoCallback(private val model : ManageViewModel): OnHttpsListener<BaseRes<BaseFamilyInfo>?>(){

    override fun onResult(code: Int, data: BaseRes<BaseFamilyInfo>?, errorCode: Int, extra: Any?) {
        var role = 0
        val response_data = data?.response_data
        if(response_data != null){
            val roleInfo = response_data.role
            if(roleInfo != null){
                if(model.familyId == roleInfo.family_id){
                    role = roleInfo.role
                }
            }
        }
        model.myRole.postValue(role)
    }

    override fun onFailure(code: Int, message: String?, errorCode: Int, data: Any?) {
    }
}
