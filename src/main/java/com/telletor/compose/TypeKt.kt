/*
 * Defines the app's Material 3 type scale and a few extra text styles as extension properties on
 * Typography. The styles differ only in size and line height. Most line heights are 1.5 times the
 * font size, rounded down: 14sp gives 21sp and 13sp gives 19sp. headlineMedium and titleLarge
 * instead pair 18sp text with a 37sp line. The theme composable passes typography to
 * MaterialTheme, and the extension properties are reached through MaterialTheme.typography but
 * read nothing from it.
 */
package com.telletor.compose

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Every style uses Normal weight, the default font family and 0.5sp letter spacing. Because sp does
 * not scale with font size, the spacing is the same for every style.
 */
val typography =
    Typography(
        headlineLarge =
            TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 30.sp,
                letterSpacing = 0.5.sp,
            ),
        headlineMedium =
            TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 37.sp,
                letterSpacing = 0.5.sp,
            ),
        headlineSmall =
            TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 19.sp,
                letterSpacing = 0.5.sp,
            ),
        titleLarge =
            TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 37.sp,
                letterSpacing = 0.5.sp,
            ),
        titleMedium =
            TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 24.sp,
                letterSpacing = 0.5.sp,
            ),
        titleSmall =
            TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 21.sp,
                letterSpacing = 0.5.sp,
            ),
        bodyLarge =
            TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 21.sp,
                letterSpacing = 0.5.sp,
            ),
        bodyMedium =
            TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 19.sp,
                letterSpacing = 0.5.sp,
            ),
        bodySmall =
            TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 18.sp,
                letterSpacing = 0.5.sp,
            ),
        labelLarge =
            TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 19.sp,
                letterSpacing = 0.5.sp,
            ),
        labelMedium =
            TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 18.sp,
                letterSpacing = 0.5.sp,
            ),
        labelSmall =
            TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 15.sp,
                letterSpacing = 0.5.sp,
            ),
    )

/**
 * The receiver is ignored and a new TextStyle is built on each read. The values match bodyLarge
 * and titleSmall above, but editing those entries does not change this style, so any styles that
 * must stay equal have to be updated by hand.
 */
val Typography.mediumTextStyle: TextStyle
    get() =
        TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            lineHeight = 21.sp,
            letterSpacing = 0.5.sp,
        )

/**
 * Same values as bodySmall and labelMedium: 12sp on an 18sp line, since 12 × 1.5 = 18. Like the
 * other getters, it allocates a fresh style on every access, so reading it in a composable that
 * recomposes often creates a new object each time.
 */
val Typography.smallTextStyle: TextStyle
    get() =
        TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            lineHeight = 18.sp,
            letterSpacing = 0.5.sp,
        )

/**
 * Matches bodyMedium, headlineSmall and labelLarge: 13sp with a 19sp line, the 1.5 ratio giving
 * 19.5 rounded down. The levelLabel below keeps smallTextStyle's 12sp/18sp metrics and changes
 * only the weight, to Bold.
 */
val Typography.captionTextStyle: TextStyle
    get() =
        TextStyle(
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            lineHeight = 19.sp,
            letterSpacing = 0.5.sp,
        )

/** The "Lv.N" labels of a level card. */
val Typography.levelLabel: TextStyle
    get() =
        TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            lineHeight = 18.sp,
            letterSpacing = 0.5.sp,
        )
