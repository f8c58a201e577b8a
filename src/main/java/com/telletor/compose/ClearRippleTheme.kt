/*
 * Supplies a ripple theme with a transparent color and all four alpha values at zero, so ripples
 * that use it draw nothing visible.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.telletor.compose

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ClearRippleTheme: RippleTheme {
    @Composable
    override fun defaultColor(): Color = Color.Transparent

    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleAlpha(0f, 0f, 0f, 0f)
}
