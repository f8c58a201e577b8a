/*
 * Binds a fixed Boolean to a callback, so invoking the action calls onMoreClick with that value.
 */
package com.telletor.compose.kroom

private class MemberInfoMoreAction(private val onMoreClick: (Boolean) -> Unit, private val more: Boolean) :
    Function0<Unit> {
    override fun invoke() {
        onMoreClick.invoke(more)
    }
}
