/*
 * Listener for a start-match reply. It reads is_ok from the response data, and every outcome ends
 * in a thrown NullPointerException: is_ok 1, is_ok 0, a missing value, or a failed request.
 */
package com.telletor.onlinematch.contract

import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class MatchIngPresenterStartMatchListener : OnHttpsListener<BaseRes<BaseOkRes>>() {
    override fun onResult(errno: Int, result: BaseRes<BaseOkRes>?, index: Int, userdata: Any?) {
        val isOk = result?.response_data?.is_ok
        if (isOk != null && isOk == 1){
            throw NullPointerException()
        }
        if (isOk != null && isOk == 0){
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    override fun onFailure(errno: Int, reason: String?, index: Int, userdata: Any?) {
        throw NullPointerException()
    }


}
