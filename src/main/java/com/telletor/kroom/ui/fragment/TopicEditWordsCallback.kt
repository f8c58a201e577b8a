package com.telletor.kroom.ui.fragment

import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.views.RCToast

/**
 * The words check of an edited topic: a prohibited word keeps the editor open with a toast,
 * otherwise the topic is saved for the room and the editor closes.
 */
class TopicEditWordsCallback(private val fragment: TopicEditFragment) : (String?, Boolean?) -> Unit {
    override fun invoke(text: String?, prohibited: Boolean?) {
        if (!fragment.isActive) return
        if (prohibited == true) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.nick_name_has_sensitive_tips)
            return
        }
        KRoomManager.getInstance().updateTalkTopic(KRoomCore.getInstance().roomId, fragment.getTopicInput().text.toString())
        fragment.dismissAllowingStateLoss()
    }
}
