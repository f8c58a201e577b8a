/*
 * Sends a text message to the chat partner after the words check in WordsCheckCallback. The
 * message is tagged with cloud custom data naming the message kind and the follow relation. It is
 * sent through the IM manager with the fragment's send callback, then kept as pendingMessage and
 * added to the chat list at once, before the asynchronous send reports back.
 */
package com.quavovo.hsing.activity

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.Utils

import org.json.JSONObject

class SendTextCallback(private val wordsCheckCallback: WordsCheckCallback) :
    (String, Boolean) -> Unit {

    /**
     * allowed is ignored here; the given text is always sent to oppositeUid.
     */
    override fun invoke(text: String, allowed: Boolean) {
        val activity = wordsCheckCallback.activity
        ImUtil.getInstance()
        val user: NewUserInfo? = activity.userInfo
        val toUid: Int = activity.oppositeUid
        val sendCallback: V2TIMSendCallback<V2TIMMessage> = activity.sendCallback
        val message = V2TIMManager.getMessageManager().createTextMessage(text)

        try {
            val obj = JSONObject()
            obj.put("msgType", if (wordsCheckCallback.quick) "快捷消息" else "自定义消息")
            // The first relation label is used when friend parses to anything but 0 or 2, for
            // example 1. A friend of 0 or 2, or a null user, gives the second label.
            obj.put(
                "relation",
                if (user != null && Utils.parseIntSafe(user!!.friend) != 0 && Utils.parseIntSafe(
                        user!!.friend
                    ) != 2
                ) "单方关注" else "没有关注"
            )
            message.setCloudCustomData(obj.toString())
        } catch (e: Exception) {
            LogUtil.errorWithThrowableNoMessage("", e)
        }

        V2TIMManager.getMessageManager()
            .sendMessage(message, "$toUid", null, 0, false, null, sendCallback)
        activity.pendingMessage = message

        val sendMessage = activity.pendingMessage
        if (sendMessage != null) {
            activity.addMessage(sendMessage)
            activity.scrollIfNeeded()
        }
    }
}
