/*
 * Material 3 shape scale of rounded corners, growing from 2.67 dp for extraSmall to 10 dp for
 * large.
 */
package com.telletor.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val shapes = Shapes(
        extraSmall = RoundedCornerShape(2.67f.dp),
        small = RoundedCornerShape(4.dp),
        medium = RoundedCornerShape(7.dp),
        large = RoundedCornerShape(10.dp)
)
