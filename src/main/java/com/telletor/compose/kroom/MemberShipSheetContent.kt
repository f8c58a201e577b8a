/*
 * Draws the body of a membership bottom sheet as a surface pinned to the bottom of the screen. It
 * lays a gradient strip, a content column and, for most roles, a level badge on top of one another
 * inside that surface. The column shows member info, a level section chosen by
 * `roomVipInfo.userData.role`, and a list that holds either a join button or the task list read
 * from `viewModel.taskList`. Task clicks go out through `onTaskClick`. Tapping the badge opens a
 * web page.
 */
package com.telletor.compose.kroom

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telletor.ar.R
import com.telletor.compose.formattedStringResource
import com.telletor.compose.lightGrayColor
import com.telletor.compose.mirror
import com.telletor.compose.whiteColor
import com.telletor.kroom.entity.MebershipTaskList
import com.telletor.kroom.entity.RoomVipInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the room data, the sheet's coroutine scope and state, the view model and the task callback
 * so that `invoke` can draw the content with no arguments of its own.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class MemberShipSheetContent(
    private val roomVipInfo: RoomVipInfo,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
    private val viewModel: MemberShipViewModel,
    private val onTaskClick: (
        String
    ) -> Unit
) {
    /**
     * Must be called from composition. It reads `viewModel.taskList.value` only when a user record
     * is present and the role is neither null nor 10.
     */
    @Composable
    operator fun invoke() {
        // `fillMaxSize` makes the box cover the whole screen, so `BottomStart` alignment places
        // the surface along the bottom edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .fillMaxWidth(),
            contentAlignment = Alignment.BottomStart
        ) {
            // The height stays between 150 and 441 dp and content sits at the bottom of that
            // space. The empty `clickable` makes the surface take in taps so they do not reach
            // whatever lies behind it. Only the top corners are rounded.
            Surface(
                modifier = Modifier
                    .heightIn(150.dp, 441.dp)
                    .wrapContentHeight(Alignment.Bottom)
                    .fillMaxWidth()
                    .clickable { },
                shape = MaterialTheme.shapes.large.copy(
                    bottomEnd = CornerSize(0.dp),
                    bottomStart = CornerSize(0.dp)
                ),
                color = MaterialTheme.colorScheme.surface
            ) {
                // Surface stacks its children, so this strip lies behind the column and the badge.
                // The infinite end offset makes the gradient run over the spacer's full height:
                // across 157.5 dp it fades from `lightGrayColor` at the top to transparent at the
                // bottom.
                Spacer(
                    modifier = Modifier
                        .height(157.5.dp)
                        .background(
                            Brush.linearGradient(
                                colors = listOf(lightGrayColor, Color.Transparent),
                                Offset(0f, 0f),
                                Offset(0f, Float.POSITIVE_INFINITY),
                            )
                        )
                )
                // The 25 dp bottom padding keeps the last list entry clear of the sheet's lower
                // edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(Alignment.Top)
                        .padding(bottom = 25.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A missing role is treated as 10, the same value the list below checks for.
                    // The more button gets a handler built from the sheet's own scope and state.
                    memberInfo(
                        roomVipInfo = roomVipInfo,
                        role = roomVipInfo?.userData?.role ?: 10,
                        onMoreClick = SheetToggleHandler(scope, state)
                    )

                    // There is no `else` branch, so role 10, a null role and any role other than
                    // 500, 200 or 100 get no level section.
                    when (roomVipInfo?.userData?.role) {
                        500 -> {
                            memberLv(roomVipInfo?.roomData?.levelInfo)
                        }
                        200, 100 -> {
                            userLv(
                                roomVipInfo?.userData,
                                roomVipInfo?.roomData?.vipName
                            )
                        }
                    }

                    // With no user data the column shows only the member info, and no reward, join
                    // or task entries.
                    if (roomVipInfo?.userData != null) {
                        LazyColumn(
                            modifier = Modifier
                                .wrapContentHeight()
                                .padding(top = 10.dp)
                        ) {
                            item {
                                with(RewardItemContent(roomVipInfo)) { RewardItem() }
                            }
                            // A null role counts as 10. In that case the list holds the reward
                            // item and a join button. Every other role gets the reward item, the
                            // integral-task header and the tasks.
                            if ((roomVipInfo?.userData?.role
                                    ?: 10) == 10
                            ) {
                                item {
                                    with(JoinButtonItem(viewModel)) { JoinButton() }
                                }
                            } else {
                                (viewModel.taskList.value as MebershipTaskList).let { taskList ->
                                    item {
                                        with(IntegralTaskItem(taskList)) { IntegralTask() }
                                    }
                                    // One `taskItem` is made for each index of `taskList.list`.
                                    // For example, with role 200 and three tasks the list holds
                                    // reward, header and three task rows. An empty list leaves
                                    // only the reward and the header.
                                    items(
                                        taskList.list.size
                                    ) { index ->
                                        taskItem(
                                            task = taskList.list[index],
                                            isOwner = KRoomUserInfo.isOwner(taskList.role),
                                            onClick = onTaskClick
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // A null role is not 500, so the badge also appears when there is no user data.
                if (roomVipInfo?.userData?.role != 500) {
                    // `wrapContentWidth(End)` pushes the badge to the trailing edge, and the 50 dp
                    // top padding places it below the sheet's top. Only its start-side corners are
                    // rounded, so it looks like a tab coming out of that edge.
                    Row(
                        modifier = Modifier
                            .wrapContentHeight(Alignment.Top)
                            .wrapContentWidth(Alignment.End)
                            .padding(top = 50.dp)
                            .height(25.dp)
                            .background(
                                whiteColor.copy(alpha = 0.6f),
                                RoundedCornerShape(
                                    topStart = CornerSize(50),
                                    topEnd = CornerSize(0),
                                    bottomEnd = CornerSize(0),
                                    bottomStart = CornerSize(50),
                                )
                            )
                            .clickable {
                                // Opens the room score rank page in `BaseWebViewActivity`, using
                                // the application instance as context. The URL comes from
                                // `Utils.formatUrl` with the argument 3.
                                BaseWebViewActivity.open(
                                    ArbChatApplication.instance,
                                    Utils.formatUrl(
                                        Constants.roomScoreRankUrl,
                                        3
                                    )
                                )
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            modifier = Modifier
                                .padding(start = 9.5.dp, end = 3.5.dp)
                                .size(16.dp),
                            painter = painterResource(R.drawable.kroom_member_rank),
                            contentDescription = ""
                        )
                        // The level falls back to 0 when the room has no level info. For example,
                        // level 5 gives `R.string.lv_num` formatted with 5, and missing data gives
                        // it formatted with 0.
                        Text(
                            text = formattedStringResource(
                                id = R.string.lv_num,
                                args = *arrayOf(
                                    roomVipInfo?.roomData?.levelInfo?.level ?: 0
                                )
                            ),
                            color = MaterialTheme.colorScheme.primaryContainer,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelMedium
                        )
                        // The arrow icon sits 12.5 dp from the badge's end and is drawn through
                        // `mirror()`.
                        Image(
                            modifier = Modifier
                                .padding(end = 12.5.dp)
                                .size(14.dp)
                                .mirror(),
                            painter = painterResource(R.drawable.icon_go_to_black),
                            contentDescription = ""
                        )
                    }
                }
            }
        }
    }
}
