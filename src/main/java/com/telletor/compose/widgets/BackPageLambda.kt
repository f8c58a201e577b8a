/*
 * Holds an empty row-scoped composable lambda that draws nothing.
 */
package com.telletor.compose.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

val backPageLambda: @Composable RowScope.() -> Unit = {
}
