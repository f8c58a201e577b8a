package com.telletor.compose.kroom

import androidx.compose.runtime.Composable
import com.telletor.ar.R
import com.telletor.compose.stringResource
import com.telletor.compose.widgets.BackPage

/**
 * Wraps labelComposable in a BackPage titled with the member_medal string.
 */
@Composable
fun MemberShipLabel() {
    BackPage(stringResource(R.string.member_medal), content = labelComposable)
}
