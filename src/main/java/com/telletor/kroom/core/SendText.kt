/*
 * Builds a custom IM message for the room group and sends it asynchronously through sendReq, only
 * logging the outcome.
 */
package com.telletor.kroom.core

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.gson.JsonParser
import org.json.JSONObject

internal fun RoomClient.sendTextReq(
    toUid: Int,
    msgType: String,
    msg: String,
    aitUsers: List<*>?
) {
    sendReq {
        // Type "2" parses msg as ready JSON; other types wrap msg as text plus an optional mention
        // list, stored under users as a JSON string.
        val jMsg = if ("2" == msgType) JSONObject(msg)
        else JSONObject().apply {
            if (aitUsers != null) {
                put("users", JsonParser.toJsonString(aitUsers))
            }
            put("text", msg)
        }
        // Every message carries the serialized current user as fromUinfo.
        jMsg.put("fromUinfo", JSONObject(JsonParser.toJsonString(currentUser)))

        // The extension data is {"type":msgType} with msgType unquoted; a positive toUid targets
        // that user within groupId, otherwise the receiver is null.
        V2TIMManager.getMessageManager()
            .sendMessage(
                V2TIMManager.getMessageManager().createCustomMessage(
                    jMsg.toString().toByteArray(),
                    "{\"type\":$msgType}",
                    null
                ).apply {
                    // Keeps these room messages out of unread counts.
                    this.isExcludedFromUnreadCount = true
                },
                if (toUid > 0) "$toUid"
                else null,
                groupId,
                2,
                true,
                null,
                object : V2TIMSendCallback<V2TIMMessage> {
                    override fun onProgress(progress: Int) {
                    }

                    override fun onError(code: Int, msg: String?) {
                        LogUtil.debug("RoomClient", "sendText code:$code, msg:$msg")
                    }

                    override fun onSuccess(t: V2TIMMessage?) {
                        LogUtil.debug("RoomClient", "sendText onSuccess")
                    }
                }
            )
    }
}
