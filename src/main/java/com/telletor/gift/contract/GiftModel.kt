/*
 * A paged view model for a user's gift atlas. Each page request posts the raw response to atlas
 * and feeds its gift entries to the load-more base through onLoadSuccess or onLoadFail. The gifts
 * and shareResult live data are filled from outside, by GiftLoadListener and ShareConfirmListener.
 */
package com.telletor.gift.contract

import androidx.lifecycle.MutableLiveData
import com.telletor.base.BaseLoadMorePageViewModel
import com.telletor.gift.entity.GiftAtlasInfo
import com.telletor.gift.entity.GiftAtlasRes
import com.telletor.gift.entity.ReceieceGiftItem
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class GiftModel : BaseLoadMorePageViewModel<GiftAtlasInfo>() {

    /**
     * Starts as the signed-in user's uid but is mutable, so a different user's atlas loads if this
     * is changed before loadDatas runs.
     */
    var userId = ArbChatApplication.instance.getUid()

    val gifts = MutableLiveData<MutableList<ReceieceGiftItem.GiftsBean>>()

    val atlas = MutableLiveData<GiftAtlasRes>()

    val shareResult = MutableLiveData<Boolean>()

    /**
     * Sends gift.getUserGiftMap with touid and page, and passes the caller's loadMore and
     * pageIndex unchanged to the base callbacks.
     */
    override fun loadDatas(loadMore: Boolean, pageIndex: Int) {
        val map = ApiUtils.createRequestMap("gift.getUserGiftMap")
        map.put("touid", userId)
        map.put("page", pageIndex)
        HttpsUtils.getWithListener(map, object : OnHttpsListener<BaseRes<GiftAtlasRes>>() {
            override fun onResult(code: Int, res: BaseRes<GiftAtlasRes>?, requestId: Int, extra: Any?) {
                // This is posted before onLoadSuccess, and a null result posts null, which the
                // fragment's observer skips.
                atlas.setValue(res?.response_data)
                // A missing body or gift list becomes an empty page rather than null.
                val gifts = res?.response_data?.gifts ?: mutableListOf()
                onLoadSuccess(loadMore,pageIndex,gifts)
            }

            override fun onFailure(code: Int, message: String?, requestId: Int, extra: Any?) {
                onLoadFail(loadMore,pageIndex,code,message)
            }
        })

    }
}
