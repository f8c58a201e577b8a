/*
 * Pages through the members who can be appointed to a role, sending role and page with each
 * request. A missing list is treated as an empty page, and a failure goes to onLoadFail.
 */
package com.telletor.family.contract

import com.telletor.base.BaseLoadMorePageViewModel
import com.telletor.family.entity.MemberInfo
import com.telletor.family.entity.MemberRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class SelectViewModel : BaseLoadMorePageViewModel<MemberInfo>() {
    ///角色 2副家长  3助理
    var role = 3

    override fun loadDatas(isRefresh: Boolean, page: Int) {
        val params = ApiUtils.createRequestMap("Action/Family.getAppointMemberList")
        params.put("page", page)
        // role is read each time a page is requested, so it must be set (2 or 3, per the field's
        // note) before the first load; it defaults to 3.
        params.put("role", role)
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
