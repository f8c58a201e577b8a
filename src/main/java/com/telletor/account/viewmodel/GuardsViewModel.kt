/*
 * Fetches the guardian list for the user in toUid one page at a time and passes each page to the
 * base class's success or failure handlers. The request goes to "Action/Guardian.getGuardianList"
 * with touid and page. On loads that are not refreshes, the whole response is also posted to
 * guardianData, and the first list entry is dropped when angelUid is positive.
 */
package com.telletor.account.viewmodel

import androidx.lifecycle.MutableLiveData
import com.telletor.base.BaseLoadMorePageViewModel
import com.telletor.entity.GuardianRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class GuardsViewModel : BaseLoadMorePageViewModel<GuardianRes.GuardianInfo>() {
    val guardianData = MutableLiveData<GuardianRes>()
    var currentPage = 0
    var toUid = 0

    /**
     * 子类重写此方法加载数据
     *
     * @param page      int 页码
     */
    override fun loadDatas(isRefresh: Boolean, page: Int) {
        val map = ApiUtils.createRequestMap("Action/Guardian.getGuardianList")
        // toUid is read when the request is built, so it must be set before the first load.
        map["touid"] = toUid
        map["page"] = page
        HttpsUtils.postWithCallback(
            map,
            object : OnHttpsListener<BaseRes<GuardianRes>>() {
                override fun onFailure(eventTag: Int, msg: String?, code: Int, args: Any?) {
                    onLoadFail(isRefresh, page, eventTag, msg)
                }

                override fun onResult(eventTag: Int, data: BaseRes<GuardianRes>?, code: Int, args: Any?) {
                    val res = data
                    val dataList: ArrayList<GuardianRes.GuardianInfo> = ArrayList()
                    // A null response, data or list gives an empty page, so onLoadSuccess is still
                    // called rather than the failure path.
                    dataList.addAll(res?.response_data?.list ?: emptyList())
                    if (!isRefresh) {
                        guardianData.postValue(res?.response_data)
                        // For example, 3 entries with angelUid 7 pass 2 entries on; with angelUid
                        // 0 all 3 stay.
                        if (res?.response_data != null && res.response_data.angelUid > 0 && dataList.isNotEmpty()) {
                            dataList.removeAt(0)
                        }
                    }
                    onLoadSuccess(isRefresh, page, dataList)
                }
            })
    }
}
