/*
 * IM callback whose success and error handlers both do nothing.
 */
package com.quavovo.hsing.activity

import com.tencent.imsdk.v2.V2TIMCallback

class EmptyV2TIMCallback : V2TIMCallback {
    override fun onError(code: Int, desc: String?) {
    }

    override fun onSuccess() {
    }
}
