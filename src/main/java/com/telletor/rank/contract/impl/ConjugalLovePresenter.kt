/*
 * Fetches pages of the couple ranking through the couple.cpRank request, sending the paging offset
 * and rankType. Each reply passes to onLoadSuccess, which drops replies for a stale offset. On a
 * first page (load false) it moves up to three leading entries into topThreeData and replaces the
 * list, while later pages only append. On a first page the caller's own entry is also published to
 * myselfData, after the list has been handled.
 */
package com.telletor.rank.contract.impl

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData

import com.telletor.base.BaseLoadMoreViewModel
import com.telletor.rank.entity.ConjugalLoveRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class ConjugalLovePresenter : BaseLoadMoreViewModel<ConjugalLoveRes.ConjugalLove>() {

    var rankType = 0
    /**
     * 自己的数据
     */
    val myselfData = MutableLiveData<ConjugalLoveRes.ConjugalLove?>()
    /**
     * 第一名第二名第三名
     */
    val topThreeData = MutableLiveData<ArrayList<ConjugalLoveRes.ConjugalLove>?>()

    override fun loadDatas(load: Boolean, start: Int) {
        // The request carries the rankType that is current at the moment loadDatas is called.
        val rankType = this.rankType
        val map = ApiUtils.createRequestMap("couple.cpRank")
        map["start"] = start
        map["rank_type"] = rankType
        HttpsUtils.postWithListener(map, start, object : OnHttpsListener<BaseRes<ConjugalLoveRes>>() {
            override fun onFailure(statusCode: Int, errorStr: String?, start1: Int, obj: Any?) {
                onLoadFail(load, start1, statusCode, errorStr)
            }

            // onLoadSuccess runs first even when the response is null; a null list leads to the
            // empty load state.
            override fun onResult(statuCode: Int, response: BaseRes<ConjugalLoveRes>?, start1: Int, obj: Any?) {
                val baseRes = response as BaseRes<ConjugalLoveRes>?
                val data = baseRes?.response_data?.ranklist
                onLoadSuccess(load, start1, data)
                if (baseRes != null) {
                    val response_data = baseRes.response_data
                    // Only a first page that has response data replaces myselfData; otherwise it
                    // keeps its last value.
                    if (response_data != null && !load) {
                        myselfData.setValue(response_data.myself)
                    }
                }
            }
        })
    }

    override fun onLoadSuccess(load: Boolean, start: Int, list: MutableList<ConjugalLoveRes.ConjugalLove>?) {
        // Replies whose offset no longer matches the current one are ignored, so only the response
        // for the latest request is applied.
        if (this.start != start) {
            return
        }
        if (list.isNullOrEmpty()) {
            if (load) {
                mLoadState.setValue(Pair(1, ""))
            } else {
                mLoadState.setValue(Pair(0, ""))
            }
        } else {
            val contents = (mDatas.value ?: ArrayList<ConjugalLoveRes.ConjugalLove>())
            // The offset grows by the full page size before the top three are removed. For
            // example, a first page of 20 moves the offset from 0 to 20, while mDatas receives 17
            // rows.
            this.start += list.size
            val rankLabel = ArrayList<ConjugalLoveRes.ConjugalLove>()
            if (!load) {
                // A page of three or fewer entries goes wholly into the top three and leaves the
                // list empty.
                if (list.size > 3) {
                    rankLabel.add(list.removeAt(0))//第一名
                    rankLabel.add(list.removeAt(0))//第二名
                    rankLabel.add(list.removeAt(0))//第三名
                } else {
                    rankLabel.addAll(list)
                    list.clear()
                }
                topThreeData.postValue(rankLabel)
            }
            if (!load) {
                contents.clear()
            }
            contents.addAll(list)

            mDatas.setValue(contents)
        }
    }
}
