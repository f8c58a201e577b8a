/*
 * Maps each navigation destination to its screen composable. The host passes in the back stack
 * entry, but only the membership route reads it: it takes touid, or the current app user's uid
 * when the entry has no arguments.
 */
package com.telletor.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.telletor.compose.kroom.KroomMemberShipUser
import com.telletor.compose.kroom.MemberShipLabel
import com.telletor.compose.ui.LanguageSetting
import com.quavovo.hsing.ArbChatApplication

val languageSetLambda: @Composable() (AnimatedVisibilityScope.(
        backStackEntry: NavBackStackEntry
) -> Unit) = {
    LanguageSetting()
}

val memberShipLabelLambda: @Composable() (AnimatedVisibilityScope.(
        backStackEntry: NavBackStackEntry
) -> Unit) = {
    MemberShipLabel()
}

val kroomMembershipLambda: @Composable() (AnimatedVisibilityScope.(
        backStackEntry: NavBackStackEntry
) -> Unit) = {
    KroomMemberShipUser(it.arguments?.getInt("touid")?:ArbChatApplication.instance.getUid())
}
