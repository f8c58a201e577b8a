/*
 * Shows a two-column grid of room cover products with pull-to-refresh, and a preview dialog for
 * whichever product the user taps. CoverBoxList reads the product list and a busy flag from a
 * CoverBoxViewModel built for the given owner and rid. Tapping a tile writes that product into the
 * view model's selectedProduct, and the preview dialog is shown while that selection's id is above
 * zero. The dialog plays the product's animated resource over a still picture and offers lock,
 * wear, cancel, buy or renew actions depending on cost_type, the remaining time and roomUsed, each
 * sent back to the view model. Dismissing the dialog resets selectedProduct, which is what takes
 * the dialog off screen.
 */
package com.telletor.compose.kroom

import android.view.ViewGroup
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telletor.ar.R
import com.telletor.compose.captionTextStyle
import com.telletor.compose.defaultSpacing
import com.telletor.compose.disabledColor
import com.telletor.compose.formattedStringResource
import com.telletor.compose.mediumTextStyle
import com.telletor.compose.negativeBackground
import com.telletor.compose.stringResource
import com.telletor.compose.utils.NetImage
import com.telletor.compose.utils.createFactory
import com.telletor.compose.widgets.LoadingDailog
import com.telletor.compose.widgets.PrimaryButton
import com.telletor.image.ImageOptions
import com.telletor.utils.extkt.findActivity
import com.telletor.view.animplay.AnimPlayView
import com.telletor.view.animplay.IAnimPlayView
import com.telletor.view.animplay.IPlayCallBack
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.fragment.WalletCheckFragment
import com.quavovo.hsing.model.MallProductBean
import com.quavovo.hsing.utils.Utils

/**
 * Builds the grid screen for one owner and rid pair. The factory passes both values into the
 * CoverBoxViewModel, but viewModel() reuses an existing instance of that class from the same store
 * owner, so a later call from that owner with different arguments still gets the first model.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CoverBoxList(owner: Int, rid: Int) {
    val viewModel = viewModel<CoverBoxViewModel>(factory = createFactory {
        CoverBoxViewModel(
            owner,
            rid
        )
    })
    // The same busy flag drives both the refresh state and the indicator at the bottom, so the
    // spinner shows whenever the view model reports work in progress, whether or not a pull
    // started it.
    val mIsBusy = viewModel.busyFlowView.collectAsState().value
    // Pulling past the threshold calls refresh(); the busy flag, not this lambda, decides when the
    // indicator hides again.
    val pullRefreshState = rememberPullRefreshState(mIsBusy, { viewModel.refresh() })
    val products by viewModel.productsFlow.collectAsState()
    Box(
        Modifier.pullRefresh(pullRefreshState)
    ) {
        // The preview is composed only while the selected product's id is above zero, so clearing
        // the selection in the dismiss callback removes the dialog.
        if (viewModel.selectedProduct.value.id > 0) {
            showPreview(viewModel.selectedProduct.value, viewModel) {
                // A newly constructed bean replaces the selection, which closes the dialog as long
                // as that bean's id does not pass the check above.
                viewModel.selectedProduct.value = MallProductBean.ProductsBean()
            }
        }
        LazyVerticalGrid(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = defaultSpacing, end = defaultSpacing),
            columns = GridCells.Fixed(2)
        ) {
            // Items are read by index from the list collected above, so a new list emitted by
            // productsFlow recomposes the grid.
            items(products.size) { index ->
                val product = products[index]
                // Items fill row by row in two fixed columns, so odd indexes sit on the right and
                // only they get a 9 dp start inset that opens a gap between the columns. For
                // example, index 3 is the right tile of the second row and gets 9 dp, while index
                // 4 starts the third row with 0.
                val startPadding = if (index % 2 == 1) 9.dp else 0.dp
                // Each tile is a fixed 193 dp card tinted with 4 percent of the primary color; the
                // cover image, badge, check mark and name inside it are each placed by their own
                // alignment and padding modifiers.
                Surface(
                    modifier = Modifier
                        .padding(start = startPadding, bottom = 9.dp)
                        .fillMaxWidth()
                        .height(193.dp)
                        .clickable {
                            // a missing product clears the selection
                            viewModel.selectedProduct.value = product ?: MallProductBean.ProductsBean()
                        },
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.04f),
                    shape = MaterialTheme.shapes.large
                ) {
                    // The front image sits top-center, 35 dp from the top, at 100 dp square.
                    NetImage(
                        url = product.url_front,
                        contentDescription = "",
                        modifier = Modifier
                            .wrapContentWidth(Alignment.CenterHorizontally)
                            .wrapContentHeight(Alignment.Top)
                            .padding(top = 35.dp)
                            .size(100.dp)
                    )
                    // The badge sits in the top-start corner. Its background reuses the large
                    // shape with the bottom-start and top-end corners squared, so it follows the
                    // card's rounded top-left corner.
                    Row(
                        modifier = Modifier
                            .wrapContentWidth(Alignment.Start)
                            .wrapContentHeight(Alignment.Top)
                            .align(Alignment.TopStart)
                            .height(23.5.dp)
                            .background(
                                MaterialTheme.colorScheme.primary,
                                MaterialTheme.shapes.large.copy(
                                    bottomStart = CornerSize(0.dp),
                                    topEnd = CornerSize(0.dp)
                                )
                            )
                            .padding(start = 10.dp, end = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The badge text is chosen in priority order: remaining days, then
                        // remaining hours, then the unlock label for cost_type 1, and otherwise
                        // the price. For example, leftday 0 and lefthour 5 gives the hour string,
                        // even for a cost_type 1 product.
                        val text = when {
                            product.leftday > 0 -> {
                                formattedStringResource(
                                    R.string.room_theme_renewal_days,
                                    product.leftday
                                )
                            }

                            product.lefthour > 0 -> {
                                formattedStringResource(
                                    R.string.room_theme_renewal_hour,
                                    product.lefthour
                                )
                            }

                            product.cost_type == 1 -> {
                                stringResource(R.string.activity_unlock)
                            }

                            else -> {
                                // This branch also emits the gold coin icon into the Row ahead of
                                // the Text below, so only priced items show the coin; the when
                                // still evaluates to the formatted string on the last line.
                                Image(
                                    painter = painterResource(id = R.drawable.gold),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .padding(end = 2.5.dp)
                                        .size(13.dp)
                                )
                                // Price and active_days are passed to the price format string in
                                // that order.
                                formattedStringResource(
                                    R.string.room_theme_price,
                                    product.price,
                                    product.active_days
                                )
                            }
                        }
                        Text(
                            text = text,
                            color = MaterialTheme.colorScheme.onPrimary,
                            maxLines = 1,
                            style = MaterialTheme.typography.captionTextStyle,
                        )
                    }
                    // A roomUsed value of 1 marks the cover as in use and adds a 23 dp check mark
                    // at the top end of the tile.
                    if (product.roomUsed == 1) {
                        Image(
                            painter = painterResource(id = R.drawable.select_check),
                            contentDescription = "",
                            modifier = Modifier
                                .wrapContentWidth(Alignment.End)
                                .wrapContentHeight(Alignment.Top)
                                .padding(top = 9.dp, end = 9.dp)
                                .size(23.dp)
                        )
                    }
                    val name = product.name
                    Text(
                        text = name,
                        modifier = Modifier
                            .wrapContentWidth(Alignment.CenterHorizontally)
                            .wrapContentHeight(Alignment.Bottom)
                            .padding(start = 9.dp, end = 9.dp, bottom = 20.dp),
                        color = MaterialTheme.colorScheme.primaryContainer,
                        maxLines = 1,
                        style = MaterialTheme.typography.mediumTextStyle
                    )
                }
            }
        }

        // Placed last in the Box so it draws above the grid, centered at the top.
        PullRefreshIndicator(
            mIsBusy, pullRefreshState,
            Modifier.align(Alignment.TopCenter),
            contentColor = MaterialTheme.colorScheme.primary
        )
    }
}

/**
 * Text button on a negativeBackground pill. The caller's modifier is applied first, so a size
 * passed in bounds the pill and the text is centered inside it. A caller that passes no handler
 * gets a button that ignores taps.
 */
@Composable
fun NegativeButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onPrimary,
    onClick: () -> Unit = {}
) {
    Box(
        modifier = modifier
            .background(negativeBackground, CircleShape)
            .padding(start = 10.dp, end = 10.dp)
            .clickable {
                onClick.invoke()
            }
    ) {
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            color = color,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

/**
 * Preview dialog for one product. It reads the view model's picUrl and busy state, and its buttons
 * call useCover or buyRoomCover. Closing is left to onDismissRequest, which CoverBoxList uses to
 * clear the selection.
 */
@Composable
fun showPreview(
    product: MallProductBean.ProductsBean,
    viewModel: CoverBoxViewModel,
    onDismissRequest: () -> Unit = {}
) {
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties()) {
        // Inside a Compose Dialog, the content view's parent implements DialogWindowProvider,
        // which gives access to the platform window so its dim can be raised to 0.9. The cast
        // throws if this block is composed outside a Dialog.
        val parentView = LocalView.current.parent
        val window = (parentView as DialogWindowProvider).window
        window?.setDimAmount(0.9f)

        Box(
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(start = defaultSpacing, end = defaultSpacing, bottom = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // A null name shows as empty text instead of failing.
                val name = product.name ?: ""
                Text(
                    name,
                    modifier = Modifier.padding(start = defaultSpacing, end = defaultSpacing),
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge
                )
                Row(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .wrapContentWidth(Alignment.Start)
                        .wrapContentHeight(Alignment.Top),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This follows the grid badge rule without the time checks: cost_type 1 shows
                    // the unlock label, and anything else shows the coin plus the price and
                    // active_days, each falling back to an empty string when null.
                    val priect = if (product.cost_type == 1)
                        stringResource(R.string.activity_unlock)
                    else {
                        Image(
                            painter = painterResource(id = R.drawable.gold),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = 2.5.dp)
                                .size(13.dp)
                        )
                        formattedStringResource(R.string.room_theme_price, product.price ?: "", product.active_days ?: "")
                    }
                    Text(
                        priect,
                        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.6f),
                        maxLines = 1,
                        style = MaterialTheme.typography.captionTextStyle
                    )
                }
                // The 180 dp frame stacks the still picture from picUrl under the animation view,
                // so the picture shows through the half-transparent animation until playback
                // starts.
                Box(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .size(180.dp)
                ) {
                    NetImage(
                        url = viewModel.picUrl.value,
                        contentDescription = "",
                        modifier = Modifier
                            .padding(5.dp)
                            .fillMaxSize()
                            .clip(MaterialTheme.shapes.small)
                    )
                    // loading is remembered for this dialog's composition and flips to false once,
                    // when the player reports onStart; the alpha then animates from 0.5 to 1.
                    var loading by remember { mutableStateOf(true) }
                    val alpha: Float by animateFloatAsState(if (loading) 0.5f else 1f)
                    AndroidView(
                        factory = { context ->
                            AnimPlayView(context).apply {
                                // The view is created once for this composition and starts playing
                                // url_resource with the shared defaultPlayInfo; the update block
                                // calls play again with the same arguments.
                                play(product.url_resource, defaultPlayInfo)
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                                // Only onStart is handled, to end the loading state. Clicks,
                                // completion and errors are ignored, so a play that never starts
                                // leaves the view at half alpha.
                                setPlayCallBack(object : IPlayCallBack {
                                    override fun onClick(clickKey: String) {}
                                    override fun onStart() {
                                        loading = false
                                    }

                                    override fun onComplete() {}
                                    override fun onError() {}
                                })
                            }
                        },
                        modifier = Modifier
                            .alpha(alpha)
                            .fillMaxSize(), update = {
                            it.play(product.url_resource, defaultPlayInfo)
                        })
                }
                // For cost_type 1 products, leftday and lefthour both at or below zero mean the
                // cover is not unlocked, which shows a disabled-color button that does nothing.
                // Otherwise roomUsed 1 shows cancel and any other value shows use, and both call
                // useCover.
                if (product.cost_type == 1) {
                    if (product.leftday <= 0 && product.lefthour <= 0) {
                        NegativeButton(
                            text = stringResource(R.string.not_unlock),
                            modifier = Modifier
                                .padding(top = 30.dp)
                                .size(width = 180.dp, height = 44.dp),
                            color = MaterialTheme.colorScheme.disabledColor(),
                            onClick = {}
                        )
                    } else if (product.roomUsed == 1) {
                        NegativeButton(
                            text = stringResource(R.string.cancel_wearing),
                            modifier = Modifier
                                .padding(top = 30.dp)
                                .size(width = 180.dp, height = 44.dp),
                            onClick = {
                                viewModel.useCover()
                            }
                        )
                    } else {
                        PrimaryButton(
                            text = stringResource(R.string.use_immediately),
                            modifier = Modifier
                                .padding(top = 30.dp)
                                .size(width = 180.dp, height = 44.dp),
                            onClick = {
                                viewModel.useCover()
                            }
                        )
                    }
                } else {
                    // The activity is found from the view's context. If none is found, the let
                    // blocks below skip the wallet check, so the buy and renew taps do nothing.
                    val activity = LocalView.current.context.findActivity()
                    when {
                        // For example, leftday 0 and lefthour 0 show only Buy, while leftday 3
                        // shows Renewal next to use or cancel. Both purchase paths run the same
                        // wallet check followed by buyRoomCover.
                        product.leftday <= 0 && product.lefthour <= 0 -> {
                            PrimaryButton(
                                text = stringResource(R.string.buy),
                                modifier = Modifier
                                    .padding(top = 30.dp)
                                    .size(width = 180.dp, height = 44.dp),
                                onClick = {
                                    activity?.let {
                                        // The wallet check gets the price parsed by
                                        // Utils.parseIntSafe. The host must be a BasicActivity or
                                        // the cast throws, and buyRoomCover runs only when the
                                        // callback reports a true status.
                                        WalletCheckFragment.Companion.newInstance(
                                            it as BasicActivity,
                                            2,
                                            Utils.parseIntSafe(product.price)
                                        ) { status, _ ->
                                            if (status) {
                                                viewModel.buyRoomCover()
                                            }
                                        }
                                    }
                                }
                            )
                        }

                        else -> {
                            // Renewal and the wear button share one row, each 165 dp wide instead
                            // of the 180 dp used for single buttons.
                            Row(
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .wrapContentWidth()
                                    .padding(top = 30.dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                PrimaryButton(
                                    text = stringResource(R.string.renewal),
                                    modifier = Modifier
                                        .size(width = 165.dp, height = 44.dp)
                                        .padding(end = 12.dp),
                                    onClick = {
                                        activity?.let {
                                            // This is the same wallet check and purchase call as
                                            // the Buy button, reached while time remains on the
                                            // product.
                                            WalletCheckFragment.Companion.newInstance(
                                                it as BasicActivity,
                                                2,
                                                Utils.parseIntSafe(product.price)
                                            ) { status, _ ->
                                                if (status) {
                                                    viewModel.buyRoomCover()
                                                }
                                            }
                                        }
                                    })
                                // The wear rule matches the unlockable branch: roomUsed 1 offers
                                // cancel and anything else offers use, both through useCover.
                                if (product.roomUsed == 1) {
                                    NegativeButton(
                                        text = stringResource(R.string.cancel_wearing),
                                        modifier = Modifier
                                            .size(width = 165.dp, height = 44.dp),
                                        onClick = {
                                            viewModel.useCover()
                                        }
                                    )

                                } else {
                                    PrimaryButton(
                                        text = stringResource(R.string.use_immediately),
                                        modifier = Modifier
                                            .size(width = 165.dp, height = 44.dp),
                                        onClick = {
                                            viewModel.useCover()
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // 显示 Loading 对话框
            if (viewModel.busy.value) {
                // The overlay follows viewModel.busy, a separate property from the busyFlowView
                // that drives the grid's refresh indicator. It is drawn inside the dialog's Box,
                // on top of the preview.
                LoadingDailog()
            }
        }
    }
}

/**
 * Top-level value, built once when first read and shared by both play calls in the preview. fadeIn
 * is on, and memory skipping follows Utils.isRtlLayout() as it was at that moment, so a later
 * change in layout direction does not update it.
 */
val defaultPlayInfo = IAnimPlayView.PlayDynamicInfo(
    showInfo = IAnimPlayView.ShowInfo(
        ImageOptions.Builder().apply { fadeIn = true }
            .setSkipMemory(Utils.isRtlLayout())
            .build()
    )
)
