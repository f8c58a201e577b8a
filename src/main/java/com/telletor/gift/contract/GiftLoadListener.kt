/*
 * Refills a caller-owned gift list from a gift response and publishes that same list through the
 * model's gifts live data, while failures are ignored.
 */
package com.telletor.gift.contract

import com.telletor.gift.entity.ReceieceGiftItem
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class GiftLoadListener(
    private val model: GiftModel,
    private val targetList: MutableList<ReceieceGiftItem.GiftsBean>
) : OnHttpsListener<BaseRes<ReceieceGiftItem>>() {
    override fun onResult(code: Int, res: BaseRes<ReceieceGiftItem>?, requestId: Int, extra: Any?) {
        res?.response_data?.gifts?.let { gs ->
            targetList.clear()
            targetList.addAll(gs)
        }
        // This runs even when the response or its gifts are null, so observers then receive the
        // list's previous contents again.
        model.gifts.setValue(targetList)
    }

    override fun onFailure(code: Int, message: String?, requestId: Int, extra: Any?) {
        // not impl
    }
}
