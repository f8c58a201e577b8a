/*
 * Composable helpers that read string resources through the application object rather than a
 * Compose context, optionally formatting them with arguments through Utils.
 */
package com.telletor.compose

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Utils

@Composable
fun stringResource(
    @StringRes id: Int
): String = ArbChatApplication.getResString(id)

@Composable
fun formattedStringResource(@StringRes id: Int, vararg args: Any): String {
    val raw = ArbChatApplication.getResString(id)
    return Utils.format(raw, *args)
}
