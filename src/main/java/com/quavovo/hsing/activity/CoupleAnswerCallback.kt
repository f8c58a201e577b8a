/*
 * Reacts to the user's answer in the courting card dialog. The dialog is always dismissed, and
 * nothing else happens unless action is true. With status 1 it plays the get-cp SVGA animation
 * once and inserts a local-only type 605 custom message, which InsertMessageCallback adds to the
 * chat. For any status it then writes a session entry, clears ring info, stores the status on the
 * message, redraws its row and refreshes user info.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import android.view.View

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.dialog.CourtingCardDialogFragment
import com.quavovo.hsing.model.SessionItem
import com.quavovo.hsing.utils.NewUserInfoUtil

import org.json.JSONException
import org.json.JSONObject

class CoupleAnswerCallback(
    private val peerId: Int,
    private val message: V2TIMMessage,
    val activity: PrivateChatFragment
) : CourtingCardDialogFragment.OnCourtingCallback {

    override fun onCoupleAnswered(status: Int, action: Boolean) {
        activity.courtingDialog.dismiss()
        if (action) {
            if (status == 1) {
                activity.svgaView.setLoops(1)
                activity.svgaView.setFromAssets("svga/cp/get_cp.svga")
                activity.svgaView.setVisibility(View.VISIBLE)
                activity.svgaView.startAnimation()

                try {
                    val data = JSONObject()
                    // The type goes in the description and the data is an empty JSON object;
                    // MessageTextRunnable also reads the type from the description.
                    data.put("type", 605)
                    activity.pendingMessage = V2TIMManager.getMessageManager()
                        .createCustomMessage(JSONObject().toString().toByteArray(), data.toString(), null)
                    // It is only stored locally, with oppositeUid as the conversation and our own
                    // uid as sender.
                    V2TIMManager.getMessageManager()
                        .insertC2CMessageToLocalStorage(activity.pendingMessage, "" + activity.oppositeUid, "" + ArbChatApplication.instance.getUid(), InsertMessageCallback(this))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            var sessionItem = SessionItem()
            sessionItem.mTime = System.currentTimeMillis()
            // Status 1 gives the congratulation text; any other status gives the receiver refusal
            // tip.
            sessionItem.mBody = ArbChatApplication.getResString(if (status == 1) R.string.congratulations_for_cp else R.string.courting_status_refuse_tip_for_receiver)
            sessionItem.uid = peerId
            SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(sessionItem, 0)
            // Ring info for peerId is reset to 0, an empty url and 0.
            SessionDbHelper.getInstance(ArbChatApplication.instance).updateRingInfo(peerId, 0, "", 0)

            message.setLocalCustomInt(status)
            activity.adapter.notifyItemChanged(activity.adapter.getData().indexOf(message))
            NewUserInfoUtil.getInstance().refreshUserInfo(activity.oppositeUid, activity, "withRelation")
            NewUserInfoUtil.getInstance().requestMyUserInfo(null)
        }
    }
}
