/*
 * Loads a gift ranking ten entries at a time for the current rankType and publishes each page
 * through the inherited mDatas. loadDatas posts the request. On a reply carrying response data, it
 * first emits rankResult as the start index paired with the whole response, then passes rank_list
 * to onLoadSuccess. LoadGiftOrUpdateCallback fills giftCache and giftListUpdate per ranked user.
 */
package com.telletor.dynamic.contract

import android.util.SparseArray
import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import com.telletor.api.GiftApi
import com.telletor.base.BaseLoadMoreViewModel
import com.telletor.dynamic.entity.GiftInfo
import com.telletor.dynamic.entity.GiftRankInfo
import com.telletor.dynamic.entity.GiftRankRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class GiftRankingViewModel : BaseLoadMoreViewModel<GiftRankInfo>() {

    val rankResult = MutableLiveData<Pair<Int, GiftRankRes?>>()
    val giftListUpdate = MutableLiveData<Pair<GiftRankInfo, List<GiftInfo>?>>()
    /**
     * Keyed by GiftRankInfo.uid; LoadGiftOrUpdateCallback stores only non-empty gift lists here.
     */
    val giftCache = SparseArray<List<GiftInfo>?>()

    val rankLiveData = MutableLiveData<Any>()

    var rankType = 0
    var selectedTab = 0

    override fun loadDatas(refresh: Boolean, startIndex: Int) {
        val request = GiftApi.buildSongGiftRankRequest(rankType, startIndex, 10)
        HttpsUtils.postWithCallback(request, object: OnHttpsListener<BaseRes<GiftRankRes>>() {
            override fun onFailure(code: Int, msg: String?, seqid: Int, tag: Any?) {
                onLoadFail(refresh, startIndex, code, msg)
            }

            override fun onResult(code: Int, data: BaseRes<GiftRankRes>?, seqid: Int, tag: Any?) {
                // A null body or null response_data is dropped without reaching onLoadSuccess or
                // onLoadFail.
                data?.response_data?.let {
                    rankResult.value = Pair(startIndex, it)
                    onLoadSuccess(refresh, startIndex, it.rank_list)
                }
            }

        })
    }

    override fun onLoadSuccess(refresh: Boolean, startIndex: Int, list: MutableList<GiftRankInfo>?) {
        // A reply whose start index differs from start is ignored, so it cannot overwrite the
        // list.
        if (start != startIndex) {
            return
        }
        val datas = (mDatas.value as? MutableList<GiftRankInfo?>) ?: mutableListOf()
        // Clearing means mDatas holds only this page, not earlier pages.
        datas.clear()
        if (!list.isNullOrEmpty()) {
            datas.addAll(list)
        }
        // For example, 7 ranks give 8 entries ending in null, and an empty or null list gives just
        // one null.
        if (datas.size < 10) {
            // a short page gets a trailing null item
            datas.add(null)
        }
        mDatas.value = datas
    }
}
