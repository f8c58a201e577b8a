/*
 * Asks the server to dissolve a couple pairing and posts the outcome on dissolveResult. When the
 * server reports success, it also sends the chat answer message. The Pair carries the requested
 * cancelType next to the reply, so observers can tell which kind of cancellation the result
 * belongs to.
 */
package com.telletor.cp.contract

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import com.telletor.base.ui.BasePresenter
import com.telletor.base.ui.BaseView
import com.quavovo.hsing.model.AskRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class CPNestMorePresenter : BasePresenter<BaseView>() {

    /**
     * first is the cancelType that was requested; second is the server's is_ok, which may be null.
     */
    val dissolveResult = MutableLiveData<Pair<Int, Int?>>()

    fun reqDissolveCp(coupleUid: Int, cancelType: Int) {
        view.showLoading()
        val map = ApiUtils.createRequestMap("couple.onCancelCouple")
        map["couple_uid"] = coupleUid
        map["cancel_type"] = cancelType
        HttpsUtils.postWithCallback(map, object :OnHttpsListener<BaseRes<AskRes>>(){
            override fun onFailure(code: Int, msg: String?, reqStart: Int, extra: Any?) {
                view.hideKeyboard()
            }

            override fun onResult(code: Int, data: BaseRes<AskRes>?, reqStart: Int, extra: Any?) {
                view.hideKeyboard()
                // With no response body nothing is posted, so observers never learn the outcome of
                // this request.
                val res = data?.response_data ?: return
                dissolveResult.value = Pair(cancelType, res.is_ok)
                if (res.resOk()) {
                    ImUtil.sendCpAnswerMessage(coupleUid, res.ask_id, cancelType)
                }
            }
        })
    }

}
