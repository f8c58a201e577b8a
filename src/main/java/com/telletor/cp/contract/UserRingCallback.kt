/*
 * Handles the reply to a use-ring request. A failure posts 2 on ringEvent. An ok reply posts 1,
 * stores ring as caveInfo's ring_info and as selectedRing, then refetches couple.cpRingList so
 * ringList and usedRingIndex are rebuilt from the server.
 */
package com.telletor.cp.contract

import com.telletor.cp.entity.RingInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class UserRingCallback(val model: CPNestViewModel, val ring: RingInfo) : OnHttpsListener<BaseRes<BaseOkRes>>() {
    override fun onFailure(code: Int, msg: String?, reqStart: Int, extra: Any?) {
        model.ringEvent.value = 2
    }

    override fun onResult(code: Int, data: BaseRes<BaseOkRes>?, reqStart: Int, extra: Any?) {
        data?.response_data?.apply {
            // A reply that is not ok, or has no body, posts nothing, so ringEvent keeps its last
            // value.
            if (resOk()) {
                model.ringEvent.value = 1
                model.caveInfo.value?.apply {
                    ring_info = ring
                }
                model.selectedRing.value = ring
                ApiUtils.createRequestMap("couple.cpRingList").apply {
                    put("touid", model.coupleUid)
                }.let {
                    HttpsUtils.postWithCallback(it, LoadRingListener(model))
                }
            }
        }
    }
}
