/*
 * Polls the online-match result inside the presenter's coroutine scope. Each matchRes() call waits
 * 5 s and then posts matchOnline.getMatchRes. A non-zero push_uid finishes the view, while any
 * other reply or a failure calls matchRes() again, so polling repeats until it succeeds or the
 * scope is cancelled.
 */
package com.telletor.onlinematch.contract

import com.telletor.base.ui.BaseScopePresenter
import com.telletor.base.ui.BaseView
import com.quavovo.hsing.model.MatchRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MatchIngPresenter : BaseScopePresenter<BaseView>() {
    override fun destroy() {
        // Cancels the presenter's coroutine scope, which stops a pending delay and any further
        // polling.
        cancel()
        cancel()
    }

    fun matchRes() {
        launch {
            // Because the delay comes before each request, successive polls are at least 5 s
            // apart.
            delay(5*1000)

            HttpsUtils.postWithCallback(
                ApiUtils.createRequestMap("matchOnline.getMatchRes"),
                object : OnHttpsListener<BaseRes<MatchRes>>() {
                    override fun onResult(
                        errno: Int,
                        result: BaseRes<MatchRes>?,
                        index: Int,
                        userdata: Any?
                    ) {
                        val pushUID = result?.response_data?.push_uid

                        if (pushUID != null && pushUID != 0){
                            view.finish()
                        } else {
                            // No partner yet: ask again after the next wait.
                            matchRes()
                        }

                    }

                    override fun onFailure(
                        errno: Int,
                        reason: String?,
                        index: Int,
                        userdata: Any?
                    ) {
                        // Failures retry at the same pace, with no retry limit.
                        matchRes()
                    }

                }
            )
        }
    }
}
