/*
 * Shows the join button in a lazy list item, reading the view model's join status and sending
 * clicks to JoinClickHandler.
 */
package com.telletor.compose.kroom

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

internal class JoinButtonItem(private val viewModel: MemberShipViewModel) {
    @Composable
    fun LazyItemScope.JoinButton() {
        // The status starts as JoinType.JOIN until the source emits its first value.
        val joinStatus = viewModel.joinStatus.collectAsState(JoinType.JOIN)
        noJoinButton(joinStatus.value, onClick = JoinClickHandler(viewModel, joinStatus))
    }
}
