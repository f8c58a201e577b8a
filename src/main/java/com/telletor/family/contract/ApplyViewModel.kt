/*
 * Loads the family's pending join applications page by page and approves or rejects a selected
 * batch of them in one request. loadDatas hands each page to the base class's paging callbacks and
 * posts the family block from the same response through familyInfoEvent. batchExamineApply joins
 * the uids in pendingApplies into one comma-separated parameter and shows loadingEvent while the
 * request runs. Once a response is parsed it empties pendingApplies and requests the list again,
 * so handled applications drop out.
 */
package com.telletor.family.contract

import com.telletor.base.BaseLoadMorePageViewModel
import com.telletor.family.entity.ApplyRes
import com.telletor.base.SingleLiveEvent
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import okhttp3.Response

class ApplyViewModel : BaseLoadMorePageViewModel<ApplyRes.ApplyInfo>(){
    ///选中的申请数据
    val pendingApplies = ArrayList<ApplyRes.ApplyInfo>()
    ///处理申请中事件
    val loadingEvent = SingleLiveEvent<Boolean>()
    ///家族数据
    val familyInfoEvent = SingleLiveEvent<ApplyRes.FamilyInfo?>()

    ///批量审批申请
    fun batchExamineApply(status:Int){
        // Nothing is sent when no application is selected. Example: uids 11, 22 and 33 give the
        // parameter "11,22,33", because a comma is added before every uid except the first.
        if(pendingApplies.isNotEmpty()){
            val res = StringBuilder()
            for(apply in pendingApplies){
                if(res.isNotEmpty()){
                    res.append(",")
                }
                res.append(apply.uid)
            }
            loadingEvent.value = true
            val params = ApiUtils.createRequestMap("Action/Family.batchExamineApply")
            params.put("uids", res.toString())
            params.put("status", status)
            HttpsUtils.request(params, object : OnHttpsListener<BaseRes<Any>>() {
                    // Set by onTransformRes when a body was parsed and the selection emptied;
                    // onFailure reloads only in that case, so the list matches what is still
                    // selectable.
                    var listCleared = false

                    override fun onResult(code: Int, data: BaseRes<Any>?, errorCode: Int, extra: Any?) {
                        loadingEvent.value = false
                        loadDatas(false)
                    }

                    override fun onFailure(code: Int, message: String?, errorCode: Int, data: Any?) {
                        loadingEvent.value = false
                        if(listCleared){
                            loadDatas(false)
                        }
                    }

                    override fun onTransformRes(response: Response?): BaseRes<Any>? {
                        val baseRes = super.onTransformRes(response) as BaseRes<Any>?
                        if(baseRes != null){
                            listCleared = true
                            pendingApplies.clear()
                        }
                        return baseRes
                    }
                })
        }
    }

    override fun loadDatas(isRefresh: Boolean, page: Int) {
        val params = ApiUtils.createRequestMap("Action/Family.getFamilyApplyList")
        params.put("page", page)
        HttpsUtils.request(params, object : OnHttpsListener<BaseRes<ApplyRes?>>() {
            override fun onResult(code: Int, data: BaseRes<ApplyRes?>?, errorCode: Int, extra: Any?) {
                val familyInfo = data?.response_data?.family
                familyInfoEvent.postValue(familyInfo)
                val list = data?.response_data?.list?: ArrayList()
                onLoadSuccess(isRefresh, page, list)
            }

            override fun onFailure(code: Int, message: String?, errorCode: Int, data: Any?) {
                onLoadFail(isRefresh, page, code, message)
            }
        })
    }
}
