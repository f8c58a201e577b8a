/*
 * Pages through the users who liked one dynamic item, which is read from dynamicItemLiveData. If
 * that item is unset, usid falls back to 0. Each call posts a bottle.getLikeBottleList request
 * with usid and start. A failure goes to onLoadFail, and a non-null response list goes to
 * onLoadSuccess with the same refresh flag and start index. A null body or null response_data
 * calls neither.
 */
package com.telletor.dynamic.contract

import androidx.lifecycle.MutableLiveData
import com.telletor.base.BaseLoadMoreViewModel
import com.telletor.dynamic.entity.LikeUserInfo
import com.quavovo.hsing.model.DynamicItem
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class LikeUserViewModel : BaseLoadMoreViewModel<LikeUserInfo>() {

    val dynamicItemLiveData = MutableLiveData<DynamicItem?>()


    override fun loadDatas(refresh: Boolean, startIndex: Int) {
        val usid = dynamicItemLiveData.value?.usid ?: 0
        val params = ApiUtils.createRequestMap("bottle.getLikeBottleList")
        params["usid"] = usid
        params["start"] = startIndex
        HttpsUtils.postWithCallback(params, object: OnHttpsListener<BaseRes<List<LikeUserInfo>>>() {
            override fun onFailure(code: Int, msg: String?, seqid: Int, tag: Any?) {
                onLoadFail(refresh, startIndex, code, msg)
            }

            override fun onResult(code: Int, data: BaseRes<List<LikeUserInfo>>?, seq: Int, tag: Any?) {
                data?.response_data?.let {
                    onLoadSuccess(refresh, startIndex, data.response_data)
                }
            }

        })
    }
}
