/*
 * Constraint block that places an element just after taskName and aligns it to taskName's text
 * baseline. The element's end is bounded by taskStatus's start, so the element sits between the
 * two references.
 */
package com.telletor.compose.kroom

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TaskNameConstraint(
    private val taskName: ConstrainedLayoutReference,
    private val taskStatus: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.apply {
            start.linkTo(taskName.end)
            baseline.linkTo(taskName.baseline)
            end.linkTo(taskStatus.start)
            // With both horizontal sides linked, wrapContent sizes the element to its content
            // instead of stretching it across the space.
            width = Dimension.wrapContent
        }
    }
}
