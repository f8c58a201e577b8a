/*
 * Builds the Compose pieces of a room membership screen: the room header, the room level card, the
 * user level row, the task header and task rows, the reward strip and the join button. memberShip
 * is the entry point. It gets a MemberShipViewModel for roomId, reads its roomVipInfo, and puts
 * the main content and a modal bottom sheet inside one BottomLayout. The main content and the
 * sheet receive the same coroutine scope and sheet state, so either side can drive the sheet. The
 * other functions only turn entity fields into text, images and progress bars, and send clicks out
 * through callbacks or helper actions.
 */
package com.telletor.compose.kroom

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telletor.ar.R
import com.telletor.compose.defaultSpacing
import com.telletor.compose.levelLabel
import com.telletor.compose.mediumTextStyle
import com.telletor.compose.smallTextStyle
import com.telletor.compose.surfaceColor
import com.telletor.compose.brandColor
import com.telletor.compose.secondaryColor
import com.telletor.compose.onSurfaceColorState
import com.telletor.compose.formattedStringResource
import com.telletor.compose.stringResource
import com.telletor.compose.utils.NetImage
import com.telletor.compose.utils.createFactory
import com.telletor.compose.widgets.BottomLayout
import com.telletor.compose.widgets.LinearRoundedProgressIndicator
import com.telletor.kroom.entity.AwardIconData
import com.telletor.kroom.entity.LevelInfo
import com.telletor.kroom.entity.MebershipTask
import com.telletor.kroom.entity.MebershipTaskList
import com.telletor.kroom.entity.RoomVipInfo
import com.telletor.kroom.entity.UserData
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils

/**
 * Header row above the task list. The title takes all spare width, so the points group sits at the
 * end of the row. Role 500 selects integral_method and any other role selects upgrade_task.
 */
@Composable
fun integralTask(taskList: MebershipTaskList) {
    Row(
        modifier = Modifier
            .padding(
                top = 17.5.dp,
                start = defaultSpacing,
                end = defaultSpacing
            )
            .height(40.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = stringResource(
                if (taskList.role == 500) R.string.integral_method else R.string.upgrade_task
            ),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.surfaceColor,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall
        )
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth()
                .clickable {
                    // Each tap builds an IntegralTaskOpenAction from the taskList of the latest
                    // composition and invokes it at once.
                    IntegralTaskOpenAction(taskList)()
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Shows todayCount formatted into points_today next to a chevron. Both are inside the
            // clickable group, so tapping either one opens the tasks.
            Text(
                text = formattedStringResource(R.string.points_today, taskList.todayCount),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.smallTextStyle
            )
            Image(
                modifier = Modifier.size(16.dp),
                painter = painterResource(R.drawable.to_more),
                contentDescription = ""
            )
        }
    }
}

/**
 * Room header. role defaults to 10, so a caller that leaves it out always gets the dimmed icon and
 * receives onMoreClick(false). The flag passed to onMoreClick tells the caller which of the two
 * icons was tapped.
 */
@Composable
fun memberInfo(
    roomVipInfo: RoomVipInfo, role: Int = 10, onMoreClick: (Boolean) -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(Alignment.Top),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The 20.dp top padding matches the text Column, so the picture and the title start on the
        // same line.
        NetImage(
            url = roomVipInfo.roomData?.pic_url,
            contentDescription = "",
            modifier = Modifier
                .padding(
                    top = 20.dp,
                    start = defaultSpacing
                )
                .size(60.dp)
                .clip(MaterialTheme.shapes.large)
        )
        // weight(1f) makes the text column fill the space between the picture and the action icon,
        // which keeps the icon at the row's end.
        Column(
            modifier = Modifier
                .padding(
                    top = 20.dp,
                    start = 8.dp
                )
                .wrapContentHeight()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A missing roomData gives an empty name here and a member count of 0 below. The
            // header is still drawn rather than skipped.
            Text(
                text = formattedStringResource(
                    R.string.num_membership,
                    roomVipInfo.roomData?.rname ?: ""
                ),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            Row(
                Modifier
                    .padding(top = 2.dp)
                    .clickable {
                        MemberInfoOpenAction()
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = formattedStringResource(
                        R.string.member_num,
                        roomVipInfo.roomData?.vipUserCount ?: 0
                    ),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    style = MaterialTheme.typography.mediumTextStyle
                )
                Image(
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .size(14.dp),
                    painter = painterResource(R.drawable.to_more),
                    contentDescription = ""
                )
            }
        }
        // Roles 500 and 10 get the dimmed description icon instead of the "more" action
        val showPoint = (role != 500) && (role != 10)
        // align(Alignment.Top) overrides the row's centered alignment, so the icon sits near the
        // top corner. The icon stays clickable at 0.5 alpha; only the flag it passes changes.
        Image(
            modifier = Modifier
                .align(Alignment.Top)
                .padding(
                    top = 10.5.dp,
                    end = defaultSpacing
                )
                .size(24.dp)
                .alpha(if (showPoint) 1f else 0.5f)
                .clickable {
                    onMoreClick(showPoint)
                },
            painter = painterResource(
                if (showPoint) R.drawable.action_more_point else R.drawable.action_desc_black_70
            ),
            contentDescription = ""
        )
    }
}

/**
 * Room level card. The background is drawn before the inner 10.dp/5.dp padding, and clickable
 * comes after that padding. The tap area is therefore the content region only, not the coloured
 * margin. userLv orders these the other way round.
 */
@Composable
fun memberLv(info: LevelInfo?) {
    ConstraintLayout(
        modifier = Modifier
            .padding(
                top = 10.dp,
                start = defaultSpacing,
                end = defaultSpacing,
                bottom = 7.5.dp
            )
            .wrapContentHeight(Alignment.Top)
            .fillMaxWidth()
            .background(Color(0xFFE6CCFD), MaterialTheme.shapes.medium)
            .padding(horizontal = 10.dp, vertical = 5.dp)
            .clickable {
                MemberLvOpenAction()
            }
    ) {
        // Medal, current level over the progress bar, next level after it, and the exp on the bar.
        val (medal, current, next, exp, progress) = createRefs()
        // A packed vertical chain keeps the level label and the bar together as one group centred
        // in the card's height, instead of spreading them apart.
        createVerticalChain(current, progress, chainStyle = ChainStyle.Packed)
        // info may be null. The medal url then becomes null and every number below falls back to
        // 0.
        NetImage(
            info?.medal, "",
            modifier = Modifier.constrainAs(medal, MemberLvMedalConstraints).size(40.dp, 37.44.dp)
        )
        // With no info the label shows level 0.
        Text(
            text = formattedStringResource(R.string.lv_num, info?.level ?: 0),
            color = Color(0xFFE56B00),
            modifier = Modifier.constrainAs(current, MemberLvProgressConstraints(progress, medal)),
            style = MaterialTheme.typography.levelLabel
        )
        // No next level past 30.
        if ((info?.level ?: 0) < 30) {
            // The next label is the current level plus one, so level 29 shows 30. Because of the
            // check above, level 30 or higher shows no label at all.
            Text(
                text = formattedStringResource(R.string.lv_num, (info?.level ?: 0) + 1),
                color = Color(0xFFE56B00),
                modifier = Modifier.constrainAs(next, MemberLvStartConstraints(current)),
                style = MaterialTheme.typography.levelLabel
            )
        }
        // Progress is exp divided by next, so exp 150 with next 600 gives 0.25. A null or
        // non-positive next gives 0f, which avoids dividing by zero. The ?: 1 fallback only
        // satisfies the type, since the guard already proved next is positive.
        LinearRoundedProgressIndicator(
            progress = if ((info?.next ?: 0) > 0) (info?.exp ?: 0).toFloat() / (info?.next ?: 1) else 0f,
            modifier = Modifier.constrainAs(progress, MemberLvNextConstraints(current)).height(8.dp),
            backgroundColor = Color(0xFFFF8C61).copy(alpha = 0.3f),
            brush = Brush.horizontalGradient(listOf(Color(0xFFFF4C3E), Color(0xFFFFA200)))
        )
        // The exp text is laid on the bar. It passes next as 1 when it is missing, while the bar
        // treats the same case as zero progress.
        Text(
            text = formattedStringResource(R.string.kroom_act_level, info?.exp ?: 0, info?.next ?: 1),
            modifier = Modifier.constrainAs(exp, MemberLvExpConstraints(progress)),
            color = Color.White,
            fontSize = 8.sp
        )
    }
}

/**
 * Screen entry point. viewModel() stores the model under the class name in the current
 * ViewModelStoreOwner. The factory runs only when no model is stored yet, so a later roomId on the
 * same owner still gets the first model.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun memberShip(
    roomId: Int, doNavigation: (String) -> Unit, onCloseClick: () -> Unit
) {
    // The factory lambda is the only place roomId reaches the view model.
    val vm: MemberShipViewModel =
        viewModel(factory = createFactory { MemberShipViewModel(roomId) })
    val roomVipInfo = vm.roomVipInfo.value
    // The sheet starts hidden. Showing or hiding a ModalBottomSheetState is a suspend call, which
    // is why the coroutine scope below is handed on together with it.
    val sheetState =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val coroutineScope = rememberCoroutineScope()
    // Any tap on the outer layout that no inner clickable takes calls onCloseClick.
    BottomLayout(
        modifier = Modifier.clickable {
            onCloseClick()
        },
        sheetState = sheetState,
        sheetContent = {
            with(MemberShipBottomLayout(vm, coroutineScope, sheetState)) { BottomLayout() }
        }
    ) {
        // The main content is built from the current roomVipInfo and invoked at once. It gets the
        // same scope and sheetState as the sheet, plus doNavigation for routes.
        MemberShipSheetContent(roomVipInfo, coroutineScope, sheetState, vm, doNavigation)()
    }
}

/**
 * Rewards section: a header whose "see more" opens a web page, followed by a horizontal strip of
 * award icons.
 */
@Composable
fun reward(isSelf: Boolean, awardIconDatas: List<AwardIconData>) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(
                    start = defaultSpacing,
                    end = defaultSpacing
                )
                .height(40.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(R.string.bonus_points),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.surfaceColor,
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall
            )
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .clickable {
                        // The rewards of the score rank (type 2), the owner's or a member's.
                        BaseWebViewActivity.open(
                            ArbChatApplication.instance,
                            Utils.formatArgs(if (isSelf) Constants.roomScoreRankUrl else Constants.vipScoreRankUrl, 2)
                        )
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = stringResource(R.string.see_more),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    style = MaterialTheme.typography.smallTextStyle
                )
                Image(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(R.drawable.to_more),
                    contentDescription = ""
                )
            }
        }

        // Only a start padding is set, so the last item runs to the screen edge when the strip
        // scrolls.
        LazyRow(
            modifier = Modifier.padding(
                start = defaultSpacing
            )
        ) {
            // Items are looked up by index and have no keys, so each one is tracked only by its
            // position in the list.
            items(awardIconDatas.size) { rewardItem(awardIconDatas[it]) }
        }

    }
}

/**
 * One reward tile, fixed at 80.dp. The 60.dp icon is at the top centre and the title at the bottom
 * on one ellipsized line; a null title shows as empty text.
 */
@Composable
fun rewardItem(awardIconData: AwardIconData) {
    Box(Modifier.size(80.dp), contentAlignment = Alignment.TopStart) {
        NetImage(
            modifier = Modifier
                .size(60.dp)
                .align(Alignment.TopCenter),
            url = awardIconData.icon,
            contentDescription = ""
        )
        Text(
            text = awardIconData.title ?: "",
            modifier = Modifier
                .align(Alignment.BottomCenter),
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.smallTextStyle
        )
    }
}

/**
 * One task row, fixed at 60.dp. Only isDone equal to 1 counts as done; any other value shows
 * go_to_see. Padding comes after the status pill's background and clickable, so the 12.dp/4.dp
 * margin is both coloured and tappable.
 */
@Composable
fun taskItem(task: MebershipTask, isOwner: Boolean, onClick: (String) -> Unit) {
    ConstraintLayout(
        modifier = Modifier
            .height(60.dp)
            .fillMaxWidth()
            .padding(
                start = defaultSpacing,
                end = defaultSpacing
            )
    ) {
        // The title is pinned to the top start. The award, the subtitle and the status pill are
        // placed by helper constraint objects that use the title and status refs.
        val (taskName, award, subTitle, taskStatus) = createRefs()
        Text(
            text = task.title ?: "",
            modifier = Modifier.constrainAs(taskName) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
            },
            color = MaterialTheme.colorScheme.primaryContainer,
            maxLines = 1,
            style = MaterialTheme.typography.mediumTextStyle
        )
        // The award is constrained between the title and the status pill. Its 5.dp padding is
        // added before constrainAs, so the gap is part of the constrained box.
        Text(
            text = task.awardTitle ?: "",
            modifier = Modifier.padding(start = 5.dp).constrainAs(award, TaskNameConstraint(taskName, taskStatus)),
            color = secondaryColor,
            maxLines = 1,
            style = MaterialTheme.typography.smallTextStyle
        )
        // The subtitle is placed against the title and the pill, and is ellipsized when it is
        // long.
        Text(
            text = task.subTitle ?: "",
            modifier = Modifier.constrainAs(subTitle, TaskStatusConstraint(taskName, taskStatus)),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.smallTextStyle
        )
        // A done task shows its state; any other opens the page that does it.
        Text(
            text = stringResource(if (task.isDone == 1) R.string.done else R.string.go_to_see),
            modifier = Modifier
                .constrainAs(taskStatus, TaskStatusEndConstraint)
                .background(
                    if (task.isDone == 1) MaterialTheme.colorScheme.primary.copy(alpha = 0.6f) else brandColor,
                    RoundedCornerShape(50)
                )
                .clickable(onClick = TaskClickAction(task, onClick))
                .padding(horizontal = 12.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.surface,
            style = MaterialTheme.typography.smallTextStyle
        )
    }
}

/**
 * User level row. clickable comes before the inner padding, so the whole tinted background is
 * tappable, unlike memberLv.
 */
@Composable
fun userLv(
    data: UserData?, roomIcon: String?
) {
    Row(
        modifier = Modifier
            .padding(
                top = 10.dp,
                start = defaultSpacing,
                end = defaultSpacing,
                bottom = 7.5.dp
            )
            .wrapContentHeight(Alignment.Top)
            .fillMaxWidth()
            .background(
                Color(0xFFE6CCFD).copy(0.3f), MaterialTheme.shapes.medium
            )
            .clickable {
                UserLvClick()
            }
            .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The avatar is clipped to a circle; a null data gives a null url.
        NetImage(
            url = data?.avatar,
            contentDescription = "",
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
        )
        Column(
            modifier = Modifier
                .padding(start = 10.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The view is inflated once. The update block runs again on recomposition, so
            // the badge is reapplied whenever data or roomIcon change.
            AndroidViewBinding(
                UserLvInflater,
                modifier = Modifier
                    .height(15.dp)
                    .wrapContentWidth()
            ) {
                // The binding is built from roomIcon and data and applied to the inflated view; a
                // null roomIcon is passed on as an empty string.
                UserLvBinding(roomIcon ?: "", data)(this)
            }
            // The Box centres its children and draws them in order, so the exp text is laid on top
            // of the bar.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                // Share of the experience needed for the next level; empty when no next level
                val progress = if ((data?.levelInfo?.next ?: 0) > 0) {
                    (data?.levelInfo?.exp ?: 0).toFloat() / (data?.levelInfo?.next ?: 1)
                } else {
                    0f
                }
                // Same exp/next ratio as memberLv, with its own colours, stretched to the full
                // column width.
                LinearRoundedProgressIndicator(
                    progress = progress,
                    modifier = Modifier
                        .height(8.dp)
                        .fillMaxWidth(),
                    backgroundColor = Color(0xFFEBCEFF),
                    brush = Brush.horizontalGradient(listOf(Color(0xFF7B5BFF), Color(0xFFB16DFF)))
                )
                // With no levelInfo the text receives exp 0 and next 1, even though the bar above
                // shows empty progress.
                Text(
                    text = formattedStringResource(
                        R.string.kroom_act_level,
                        data?.levelInfo?.exp ?: 0,
                        data?.levelInfo?.next ?: 1
                    ),
                    color = Color.White,
                    fontSize = 8.sp
                )
            }
        }
    }
}

/**
 * Join button. By default it shows become_member on brandColor, and only the label varies. APPLY
 * changes the label only. FULL and BLOCK show cannot_join on dimmed primary. APPLYING shows
 * cancel_apply on secondaryColor. Any other JoinType uses join_after_click. onClick fires in every
 * state, including FULL and BLOCK.
 */
@Composable
fun noJoinButton(type: JoinType, onClick: () -> Unit) {
    var bgColor = brandColor
    var textRes = R.string.become_member
    @StringRes
    val labelRes = when (type) {
        JoinType.APPLY -> {
            R.string.kroom_mewmber_join_admin
        }

        JoinType.FULL -> {
            bgColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)
            textRes = R.string.cannot_join
            R.string.kroom_membership_full
        }

        JoinType.APPLYING -> {
            bgColor = secondaryColor
            textRes = R.string.cancel_apply
            R.string.applied_waiting_for_approval
        }

        JoinType.BLOCK -> {
            textRes = R.string.cannot_join
            bgColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)
            R.string.kroom_membership_owner_banned_application
        }

        else -> {
            R.string.join_after_click
        }
    }
    // RoundedCornerShape(50) rounds the corners by half the button height, so the 57.dp button is
    // drawn as a pill.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(
                start = 20.dp,
                end = 20.dp,
                top = 41.dp
            )
            .height(57.dp)
            .background(
                bgColor,
                RoundedCornerShape(50)
            )
            .clickable {
                onClick()
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(textRes),
            color = MaterialTheme.colorScheme.surface,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        // The label colour comes from onSurfaceColorState. Reading .value during composition picks
        // up the state's current colour.
        Text(
            text = stringResource(labelRes),
            color = onSurfaceColorState.value,
            style = MaterialTheme.typography.labelMedium
        )
    }
}
