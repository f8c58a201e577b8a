package com.telletor.kroom.ui.fragment

import com.telletor.utils.WordsUtils

/**
 * Passes the rule text on to the word check unless it was flagged.
 */
class RuleCheckCallback(
    private val fragment: ActRuleEditFragment,
): (String?, Boolean) -> Unit {
    override fun invoke(txt: String?, hasError: Boolean) {
        // Flagged text is dropped and no request is made.
        if (hasError) return

        WordsUtils.fetchWordsText(txt, RuleUpdateCallback(fragment))
    }
}
