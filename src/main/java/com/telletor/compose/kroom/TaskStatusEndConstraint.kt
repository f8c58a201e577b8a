/*
 * Shared constraint block that pins an element to the parent's end edge.
 */
package com.telletor.compose.kroom

import androidx.constraintlayout.compose.ConstrainScope

internal object TaskStatusEndConstraint : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.apply {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            // With both top and bottom linked to the parent, the element is placed between them
            // vertically.
            bottom.linkTo(parent.bottom)
        }
    }
}
