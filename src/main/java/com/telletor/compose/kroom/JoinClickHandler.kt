/*
 * A click callback that hands joinMember the join status as read at click time.
 */
package com.telletor.compose.kroom

import androidx.compose.runtime.State

internal class JoinClickHandler(
    private val viewModel: MemberShipViewModel,
    private val joinStatus: State<JoinType>,
) : () -> Unit {

    override fun invoke() {
        viewModel.joinMember(joinStatus.value)
    }
}
