/*
 * Handles the server reply to accepting a couple-disconnect request. Both failure and result
 * dismiss the progress indicator first. Only a successful response whose is_ok equals 1 goes on.
 * It writes a session entry with cleared couple fields, flags the originating message and redraws
 * its row. It then refreshes the other user's profile and the own profile.
 */
package com.quavovo.hsing.activity

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.model.AskRes
import com.quavovo.hsing.model.SessionItem
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RcProgressDialog

internal class PrivateChatCoupleDisconnectResultListener(
    private val outer: PrivateChatCoupleDisconnectListener
) : OnHttpsListener<BaseRes<AskRes?>?>() {

    override fun onFailure(code: Int, error: String?, requestType: Int, obj: Any?) {
        RcProgressDialog.dismissProgress()
    }

    override fun onResult(requestCode: Int, responseDataDTO: BaseRes<AskRes?>?, requestType: Int, requestObj: Any?) {
        val res = responseDataDTO as BaseRes<AskRes?>?
        RcProgressDialog.dismissProgress()
        // The non-null assertions throw if the response or its response_data is null; an is_ok
        // other than 1 returns with nothing changed.
        if (!res!!.isSuccess() || res.response_data!!.is_ok != 1) {
            return
        }
        // Session entry for oppositeUid with courting, ring id and ring URL cleared, stored below
        // with zero unread.
        val cuple = SessionItem().apply {
            mTime = System.currentTimeMillis()
            mBody = ArbChatApplication.getResString(R.string.agree_disconnect_cp_for_receiveer)
            uid = outer.activity.oppositeUid
            courting = 0
            ringId = 0
            ringUrl = ""
        }
        SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(cuple, 0)
        // Sets the message's local custom int to 1, then redraws only the row at the position
        // captured when the dialog was built.
        outer.message.localCustomInt = 1
        outer.activity.adapter.notifyItemChanged(outer.position)
        NewUserInfoUtil.getInstance().refreshUserInfo(
            outer.activity.oppositeUid,
            outer.activity,
            "withRelation"
        )
        // The own profile is reloaded as well as the other user's, since the relation was cleared
        // for both.
        NewUserInfoUtil.getInstance().requestMyUserInfo(null)
    }
}
