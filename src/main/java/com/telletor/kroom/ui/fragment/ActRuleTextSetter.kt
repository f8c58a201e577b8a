/*
 * Function object that replaces the owner fragment's rule text.
 */
package com.telletor.kroom.ui.fragment

class ActRuleTextSetter(private val owner: ActRuleFragment) : (String) -> Unit {

    override fun invoke(editRule: String) {
        owner.announcementView.text = editRule
    }
}
