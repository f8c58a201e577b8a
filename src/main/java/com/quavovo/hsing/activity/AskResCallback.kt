/*
 * Handles the server answer to the couple-cancel request sent by CancelCoupleClickListener. The
 * progress dialog that listener opened is closed on both failure and result. Only when the call
 * succeeds and is_ok is 1 does it write a session entry, mark the message 3, refresh its row and
 * re-request both users' info.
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

class AskResCallback(private val owner: CancelCoupleClickListener) : OnHttpsListener<BaseRes<AskRes>>() {

    override fun onFailure(code: Int, msg: String?, flag: Int, extra: Any?) {
        RcProgressDialog.dismissProgress()
    }

    override fun onResult(code: Int, body: BaseRes<AskRes>?, flag: Int, extra: Any?) {
        val askRes: BaseRes<AskRes> = body as BaseRes<AskRes>
        RcProgressDialog.dismissProgress()

        // An is_ok other than 1 changes nothing except closing the dialog.
        if (askRes.isSuccess && (askRes.response_data.is_ok == 1)) {
            val sessionItem = SessionItem()
            sessionItem.mTime = System.currentTimeMillis()
            sessionItem.mBody = ArbChatApplication.getResString(R.string.refuse_disconnect_cp_for_receiveer)
            sessionItem.uid = owner.activity.oppositeUid
            sessionItem.courting = 0
            sessionItem.ringId = 0
            sessionItem.ringUrl = ""

            // The session gets the refusal text, the current time and cleared courting and ring
            // fields, and is saved with unread count 0.
            SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(sessionItem, 0)

            owner.message.setLocalCustomInt(3)
            owner.activity.adapter.notifyItemChanged(owner.status)
            NewUserInfoUtil.getInstance().refreshUserInfo(owner.activity.oppositeUid, owner.activity, "withRelation")
            NewUserInfoUtil.getInstance().requestMyUserInfo(null)
        }
    }

}
