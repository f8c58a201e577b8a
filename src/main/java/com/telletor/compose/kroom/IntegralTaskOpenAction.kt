/*
 * Click action that opens a web page for a task list, picking the page by the list's role.
 */
package com.telletor.compose.kroom

import com.telletor.kroom.entity.MebershipTaskList
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils

internal class IntegralTaskOpenAction(private val taskList: MebershipTaskList) : Function0<Unit> {
    override fun invoke() {
        BaseWebViewActivity.open(
            ArbChatApplication.instance,
            Utils.formatArgs(
                if (KRoomUserInfo.isOwner(taskList.role)) Constants.roomScoreRankUrl else Constants.vipScoreRankUrl,
                1
            )
        )
    }
}
