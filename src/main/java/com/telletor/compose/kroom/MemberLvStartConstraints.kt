/*
 * Puts the next-level label on the current label's baseline at the parent's end, so both level
 * labels share one text line.
 */
package com.telletor.compose.kroom

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class MemberLvStartConstraints(private val lvStart : ConstrainedLayoutReference) :
     Function1<ConstrainScope, Unit> {
     override fun invoke(scope: ConstrainScope) {
        scope.baseline.linkTo(lvStart.baseline)
        scope.end.linkTo(scope.parent.end)
     }
}
