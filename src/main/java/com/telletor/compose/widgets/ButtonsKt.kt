/*
 * Provides two pill-shaped text buttons for Compose screens: an outlined one on a transparent
 * background and a filled one. Each wraps a single centered Text in a Box whose modifier chain
 * draws the shape and forwards taps to onClick.
 */
package com.telletor.compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * The outline always uses the theme's primary color, whatever is passed as color, which only tints
 * the label.
 */
@Composable
fun PrimaryBorderButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
    style: TextStyle = MaterialTheme.typography.labelLarge,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .background(Color.Transparent)
            .border(1.dp, MaterialTheme.colorScheme.primary, CircleShape)
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        // The child's own align overrides the Box's TopStart contentAlignment, so the label sits
        // centered.
        Text(
            modifier = Modifier
                .align(Alignment.Center),
            text = text,
            color = color,
            style = style
        )
    }
}

@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onPrimary,
    style: TextStyle = MaterialTheme.typography.labelLarge,
    bgColor: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit
) {
    // Background comes before padding, so the fill covers the 10 dp side insets, while clickable
    // comes after and only receives taps inside them.
    Box(
        modifier = modifier
            .background(bgColor, CircleShape)
            .padding(start = 10.dp, end = 10.dp)
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.Center),
            text = text,
            color = color,
            style = style
        )
    }
}
