/*
 * Handles couple.cpRingList replies in two steps. While the raw Response is turned into a BaseRes,
 * it stores the index of the first ring with used == 1 in usedRingIndex. onResult then refills the
 * existing ringList list and posts it again so observers are notified.
 */
package com.telletor.cp.contract

import com.telletor.cp.entity.CPRingRes
import com.telletor.cp.entity.RingInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import okhttp3.Response

class LoadRingListener(val model: CPNestViewModel) : OnHttpsListener<BaseRes<CPRingRes>>() {

    override fun onFailure(code: Int, msg: String?, reqStart: Int, extra: Any?) {

    }

    override fun onResult(code: Int, data: BaseRes<CPRingRes>?, reqStart: Int, extra: Any?) {
        data
            ?.response_data?.ring_list?.let { rings ->
            (model.ringList.value ?: mutableListOf<RingInfo>()).apply {
                // An absent ring_list leaves ringList unchanged, while an empty one empties it.
                clear()
                addAll(rings)
            }.apply { model.ringList.value = this }
        }

    }

    override fun onTransformRes(response: Response?): BaseRes<CPRingRes>? {
        return (super.onTransformRes(response) as? BaseRes<CPRingRes>)?.also { res ->
            res.response_data?.ring_list?.let { list ->
                val index = list.indexOfFirst {
                    it.used == 1
                }
                // With no used ring, usedRingIndex keeps its old value; for example, rings with
                // used 0,1,1 give 1, and 0,0 keep the previous index.
                if (index < 0) {
                    return@let
                }
                model.usedRingIndex = index
            }
        }
    }

}
