/*
 * Places the current level label 10dp after the medal's end, with its top on the parent's top and
 * its bottom on the progress bar's top.
 */
package com.telletor.compose.kroom

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class MemberLvProgressConstraints(
     private val progress: ConstrainedLayoutReference,
     private val medal: ConstrainedLayoutReference
 ) : Function1<ConstrainScope, Unit> {
     override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        // Tying the bottom to the bar's top keeps the label above the bar in the vertical chain it
        // shares with the bar.
        scope.bottom.linkTo(progress.top)
        scope.start.linkTo(medal.end, 10.dp)
     }
}
