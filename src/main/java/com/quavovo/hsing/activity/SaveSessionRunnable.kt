/*
 * Saves the chat with oppositeUid to the session database. It loads the stored session or makes a
 * new one, and fills in the partner's avatar and nick if known. It also sets the last preview text
 * and time if they are set, then stores the session with unread count -1 and clears its ring info.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import android.text.TextUtils

import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.model.SessionItem

class SaveSessionRunnable(private val activity: PrivateChatFragment) : Runnable {
    override fun run() {
        // Reuses the stored session for oppositeUid, or starts a new one for it.
        var sessionItem = SessionDbHelper.getInstance(ArbChatApplication.instance).findByUid(activity.oppositeUid)
        if (sessionItem == null) {
            sessionItem = SessionItem()
            sessionItem.uid = activity.oppositeUid
        }
        val userInfo: NewUserInfo? = activity.userInfo
        if (userInfo != null) {
            sessionItem.avatar = userInfo.avatar
            sessionItem.nick = userInfo.nick
        }
        // An empty lastBody or a lastTime of 0 keeps the stored values instead of overwriting
        // them.
        if (!TextUtils.isEmpty(activity.lastBody)) {
            sessionItem.mBody = activity.lastBody
        }
        if (activity.lastTime > 0) {
            sessionItem.mTime = activity.lastTime
        }
        SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(sessionItem, -1)
        SessionDbHelper.getInstance(ArbChatApplication.instance).updateRingInfo(activity.oppositeUid, 0, "", 0)
    }
}
