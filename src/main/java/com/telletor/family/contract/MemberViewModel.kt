/*
 * Pages through a family's member list for the load-more base class, sending familyId, sortOrder
 * and the page number with each request. A missing list in the reply is passed on as an empty
 * page, and a failure goes to onLoadFail with the server code and message. removeResultEvent and
 * loadingEvent are set by RemoveMemberCallback after a kick request.
 */
package com.telletor.family.contract

import com.telletor.base.BaseLoadMorePageViewModel
import com.telletor.family.entity.MemberInfo
import com.telletor.family.entity.MemberRes
import com.telletor.base.SingleLiveEvent
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class MemberViewModel : BaseLoadMorePageViewModel<MemberInfo>() {
    companion object{
        ///排序字段
        const val SORT_DEFAULT = "default"
    }

    ///家族id
    var familyId = 0
    ///排序字段
    var sortOrder = SORT_DEFAULT
    ///踢出结果
    val removeResultEvent = SingleLiveEvent<Boolean?>()

    ///踢人处理中事件
    val loadingEvent = SingleLiveEvent<Boolean>()

    override fun loadDatas(isRefresh: Boolean, page: Int) {
        val params = ApiUtils.createRequestMap("Action/Family.getFamilyMemberList")
        params.put("id", familyId)
        // sortOrder is read at request time, so a change takes effect on the next page loaded.
        // SORT_DEFAULT is sent until it is changed.
        params.put("sort", sortOrder)
        params.put("page", page)
        HttpsUtils.request(params, object : OnHttpsListener<BaseRes<MemberRes?>>() {
                override fun onResult(code: Int, data: BaseRes<MemberRes?>?, errorCode: Int, extra: Any?) {
                    val list = data?.response_data?.list ?: ArrayList<MemberInfo?>()
                    onLoadSuccess(isRefresh, page, list)
                }

                override fun onFailure(code: Int, message: String?, errorCode: Int, data: Any?) {
                    onLoadFail(isRefresh, page, code, message)
                }
            })
    }
}
