/*
 * Draws a 240×4 dp horizontal progress bar with rounded ends. LinearRoundedProgressIndicator
 * clamps the progress, then calls drawRoundedProgress twice: first at full length for the track,
 * then at the clamped fraction for the fill, which paints over the track. In each pass a null
 * colour and a null brush draw nothing.
 */
package com.telletor.compose.widgets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * Progress outside 0..1 is clamped, so 1.4 draws a full bar and -0.2 an empty one, and the clamped
 * value also feeds progressSemantics.
 */
@Composable
fun LinearRoundedProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color? = null,
    backgroundColor: Color? = null,
    brush: Brush? = null,
    backgroundBrush: Brush? = null
) = progress.coerceIn(0f, 1f).let {
    Canvas(
        modifier = modifier
            .progressSemantics(it)
            .size(240.dp, 4.dp)
            .focusable()
    ) {
        val height = size.height
        drawRoundedProgress(1f, backgroundColor, backgroundBrush)
        drawRoundedProgress(it, color, brush)
    }
}

fun DrawScope.drawRoundedProgress(progress: Float, color: Color?, brush: Brush?) {
    val width = this.size.width
    val height = this.size.height
    // A corner radius of half the height makes the ends fully round.
    val radius = height / 2

    val rtl = layoutDirection == LayoutDirection.Rtl

    val netProgress = progress

    // In right-to-left layouts the fill is anchored to the right edge. For example, with a width
    // of 240 px and progress 0.25, RTL gives offset 180 and coercedProgress 240, so the bar is 60
    // px wide. LTR gives offset 0 and coercedProgress 60, also 60 px wide.
    val offset = (if (!rtl) 0f else 1f - netProgress) * width
    val coercedProgress = (if (!rtl) netProgress else 1f) * width

    // The colour and brush passes are independent, so if both are given, the brush is painted over
    // the colour.
    if (color != null) drawRoundRect(
        color = color,
        topLeft = Offset(offset, 0f),
        size = Size(if (rtl) coercedProgress - offset else coercedProgress, height),
        cornerRadius = CornerRadius(radius, radius)
    )
    // A brush bar that is too short for full-height rounding is drawn thinner and centred vertically
    if (brush != null) drawRoundRect(
        brush = brush,
        topLeft = Offset(
            offset,
            if (abs(coercedProgress - offset) < (3 * height) / 5) height / 5f
            else 0f
        ),
        size = Size(
            if (rtl) coercedProgress - offset else coercedProgress,
            if (abs(coercedProgress - offset) < (3 * height) / 5) (3 * height) / 5f
            else height
        ),
        cornerRadius = CornerRadius(radius, radius)
    )
}
