/*
 * Sets up the app's Compose theme: one fixed dark Material 3 color scheme, the shared typography
 * and shapes, a ripple override, and a transparent status bar on whichever window hosts the
 * content. Some colors live in Compose state objects that ColorScheme extension accessors read, so
 * composables reading them recompose when those states are assigned. ComposeAppTheme must wrap any
 * content that relies on these values, and the file-level suppression lets the file compile
 * against APIs deprecated at error level.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.telletor.compose

import android.app.Activity
import android.content.ContextWrapper
import android.view.Window
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.DialogWindowProvider
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Built once when the file loads and used whatever darkTheme is passed; brandColor fills both
 * primary and background, so text on either one is white.
 */
private val colorScheme: ColorScheme =
    darkColorScheme(
        primary = brandColor,
        onPrimary = whiteColor,
        primaryContainer = blackColor,
        onPrimaryContainer = grayColor,
        secondary = whiteColor,
        onSecondary = whiteColor.copy(alpha = 0.6f),
        secondaryContainer = whiteColor,
        onSecondaryContainer = whiteColor.copy(alpha = 0.6f),
        background = brandColor,
        onBackground = whiteColor,
        surface = whiteColor,
    )

private val warningColorState = mutableStateOf(warningColor)

/**
 * Held as mutable state rather than a constant, so an assignment from inside this module
 * recomposes every place that reads surfaceColor.
 */
internal val surfaceColorState = mutableStateOf(dividerColor)

val ColorScheme.surfaceColor: Color
    get() = surfaceColorState.value

/** Text of a control that can't be used now. */
fun ColorScheme.disabledColor(): Color = whiteTranslucent40State.value

internal val onSurfaceColorState = mutableStateOf(whiteTranslucent80)

private val whiteTranslucent40State = mutableStateOf(whiteTranslucent40)

private val colorState1 = mutableStateOf(Color(0xFFFFCA1A))
private val colorState2 = mutableStateOf(Color(0xFFFF5155))
private val colorState3 = mutableStateOf(Color(0xFFDEDEDE))
private val colorState4 = mutableStateOf(Color(0xFFD1D0DC))
private val colorState5 = mutableStateOf(Color(0xFFF5F5F9))

@Composable
fun ComposeAppTheme(
    darkTheme: Boolean = true,
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    // 获取 Dialog 关联的 Window
    val window: Window? = (view.parent as? DialogWindowProvider)?.window
    // 如果存在 Dialog，则获取 Window 并设置状态栏颜色；否则获取 Activity 的 Window
    val activityWindow = window ?: view.context.let { context ->
        var currentContext = context
        // Unwraps the context chain until it reaches an Activity or a context that is not a
        // wrapper; if no Activity turns up, the window passed on is null.
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) {
                break
            }
            currentContext = currentContext.baseContext
        }
        (currentContext as? Activity)?.window
    }
    val systemUiController = rememberSystemUiController(activityWindow)
    // 设置系统状态栏颜色
    val statusBarColor = Color.Transparent

    // SideEffect runs after every successful composition, so the transparent color and the icon
    // shade are applied again on each recomposition; darkTheme true, the default, gives light
    // icons.
    SideEffect {
        systemUiController.setStatusBarColor(
            statusBarColor,
            darkIcons = !darkTheme
        )
    }
    MaterialTheme(colorScheme = colorScheme, typography = typography, shapes = shapes) {
        CompositionLocalProvider(LocalRippleTheme provides ClearRippleTheme) {
            content()
        }
    }
}

fun Modifier.mirror(): Modifier {
    // When automatic, mirrors only in RTL layouts; otherwise always mirrors
    val automatic = true
    // composed reads LocalLayoutDirection where the modifier is applied, so a right-pointing arrow
    // drawn with scaleX -1 points left in an RTL layout, while an LTR layout gets the receiver
    // back unchanged.
    return composed {
        if (automatic) {
            if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
                this.scale(scaleX = -1f, scaleY = 1f)
            } else {
                this
            }
        } else {
            this.scale(scaleX = -1f, scaleY = 1f)
        }
    }
}
