package com.telletor.compose

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Every style uses Normal weight, the default font family and 0.5em letter spacing. Because em is
 * relative to font size, 0.5em at 14sp adds 7sp between letters.
 */
val typography =
    Typography(
        headlineLarge =
            TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 30.sp,
                letterSpacing = 0.5.em,
            ),
        headlineMedium =
            TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 37.sp,
                letterSpacing = 0.5.em,
            ),
        headlineSmall =
            TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 19.sp,
                letterSpacing = 0.5.em,
            ),
        titleLarge =
            TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 37.sp,
                letterSpacing = 0.5.em,
            ),
        titleMedium =
            TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 24.sp,
                letterSpacing = 0.5.em,
            ),
        titleSmall =
            TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 21.sp,
                letterSpacing = 0.5.em,
            ),
        bodyLarge =
            TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 21.sp,
                letterSpacing = 0.5.em,
            ),
        bodyMedium =
            TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 19.sp,
                letterSpacing = 0.5.em,
            ),
        bodySmall =
            TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 18.sp,
                letterSpacing = 0.5.em,
            ),
        labelLarge =
            TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 19.sp,
                letterSpacing = 0.5.em,
            ),
        labelMedium =
            TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 18.sp,
                letterSpacing = 0.5.em,
            ),
        labelSmall =
            TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 15.sp,
                letterSpacing = 0.5.em,
            ),
    )

/**
 * Each getter builds a new TextStyle and ignores the receiver. Edits to typography do not reach
 * these values: mediumTextStyle matches bodyLarge, smallTextStyle matches bodySmall and
 * captionTextStyle matches bodyMedium.
 */
val Typography.mediumTextStyle: TextStyle
    get() =
        TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            lineHeight = 21.sp,
            letterSpacing = 0.5.em,
        )

val Typography.smallTextStyle: TextStyle
    get() =
        TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            lineHeight = 18.sp,
            letterSpacing = 0.5.em,
        )

val Typography.captionTextStyle: TextStyle
    get() =
        TextStyle(
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            lineHeight = 19.sp,
            letterSpacing = 0.5.em,
        )

/** The "Lv.N" labels of a level card. */
val Typography.levelLabel: TextStyle
    get() =
        TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            lineHeight = 18.sp,
            letterSpacing = 0.5.em,
        )
