/*
 * Builds a shared page frame: a white top bar with a bold centered title, an optional back button
 * and caller-supplied action icons, with the page body below it. The hosting activity is resolved
 * from the current view's context so that the back button can close the page when no onBack
 * handler is passed. The top bar sits below the status bar at a fixed 42dp height, and the
 * Scaffold's inner padding is handed to content so the body can avoid the bar.
 */
package com.telletor.compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.Image
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telletor.ar.R
import com.telletor.compose.whiteColor
import com.telletor.utils.extkt.findActivity

/**
 * 通用页面框架
 * text 标题文字
 * showBack 是否显示返回按钮
 * backId 返回按钮图片
 * onBack 当返回按钮被点击时执行的操作，为空时关闭当前页面
 * actions 设置右侧的图标，没有传则为空
 * content 页面内容
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackPage(
    text: String, onBack: (() -> Unit)? = null, showBack: Boolean = true,
    backId: Int = R.drawable.black_icon_more_70, actions: @Composable RowScope.() -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // The context is taken from the hosting View, and findActivity may return null, which is why
    // the click handler uses a safe call.
    val context = LocalView.current.context
    // The activity is resolved once per composition and captured by the back button's click
    // lambda.
    val activity = context.findActivity()
    Scaffold(modifier = Modifier.background(whiteColor, RectangleShape), topBar = {
        TopAppBar(title = {
            Box(
                modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
            ) {
                // The full-size Box centers the title within the title slot, the space left
                // between the navigation icon and the actions.
                Text(
                    text = text,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }, modifier = Modifier
            .statusBarsPadding()
            .height(42.dp), navigationIcon = {
            if (showBack) {
                // The 12dp start padding offsets the 23dp button from the bar's edge; when
                // showBack is false the navigation slot stays empty.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 12.dp), contentAlignment = Alignment.Center
                ) {
                    // A null onBack falls back to finishing the activity; if no activity was
                    // found, the click does nothing. The icon has no content description.
                    IconButton(onClick = { if (onBack == null) activity?.finish() else onBack() },
                        modifier = Modifier.size(23.dp),
                        content = { Image(painterResource(backId), null) })
                }
            }
        }, actions = actions, colors = TopAppBarDefaults.topAppBarColors(whiteColor))
    }, content = content, containerColor = Color.Black)
}
