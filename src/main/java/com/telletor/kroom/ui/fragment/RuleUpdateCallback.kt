/*
 * Posts the rule text for the current room activity and closes the editing dialog once a reply
 * arrives. The room id and the activity id are read from the KRoomCore singleton at call time, not
 * from the fragment. They therefore reflect whatever room and activity are current when the word
 * check calls back.
 */
package com.telletor.kroom.ui.fragment

import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast

/**
 * Saves the checked rule text for the current room activity.
 */
class RuleUpdateCallback(
    private val fragment: ActRuleEditFragment
): (String?, Boolean?) -> Unit {
    override fun invoke(txt: String?, hasError: Boolean?) {
        // A null text ends here without a request, and hasError is never consulted.
        txt ?: return
        val rid = KRoomCore.getInstance().roomId
        val actId = KRoomCore.getInstance().activeStatus.actId
        val map = ApiUtils.createRequestMap("Action/RoomAct.updateRule")
        map.put("rid", rid)
        map.put("actId", actId)
        map.put("rule", txt)
        HttpsUtils.postWithCallback(map, object : OnHttpsListener<BaseRes<Any>>() {

            override fun onFailure(code: Int, msg: String?, extra: Int, extraData: Any?) {
                // The dialog stays open with the text, so the user can save again.
                if (fragment.isActive()) {
                    RCToast.showToast(fragment.context, null, null, ArbChatApplication.getResString(R.string.no_net))
                }
            }

            override fun onResult(
                code: Int,
                result: BaseRes<Any>?,
                extra: Int,
                extraData: Any?
            ) {

                // Every delivered result, whatever its content, reports the text through onSaved
                // and closes the dialog, but only while fragment.isActive() returns true.
                if (fragment.isActive()) {
                    fragment.onSaved?.invoke(txt)
                    fragment.dismissAllowingStateLoss()
                }
            }
        })
    }
}
