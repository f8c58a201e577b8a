/*
 * Constraint block that puts an element below taskName, aligned with taskName's start edge. Its
 * end is bounded by taskStatus's start.
 */
package com.telletor.compose.kroom

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TaskStatusConstraint(
    private val taskName: ConstrainedLayoutReference,
    private val taskStatus: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.apply {
            start.linkTo(taskName.start)
            top.linkTo(taskName.bottom)
            // Linking the top to taskName and the bottom to the parent keeps the element within
            // the space under the name.
            bottom.linkTo(parent.bottom)
            end.linkTo(taskStatus.start)
            // The width follows the content instead of filling the span up to taskStatus.
            width = Dimension.wrapContent
        }
    }

}
