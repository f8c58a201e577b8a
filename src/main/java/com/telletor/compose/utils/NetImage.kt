package com.telletor.compose.utils

import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.telletor.image.ImageLoader

/**
 * An image from the network (a url, or anything else ImageLoader displays), cropped to fill its
 * bounds; it reloads when url changes.
 */
@Composable
fun NetImage(url: Any?, contentDescription: String?, modifier: Modifier = Modifier) {
    AndroidView(
        factory = { context ->
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                this.contentDescription = contentDescription
            }
        },
        modifier = modifier,
        update = { ImageLoader.getInstance().displayImage(url, it) }
    )
}

/**
 * A factory for viewModel() that builds the model with [create], for models whose constructor
 * takes arguments.
 */
fun <VM : ViewModel> createFactory(create: () -> VM): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
    }
