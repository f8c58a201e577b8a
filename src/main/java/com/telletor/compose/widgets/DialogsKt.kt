/*
 * Builds the app's modal dialogs in Compose: a two-button confirmation, a text-entry dialog with a
 * character counter, and a loading dialog, plus a loading view that can be placed without a dialog
 * window. None of them keeps state of its own. The caller passes in the text, the labels and every
 * click or dismiss callback, and shows or removes each dialog by composing it or not. The
 * confirmation and text-entry dialogs both draw a 310 dp wide column on the theme surface colour
 * with the large shape, inside a platform Dialog window.
 */
package com.telletor.compose.widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Surface
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telletor.ar.R
import com.telletor.compose.defaultSpacing
import com.telletor.compose.formattedStringResource
import com.telletor.compose.mediumTextStyle
import com.telletor.compose.smallTextStyle
import com.telletor.compose.stringResource
import com.telletor.compose.warningColor

/**
 * 헤더 내용 + 중앙 버튼 있는 기본적인 다이얼로그.
 */
@Composable
fun horizontalConfirmDailog(
    content: String,
    title: String? = null,
    startText: String? = stringResource(R.string.cancel),
    endText: String? = stringResource(R.string.confirm),
    startClick: () -> Unit = {},
    endClick: () -> Unit = {},
    onDismissRequest: () -> Unit = {}
) {
    // onDismissRequest fires on a back press or a tap outside the window, but the dialog only goes
    // away once the caller stops composing it, so this callback has to change the caller's state.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties()
    ) {
        Column(
            modifier = Modifier
                .width(310.dp)
                .wrapContentHeight()
                .background(MaterialTheme.colorScheme.surface, MaterialTheme.shapes.large)
                .padding(start = defaultSpacing, end = defaultSpacing, top = 30.dp, bottom = 30.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null title leaves out the heading entirely, so the content text starts right at
            // the 30 dp top padding.
            if (title != null) Text(
                modifier = Modifier.padding(bottom = 7.dp),
                text = title,
                color = MaterialTheme.colorScheme.primaryContainer,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = content, color = MaterialTheme.colorScheme.primaryContainer, style = MaterialTheme.typography.bodyLarge
            )
            Row(
                modifier = Modifier
                    .padding(
                        start = defaultSpacing,
                        end = defaultSpacing,
                        top = 20.dp
                    )
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // A null label removes that button. Both buttons use weight 1f, so with two labels
                // they split the row evenly around the 9 dp spacer, and with one label that button
                // stretches across the whole row.
                if (startText != null) PrimaryBorderButton(
                    text = startText,
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp),
                    onClick = startClick
                )
                // The gap is added only when both buttons exist, so a single button is not pushed
                // off centre by a stray spacer.
                if (startText != null && endText != null) Spacer(
                    modifier = Modifier
                        .width(9.dp)
                        .height(1.dp)
                )
                if (endText != null) PrimaryButton(
                    text = endText,
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp),
                    onClick = endClick
                )
            }
        }
    }
}

/**
 * 좌측 상단 제목, 우측 상단 닫기 버튼, 중앙 텍스트 필드, 우측 카운터 및 하단 버튼이 있는 다이얼로그.
 */
@Composable
fun EditDailog(
    title: String? = null,
    inputText: String = "",
    hit: String = "",
    buttonText: String = stringResource(R.string.confirm),
    maxLength: Int = 15,
    onButtonClick: () -> Unit = {},
    onCloseClik: () -> Unit = {},
    onValueChange: (String) -> Unit,
    onDismissRequest: () -> Unit = {}
) {
    // The text is hoisted. The field always shows inputText and reports edits through
    // onValueChange, so the caller must store the new value and pass it back, or typing has no
    // visible effect.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties()
    ) {
        Column(
            modifier = Modifier
                .width(310.dp)
                .wrapContentHeight()
                .background(MaterialTheme.colorScheme.surface, MaterialTheme.shapes.large)
                .padding(start = defaultSpacing, end = defaultSpacing, top = 12.dp, bottom = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 타이틀 및 닫기 버튼
            Surface(
                modifier = Modifier
                    .padding(bottom = 7.5.dp)
                    .fillMaxWidth()
                    .height(32.dp)
            ) {
                // The title and the close icon share a 32 dp strip. A click on the icon calls
                // onCloseClik, which is separate from onDismissRequest, so a caller that wants
                // both to close the dialog must handle both.
                if (title != null) Text(
                    text = title,
                    modifier = Modifier.wrapContentHeight(align = Alignment.CenterVertically),
                    color = MaterialTheme.colorScheme.primaryContainer,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Image(
                    painter = painterResource(id = R.drawable.close_69),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .wrapContentWidth(align = Alignment.End)
                        .clickable {
                            onCloseClik()
                        }
                )
            }

            TextField(
                value = inputText,
                onValueChange = {
                    if (it.length <= maxLength) {
                        // An edit longer than maxLength is dropped, not cut down. With maxLength
                        // 15 and 15 characters already entered, typing a 16th leaves inputText
                        // unchanged, and pasting 20 characters into an empty field is ignored as a
                        // whole.
                        onValueChange(it)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .heightIn(min = 50.dp)
                    .background(Color(0xFFF5F5F9), shape = MaterialTheme.shapes.large),
                textStyle = MaterialTheme.typography.mediumTextStyle.copy(color = MaterialTheme.colorScheme.primaryContainer),
                placeholder = {
                    Text(
                        text = hit,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        style = MaterialTheme.typography.mediumTextStyle
                    )
                },
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.Transparent,
                    cursorColor = warningColor,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                    errorIndicatorColor = Color.Transparent,
                )
            )

            // 글자 수 카운터
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 7.5.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // The counter passes inputText.count() and maxLength into the num_num format, for
                // example 4 and 15 for a four-character entry. It counts the same Kotlin chars as
                // the length check above, so the first number never goes past maxLength for text
                // that came through this field.
                Text(
                    text = formattedStringResource(R.string.num_num, inputText.count(), maxLength),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    style = MaterialTheme.typography.smallTextStyle
                )
            }

            // onButtonClick gets no argument, so the caller reads the text it has been storing
            // from onValueChange.
            PrimaryButton(
                modifier = Modifier
                    .padding(
                        start = defaultSpacing,
                        end = defaultSpacing,
                        top = 30.dp
                    )
                    .height(44.dp)
                    .fillMaxWidth(),
                text = buttonText, onClick = onButtonClick
            )
        }
    }
}

/**
 * Dismiss requests are ignored here, so a back press or an outside tap leaves the dialog open
 * until the caller stops composing it. The window's content comes from animatedVisibilityLambda.
 */
@Composable
fun LoadingDailog() {
    Dialog(onDismissRequest = {}, properties = DialogProperties()) {
        animatedVisibilityLambda()
    }
}

/**
 * Shows animatedLoadingDialogContent without a dialog window. Because visible is the constant
 * true, the content is shown whenever this view is composed. The empty clickable takes taps on its
 * area and does nothing with them.
 */
@Composable
fun LoadingView() {
    AnimatedVisibility(
        visible = true,
        modifier = Modifier.clickable { },
        enter = fadeIn(initialAlpha = 0f)
    ) {
        animatedLoadingDialogContent()
    }
}
