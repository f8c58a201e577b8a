/*
 * Shows a loading dialog inside Compose by hosting a LoadingDialogView through AndroidView,
 * centred with wrapContentSize. animatedVisibilityLambda wraps animatedLoadingDialogContent in an
 * AnimatedVisibility that is always visible, so the dialog fades in when it first enters
 * composition. loadingDialogContent repeats the same view setup as a separate value.
 */
package com.telletor.compose.widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.quavovo.hsing.views.LoadingDialogView

/**
 * Because visible is fixed to true, only the fade-in on entering composition ever plays here.
 */
val animatedVisibilityLambda: @Composable () -> Unit = {
    AnimatedVisibility(visible = true, enter = fadeIn(), content = animatedLoadingDialogContent)
}

/**
 * AndroidView runs its factory once per view instance, so show() is called on creation and not on
 * each recomposition.
 */
val animatedLoadingDialogContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    AndroidView(
        factory = { context ->
            LoadingDialogView(context).apply { show() }
        },
        modifier = Modifier
            .wrapContentSize(Alignment.Center)
    )
}

/**
 * Same body as animatedLoadingDialogContent, and it also needs an AnimatedVisibilityScope receiver
 * to be invoked.
 */
val loadingDialogContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    AndroidView(
        factory = { context ->
            LoadingDialogView(context).apply { show() }
        },
        modifier = Modifier
            .wrapContentSize(Alignment.Center)
    )
}
