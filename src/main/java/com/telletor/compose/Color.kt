/*
 * Defines the app's color palette as top-level Compose colors. Private entries can be used only
 * within this file, and the translucent values are copies of whiteColor with only the alpha
 * changed.
 */
package com.telletor.compose

import androidx.compose.ui.graphics.Color

val brandColor = Color(0xFF45DDCA)
private val blueColor = Color(0xFF489EFF)
private val charcoalColor = Color(0xFF2C2B36)
private val slateColor = Color(0xFF5C5B67)
private val mutedColor = Color(0xFF8C8995)
private val silverColor = Color(0xFFBCBBC7)
val primaryColor = Color(0xFFD1D0DC)
val primaryVariantColor = Color(0xFFEAEAF2)
val secondaryColor = Color(0xFFFF5155)
private val orangeColor = Color(0xFFFF8022)

val whiteColor = Color(0xFFFFFFFF)
val blackColor = Color(0xFF333333)
val grayColor = Color(0xFF999999)
private val mediumGrayColor = Color(0xFF666666)
val lightGrayColor = Color(0xFFDFCCFF)
private val lavenderColor = Color(0xFFF9F2FF)
val errorColor = Color(0xFFFFDB19)
val warningColor = Color(0xFFCCCCCC)
val dividerColor = Color(0xFF666666)

/**
 * Same white RGB at 80% alpha; at 0.4f below, more of what lies behind shows through.
 */
val whiteTranslucent80: Color = whiteColor.copy(alpha = 0.8f)
val whiteTranslucent40: Color = whiteColor.copy(alpha = 0.4f)

/** Behind a secondary (negative) button, under its white label. */
val negativeBackground: Color = whiteColor.copy(alpha = 0.2f)
