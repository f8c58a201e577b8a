/*
 * Pins all four edges of the experience text to the progress bar's edges, so the text is centered
 * on the bar both ways.
 */
package com.telletor.compose.kroom

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class MemberLvExpConstraints(private val progress: ConstrainedLayoutReference) :
     Function1<ConstrainScope, Unit> {
     override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(progress.top)
        scope.end.linkTo(progress.end)
        scope.start.linkTo(progress.start)
        scope.bottom.linkTo(progress.bottom)
     }
}
