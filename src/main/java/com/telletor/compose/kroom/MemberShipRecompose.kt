package com.telletor.compose.kroom

import androidx.compose.runtime.Composable

/**
 * Wraps memberShip so it can be held and later called as an object.
 */
internal class MemberShipRecompose(
    private val rid: Int,
    private val onTaskClick: (String) -> Unit,
    private val onCloseClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        memberShip(
            rid,
            onTaskClick,
            onCloseClick
        )
    }
}
