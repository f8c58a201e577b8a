/*
 * Builds the bottom part of the membership sheet as three full-width 57dp rows: view rules, quit
 * membership and cancel. Each row's click handler is built from the coroutine scope and sheet
 * state given to the constructor. The quit row also gets the showQuit flag, and so do the actions
 * of the confirmation dialog. The dialog is drawn only while that flag is true.
 */
package com.telletor.compose.kroom

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telletor.ar.R
import com.telletor.compose.primaryVariantColor
import com.telletor.compose.stringResource
import com.telletor.compose.widgets.horizontalConfirmDailog
import kotlinx.coroutines.CoroutineScope

@ExperimentalMaterialApi
class MemberShipBottomLayout(
    private val viewModel: MemberShipViewModel,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState
) {
    @Composable
    fun ColumnScope.BottomLayout() {
        // This flag is remembered across recompositions and starts false, so no dialog is shown at
        // first. Any action holding it can set it to true or false. The dialog then appears or
        // disappears on the next recomposition.
        val showQuit = remember { mutableStateOf(false) }
        if (showQuit.value) {

            // The dialog is composed above the row column and gets three actions. All three share
            // the showQuit flag, and one also gets the view model.
            horizontalConfirmDailog(
                stringResource(R.string.quit_membership_desc),
                stringResource(R.string.quit_membership),
                null,
                stringResource(id = R.string.do_exit),
                ShowMoreDismissAction(showQuit),
                QuitRoomVipAction(viewModel, showQuit),
                ShowMoreHideAction(showQuit)
            )
        }
        Column {
            Box(
                modifier = Modifier
                    .height(57.dp)
                    .fillMaxWidth()
                    .clickable {
                        // Each click builds a new action and runs it at once, so it holds no state
                        // between clicks.
                        OpenRuleAction(scope, state)()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.view_rules),
                    color = MaterialTheme.colorScheme.primaryContainer,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Aligned to BottomStart inside the 57dp box, this 1dp strip forms a divider along
                // the row's lower edge. The cancel row below has no such divider.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .align(Alignment.BottomStart)
                        .background(primaryVariantColor)
                )
            }
            Box(
                modifier = Modifier
                    .height(57.dp)
                    .fillMaxWidth()
                    .clickable {
                        // The scope, the showQuit flag and the sheet state are all passed in, so
                        // this action can affect both the dialog and the sheet.
                        ShowMoreOpenSheetAction(scope, showQuit, state)()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.quit_membership),
                    color = MaterialTheme.colorScheme.primaryContainer,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .align(Alignment.BottomStart)
                        .background(primaryVariantColor)
                )
            }
            Box(
                modifier = Modifier
                    .height(57.dp)
                    .fillMaxWidth()
                    .clickable {
                        // The cancel row's action receives only the scope and the sheet state.
                        SheetSuspendAction(scope, state)()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.cancel),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}
