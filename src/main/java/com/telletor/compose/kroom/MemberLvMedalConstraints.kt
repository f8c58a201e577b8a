/*
 * Anchors the medal to the parent's start and centers it vertically between the parent's top and
 * bottom.
 */
package com.telletor.compose.kroom

import androidx.constraintlayout.compose.ConstrainScope

internal object MemberLvMedalConstraints : Function1<ConstrainScope, Unit> {
     override fun invoke(scope: ConstrainScope) {
         scope.top.linkTo(scope.parent.top)
         scope.bottom.linkTo(scope.parent.bottom)
         scope.start.linkTo(scope.parent.start)
     }
}
