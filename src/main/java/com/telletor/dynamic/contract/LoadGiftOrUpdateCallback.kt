/*
 * Handles the reply to a gift-list request made for one ranked user of GiftRankingViewModel. Any
 * non-null list is published on giftListUpdate, paired with that user. Only a non-empty list is
 * cached in giftCache under the user's uid. Failures change nothing.
 */
package com.telletor.dynamic.contract

import androidx.core.util.Pair
import com.telletor.dynamic.entity.GiftInfo
import com.telletor.dynamic.entity.GiftRankInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class LoadGiftOrUpdateCallback(private val viewModel: GiftRankingViewModel, private val rankInfo: GiftRankInfo): OnHttpsListener<BaseRes<List<GiftInfo>?>>() {

    override fun onFailure(code: Int, msg: String?, seqid: Int, tag: Any?) {
    }

    override fun onResult(code: Int, data: BaseRes<List<GiftInfo>?>?, seqid: Int, tag: Any?) {
        data?.response_data?.let { giftList ->
            if (giftList.isNotEmpty()) {
                viewModel.giftCache.put(rankInfo.uid, data.response_data)
            }
            viewModel.giftListUpdate.value = Pair(rankInfo, giftList)
        }
    }
}
