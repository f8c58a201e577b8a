/*
 * Draws the membership medal page from the medalInfo of MemberShipLabelViewModel. In order it
 * shows a banner while a name is under audit, the current badge, the medal name with an edit icon,
 * the edits left and the naming rules. The view model's states drive it: showEditDialog opens the
 * name dialog, nameText holds its input (kept to allowedChars), and editVipName submits it. The
 * edit icon shows only while auditVipName is empty, and it opens the dialog only while editNum is
 * above zero. Dismissing or closing the dialog hides it and clears nameText.
 */
package com.telletor.compose.kroom

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telletor.ar.R
import com.telletor.ar.databinding.KroomLayoutMemeshipUserLvBinding
import com.telletor.compose.blackColor
import com.telletor.compose.defaultSpacing
import com.telletor.compose.mediumTextStyle
import com.telletor.compose.smallTextStyle
import com.telletor.compose.grayColor
import com.telletor.compose.primaryColor
import com.telletor.compose.formattedStringResource
import com.telletor.compose.stringResource
import com.telletor.compose.widgets.EditDailog
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RCToast

/**
 * The PaddingValues are applied first on the outer column. medalInfo must hold a value when this
 * composes, since the !! throws on null. Inside run the receiver is that value, so auditVipName,
 * vipMedalInfo, editNum and nameMaxLen() are its members.
 */
internal val labelComposable: @Composable (PaddingValues) -> Unit = {
    val viewModel = viewModel<MemberShipLabelViewModel>()
    viewModel.medalInfo.value!!.run {

        val showEditDialog = viewModel.showEditDialog
        // text is read from nameText when this composes, and the submit check below tests this
        // captured value.
        var text = viewModel.nameText.value
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(it)
                .fillMaxWidth()
                .fillMaxSize()
                .padding(top = 8.dp)
        ){
            // The dialog is part of this composition. It shows while showEditDialog is true and
            // goes away as soon as either close path sets it false.
            if (showEditDialog.value){
                // maxLength is the receiver's nameMaxLen(). The rules text at the end is formatted
                // with the same number, so the limit and its description stay in step.
                EditDailog(
                    title = stringResource(R.string.medal_name),
                    inputText = text,
                    hit = stringResource(R.string.kroom_medal_name_input),
                    buttonText = stringResource(R.string.submit),
                    maxLength = nameMaxLen(),
                    onButtonClick = {
                        if (text.isNullOrEmpty()) {
                            // For an empty or null name only the word_empty toast shows, and
                            // nothing is submitted.
                            RCToast.showMessageRes(ArbChatApplication.getInstance(), R.string.word_empty)
                        } else {
                            // editVipName gets no argument; the entered name exists only in
                            // viewModel.nameText.
                            viewModel.editVipName()
                        }
                    },
                    onDismissRequest = {
                        viewModel.showEditDialog.value = false
                        viewModel.nameText.value = ""
                    },
                    onValueChange = {
                        // keep only the characters the view model allows
                        viewModel.nameText.value = it.filter { c ->
                            viewModel.allowedChars.indexOf(c) >=0
                        }
                    },
                    onCloseClik = {
                        viewModel.showEditDialog.value = false
                        viewModel.nameText.value = ""
                    }
                )
            }

            // While auditVipName holds text, a full-width tinted banner shows it through
            // membership_revising, and the edit icon below is not composed.
            if (!auditVipName.isNullOrEmpty()){
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .wrapContentHeight()
                        .heightIn(min = 30.dp)
                        .background(primaryColor.copy(alpha = 0.1f))
                        .padding(
                            start = defaultSpacing,
                            end = defaultSpacing,
                            top = 5.dp,
                            bottom = 5.dp
                        )
                        .fillMaxWidth()
                ) {
                    Text(
                        text = formattedStringResource(R.string.membership_revising, this@run.auditVipName ?: ""),
                        color = primaryColor,
                        style = MaterialTheme.typography.smallTextStyle,
                    )
                }
            }

            // The three 52dp rows use the same defaultSpacing side padding as the banner, so their
            // labels line up.
            Row (
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .height(52.dp)
                    .padding(start = defaultSpacing, end = defaultSpacing),
            ){
                Text(
                    text = stringResource(R.string.kroom_membership_medal),
                    color = grayColor,
                    style = MaterialTheme.typography.mediumTextStyle,
                )
                // The badge uses the same binding layout as the member list rows. Here, though,
                // bgImg goes through Utils.applyNinePatch, not the sized bubble with ViewUtil
                // paddings.
                AndroidViewBinding(
                    KroomLayoutMemeshipUserLvBinding::inflate,
                    modifier = Modifier
                        .height(15.dp)
                        .wrapContentWidth(),
                ) {
                    levelText.text = vipMedalInfo?.vipName
                    Utils.applyNinePatch(levelText, vipMedalInfo?.bgImg)
                }
            }

            Row (
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .height(52.dp)
                    .padding(start = defaultSpacing, end = defaultSpacing),
            ){
                Text(
                    text = stringResource(R.string.kroom_membership_medal_name),
                    color = grayColor,
                    style = MaterialTheme.typography.mediumTextStyle,
                )
                // The name takes at most 200dp of width, which leaves room for the edit icon
                // beside it.
                Text(
                    text = vipMedalInfo?.vipName ?: "",
                    modifier = Modifier.widthIn(max = 200.dp),
                    color = blackColor,
                    style = MaterialTheme.typography.mediumTextStyle,
                    overflow = TextOverflow.Ellipsis,
                )

                // This test is the reverse of the banner's, so either the banner or the edit icon
                // shows, never both.
                if (auditVipName.isNullOrEmpty()) {
                    Image(
                        painter = painterResource(R.drawable.icon_edit),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .size(16.dp)
                            .clickable {
                                // editNum only decides whether the dialog opens. At zero or below,
                                // the tap shows the no_editable_times toast instead.
                                if (editNum > 0) {
                                    viewModel.showEditDialog.value = true
                                } else {
                                    RCToast.showMessageRes(
                                        ArbChatApplication.getInstance(),
                                        R.string.no_editable_times
                                    )
                                }
                            }
                    )
                }
            }

            Row (
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .height(52.dp)
                    .padding(start = defaultSpacing, end = defaultSpacing),
            ) {
                Text(
                    stringResource(R.string.remaining_editable_times),
                    color = grayColor,
                    style = MaterialTheme.typography.mediumTextStyle
                )
                // editNum is shown as its plain number, e.g. 2 as "2".
                Text(
                    editNum.toString(),
                    color = blackColor,
                    style = MaterialTheme.typography.mediumTextStyle
                )
            }

            // Modifier order sets the layout here. The first padding is the outer margin, the
            // background with the small shape fills what lies inside it, and the last 10dp padding
            // insets the rules texts within that background.
            Column (
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(start = defaultSpacing, top = 10.dp, end = defaultSpacing)
                    .background(grayColor.copy(alpha = 0.1f), shape = MaterialTheme.shapes.small)
                    .wrapContentHeight()
                    .padding(10.dp),
            ){
                Text(
                    text = stringResource(R.string.medal_name_modification_rules),
                    color = grayColor,
                    style = MaterialTheme.typography.mediumTextStyle,
                )

                // The rules description is formatted with nameMaxLen(), the same limit the dialog
                // gets as maxLength.
                Text(
                    text = formattedStringResource(R.string.medal_name_modification_rules_desc, this@run.nameMaxLen()),
                    color = blackColor,
                    style = MaterialTheme.typography.mediumTextStyle,
                    modifier = Modifier.padding(top = 5.dp)
                )
            }
        }
    }
}
