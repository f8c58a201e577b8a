/*
 * Fetches pages of the intimacy ranking through the Action/IntimacyRank.get request, always with
 * rank_type 0 and the paging offset. Replies go to onLoadSuccess, which ignores stale offsets. On
 * a first page (load false) it lifts up to three leading entries into topThreeData and replaces
 * mDatas, while later pages append. On a first page the caller's own entry and the last-week prize
 * value are published after the list is handled.
 */
package com.telletor.rank.contract.impl

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData

import com.telletor.base.BaseLoadMoreViewModel
import com.telletor.rank.entity.IntimacyRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class IntimacyPresenter : BaseLoadMoreViewModel<IntimacyRes.RanklistBean>() {
    /**
     * 自己的数据
     */
    val myselfData = MutableLiveData<IntimacyRes.RanklistBean?>()
    /**
     * 第一名第二名第三名置顶
     */
    val topThreeData = MutableLiveData<ArrayList<Any>?>()
    /**
     * 上周奖励
     */
    val lastWeekPrizeData = MutableLiveData<Int?>()

    override fun loadDatas(load: Boolean, start: Int) {
        val map = ApiUtils.createRequestMap("Action/IntimacyRank.get")
        map.put("rank_type", 0)
        map.put("start", start)
        HttpsUtils.postWithListener(map, start, object : OnHttpsListener<BaseRes<IntimacyRes>>() {
            override fun onFailure(statusCode: Int, errorStr: String?, start1: Int, obj: Any?) {
                onLoadFail(load, start1, statusCode, errorStr)
            }

            override fun onResult(statuCode: Int, response: BaseRes<IntimacyRes>?, start1: Int, obj: Any?) {
                val baseRes = response as BaseRes<IntimacyRes>?
                val data = baseRes?.response_data?.ranklist
                // A null response reaches onLoadSuccess as a null list and sets the empty load
                // state.
                onLoadSuccess(load, start1, data)

                // Both values change only on a first page with response data. lastWeekPrizeData is
                // posted, so observers receive it on a later main-thread pass.
                baseRes?.response_data?.let {
                    if (!load) {
                        myselfData.setValue(it.myself)
                        lastWeekPrizeData.postValue(it.lastWeekPrize)
                    }
                }
            }
        })
    }

    override fun onLoadSuccess(load: Boolean, start: Int, list: MutableList<IntimacyRes.RanklistBean>?) {
        // A reply for any offset other than the current one is dropped.
        if (this.start != start) {
            return
        }
        // A null or empty list never touches mDatas, so rows already shown stay in place and only
        // the load state changes.
        if (list.isNullOrEmpty()) {
            if (load) {
                mLoadState.setValue(Pair(1, ""))
            } else {
                mLoadState.setValue(Pair(0, ""))
            }
        } else {
            val contents = (mDatas.value ?: ArrayList<IntimacyRes.RanklistBean>())
            // The offset is counted before the top entries are removed. For example, 2 entries on
            // a first page raise the offset by 2, both go to topThreeData, and mDatas is set to an
            // empty list.
            this.start += list.size
            val rankLabel = ArrayList<Any>()
            if (!load) {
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
