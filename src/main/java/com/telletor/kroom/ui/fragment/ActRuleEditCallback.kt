package com.telletor.kroom.ui.fragment

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

/**
 * The words check of an edited rule: a prohibited word keeps the editor open with a toast,
 * otherwise the text goes on to be saved (RuleCheckCallback).
 */
class ActRuleEditCallback(private val fragment: ActRuleEditFragment) : (String?, Boolean?) -> Unit {
    override fun invoke(text: String?, prohibited: Boolean?) {
        if (prohibited == true) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.nick_name_has_sensitive_tips)
        } else {
            RuleCheckCallback(fragment).invoke(fragment.editAnnouncement.text.toString(), false)
        }
    }
}
