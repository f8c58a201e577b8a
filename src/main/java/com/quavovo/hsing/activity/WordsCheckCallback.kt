/*
 * Receives a words check result. Only when allowed is false does it pass the text to
 * WordsUtils.fetchWordsText with a SendTextCallback that sends the result; allowed true does
 * nothing.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import com.telletor.utils.WordsUtils

class WordsCheckCallback(
    val activity: PrivateChatFragment
) : (String, Boolean) -> Unit {

    /**
     * quick is fixed at false, so SendTextCallback always uses the non-quick msgType label.
     */
    val quick: Boolean = false

    override fun invoke(inText: String, allowed: Boolean) {
        if (!allowed) {
            WordsUtils.fetchWordsText(inText, SendTextCallback(this))
        }
    }
}
