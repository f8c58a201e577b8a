/*
 * Derives the chat's preview text and time from one message and stores them in the fragment's
 * lastBody and lastTime, which SaveSessionRunnable writes to the session. Text, image, voice and
 * custom elements are checked in that order, so the first one present wins. A custom message
 * counts only when its description's type is 201 (gift). Other types and bad JSON leave both
 * fields unchanged.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import com.tencent.imsdk.v2.V2TIMMessage
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.ImGiftItem
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.gson.JsonParser

import org.json.JSONException
import org.json.JSONObject

class MessageTextRunnable(private val activity: PrivateChatFragment, private val message: V2TIMMessage) : Runnable {

    override fun run() {
        if (message.getTextElem() != null) {
            activity.lastBody = message.getTextElem().getText()
            activity.lastTime = message.getTimestamp()
        } else if (message.getImageElem() != null) {
            activity.lastBody = ArbChatApplication.getResString(R.string.msg_pic)
            activity.lastTime = message.getTimestamp()
        } else if (message.getSoundElem() != null) {
            activity.lastBody = ArbChatApplication.getResString(R.string.msg_voice)
            activity.lastTime = message.getTimestamp()
        } else if (message.getCustomElem() != null && message.getCustomElem().getData() != null) {
            try {
                // optInt gives 0 when type is missing, which matches no branch of the when, so
                // nothing is updated.
                val msgType = JSONObject(message.getCustomElem().getDescription()).optInt("type")
                val data = JSONObject(String(message.getCustomElem().getData()))
                when(msgType) {
                    // gift message
                    201 -> {
                        var giftItem = JsonParser.parseFromString(ImGiftItem::class.java, data.toString()) as ImGiftItem
                        activity.lastBody = Utils.formatArgs(
                            ArbChatApplication.getResString(
                                if (giftItem.getToSex() == 0) R.string.session_body_gift_boy else R.string.session_body_gift_girl
                            ),
                            giftItem.getNum(),
                            giftItem.getName()
                        )
                        activity.lastTime = message.getTimestamp()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
