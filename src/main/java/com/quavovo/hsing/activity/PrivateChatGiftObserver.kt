/*
 * Reacts to each gift sent in a private chat. It notifies the fragment, then builds a custom
 * message of type 201 carrying the gift details and inserts it only into local C2C storage.
 * PrivateChatGiftMessageCallback then adds it to the list. Priced gifts also add price times count
 * to the fragment's giftValueSum. Once that reaches 100 and the other user's friend value is
 * neither 2 nor 3, it sends a type 203 follow-tip message, sets followTipSent and resets the sum.
 * Both steps write to the fragment's shared pendingMessage, and each overwrites it.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import androidx.lifecycle.Observer
import com.tencent.imsdk.v2.V2TIMManager
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.FriendsSongMenuGiftItem
import com.quavovo.hsing.model.ImGiftItem
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject

class PrivateChatGiftObserver(val activity: PrivateChatFragment) : Observer<FriendsSongMenuGiftItem?> {
    override fun onChanged(giftItem: FriendsSongMenuGiftItem?) {
        val fragment = activity
        fragment.onGiftSent(giftItem)
        giftItem?.let {
            try {
                var json = JSONObject()
                // The type number goes into the message's description string, the second argument
                // of createCustomMessage, while the gift JSON becomes the data bytes.
                json.put("type", 201)

                var textEntity = ImGiftItem()
                textEntity.setFrom(ArbChatApplication.instance.getUid())
                textEntity.setGid(it.gid)
                textEntity.setTo(fragment.oppositeUid)
                textEntity.setName(it.name)
                textEntity.setNum(it.send_num)
                textEntity.setToSex(fragment.userInfo.getSex())
                textEntity.setUrl(it.image)
                fragment.pendingMessage =
                    V2TIMManager.getMessageManager().createCustomMessage(JsonParser.toJsonString(textEntity).toByteArray(), json.toString(), null)
                // Insertion is local only, with oppositeUid as the conversation and the own uid as
                // sender, so the gift appears in this chat without a message being sent here.
                V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(
                    fragment.pendingMessage,
                    fragment.oppositeUid.toString() + "",
                    ArbChatApplication.instance.getUid().toString() + "",
                    PrivateChatGiftMessageCallback(fragment)
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Free gifts (price 0) never count, and once followTipSent is true nothing accumulates.
        // Example: price 30 with send_num 4 adds 120, crossing 100 in one gift.
        if (giftItem != null && giftItem.price != 0 && !fragment.followTipSent) {
            fragment.giftValueSum = fragment.giftValueSum + giftItem.price * giftItem.send_num
            // once enough gift value was sent to someone not yet followed, send the follow tip once
            if (fragment.giftValueSum >= 100) {
                // For friend values 2 and 3 no tip is sent and the sum is not reset, so this check
                // runs again on every later priced gift.
                if (fragment.userInfo != null && fragment.userInfo.getFriend() != 2 && fragment.userInfo.getFriend() != 3) {
                    try {
                        var json = JSONObject()
                        json.put("type", 203)
                        val payload: JSONObject = JSONObject()
                        payload.put("text", ArbChatApplication.getResString(R.string.chat_follow_tip_2))
                        payload.put("type", 1)
                        fragment.pendingMessage =
                            V2TIMManager.getMessageManager().createCustomMessage(payload.toString().toByteArray(), json.toString(), null)
                        V2TIMManager.getMessageManager().sendMessage(
                            fragment.pendingMessage,
                            fragment.oppositeUid.toString() + "",
                            null,
                            0,
                            false,
                            null,
                            fragment.sendCallback
                        )
                        // Setting the flag right after sendMessage is called, not in its callback,
                        // keeps a second gift from sending the tip again.
                        fragment.followTipSent = true
                        val appName = ReportUtil.appName
                        fragment.giftValueSum = 0
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
