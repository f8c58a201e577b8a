/*
 * Shows a user's VIP medal entries as a paged list inside a back-navigation page, with
 * pull-to-refresh. A ViewModel built for toUid supplies two streams: datas is a paging flow that
 * feeds the list, and loadingState sets whether the refresh spinner shows. Pulling down calls
 * refresh on the paging items, which reloads their pages. The Box stacks the spinner over the list
 * so both share one pull area.
 */
package com.telletor.compose.kroom

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.telletor.ar.R
import com.telletor.compose.defaultSpacing
import com.telletor.compose.stringResource
import com.telletor.compose.utils.createFactory
import com.telletor.compose.widgets.BackPage
import com.telletor.kroom.entity.UserVipMedalInfo

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun KroomMemberShipUser(toUid: Int) {
    BackPage(
        text = stringResource(id = R.string.member_medal),
    ) { padding ->
        val viewModel: KroomMemberShipUserViewModel = viewModel(factory = createFactory {
            KroomMemberShipUserViewModel(toUid)
        })
        // Reading userVipItems[index] in the list is what makes Paging fetch further pages as rows
        // scroll into view.
        val userVipItems: LazyPagingItems<UserVipMedalInfo> = viewModel.datas.collectAsLazyPagingItems()
        val loading by viewModel.loadingState.collectAsState()
        // A pull past the threshold runs the lambda, but the spinner follows loading, not the
        // paging refresh itself.
        val refreshState = rememberPullRefreshState(loading, {
            userVipItems.refresh()
        })
        // The page's own padding is applied first, then the side and top spacing inside it.
        // Because pullRefresh comes last, the gesture covers only the inner area.
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(
                    start = defaultSpacing,
                    top = 8.dp,
                    end = defaultSpacing
                )
                .pullRefresh(refreshState)
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
            ) {
                // Null entries are placeholders that are not loaded yet; they draw an empty row.
                items(userVipItems.itemCount) { index ->
                    itemComposable(index, userVipItems[index])
                }
            }
            // It is declared after the LazyColumn, so it draws above the rows, pinned to the top
            // centre.
            PullRefreshIndicator(
                refreshing = loading,
                state = refreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = MaterialTheme.colorScheme.primary
            )
        }
    }
}
