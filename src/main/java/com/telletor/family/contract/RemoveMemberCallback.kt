/*
 * Reports the result of kicking a member to MemberViewModel and reloads its list on success.
 */
package com.telletor.family.contract

import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * 踢人回调
 */
class RemoveMemberCallback(private val model: MemberViewModel) : OnHttpsListener<BaseRes<Boolean>?>() {
    override fun onResult(code: Int, data: BaseRes<Boolean>?, errorCode: Int, extra: Any?) {
        model.loadingEvent.postValue(false)
        // Only a body of exactly true counts as success; a null body or false posts false and
        // skips the reload.
        model.removeResultEvent.postValue(data?.response_data == true)
        if(data?.response_data == true){
            model.loadDatas(false)
        }
    }

    override fun onFailure(code: Int, message: String?, errorCode: Int, data: Any?) {
        model.loadingEvent.postValue(false)
        model.removeResultEvent.postValue(false)
    }
}
