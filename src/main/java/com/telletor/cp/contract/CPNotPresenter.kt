/*
 * Loads pages of candidate users from couple.pushCPList for a load-more list, with need_filter set
 * to 0. Each reply goes to BaseLoadMorePresenter's onLoadSuccess or onLoadFail, together with the
 * refresh flag and page offset.
 */
package com.telletor.cp.contract

import com.telletor.base.BaseLoadMorePresenter
import com.telletor.cp.entity.NotCPUserRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class CPNotPresenter : BaseLoadMorePresenter<NotCPUserRes.UserInfo>() {

    override fun loadDatas(refresh: Boolean, start: Int) {
        ApiUtils.createRequestMap("couple.pushCPList").apply {
            put("need_filter", 0)
            // start is also given to postWithListener, and onResult compares it with the reqStart
            // it receives back.
            put("start", start)
        }.let { map ->
            HttpsUtils.postWithListener(map, start, object : OnHttpsListener<BaseRes<NotCPUserRes>>() {
                override fun onFailure(code: Int, msg: String?, reqStart: Int, extra: Any?) {
                    // A null message is passed on as an empty string.
                    onLoadFail(refresh, reqStart, code, msg ?: "")
                }

                override fun onResult(code: Int, data: BaseRes<NotCPUserRes>?, reqStart: Int, extra: Any?) {
                    // 只处理与本次 start 对应的返回
                    if (start != reqStart) {
                        return
                    }
                    // A missing body is reported as a failure.
                    val res = data?.response_data ?: run {
                        onLoadFail(refresh, start, code, "")
                        return
                    }
                    // friendList is handed over as it is, so any null or empty handling rests with
                    // onLoadSuccess.
                    onLoadSuccess(refresh, start, res.friendList)
                }
            })
        }

    }
}
