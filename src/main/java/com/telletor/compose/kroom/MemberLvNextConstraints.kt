/*
 * Places the progress bar just below the current level label, starting where the label starts and
 * reaching to the parent's end.
 */
package com.telletor.compose.kroom

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class MemberLvNextConstraints(private val lvStart : ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
     override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(lvStart.start)
        scope.end.linkTo(scope.parent.end)
        scope.top.linkTo(lvStart.bottom)
        // Fill-to-constraints makes the width the span between the label's start and the parent's
        // end, so the bar follows the label horizontally.
        scope.width = Dimension.fillToConstraints
     }
}
