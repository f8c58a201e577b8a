/*
 * Stateless click action that opens the VIP score rank URL, formatted with 3, in a
 * BaseWebViewActivity started from the application instance.
 */
package com.telletor.compose.kroom

import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils

internal object MemberInfoOpenAction : Function0<Unit> {
    override fun invoke() {
        BaseWebViewActivity.open(
            ArbChatApplication.instance,
            Utils.formatArgs(Constants.vipScoreRankUrl, 3)
        )
    }
}
