/*
 * Click action that opens BaseWebViewActivity with the application instance as context. The URL
 * comes from Constants.vipScoreRankUrl formatted with the argument 3.
 */
package com.telletor.compose.kroom

import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils

internal object UserLvClick: () -> Unit {
    override fun invoke() {
        BaseWebViewActivity.open(ArbChatApplication.instance,
            Utils.formatArgs(Constants.vipScoreRankUrl, 3))
    }
}
