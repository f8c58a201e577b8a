/*
 * Drives a birthday-themed room screen on top of GameView. attachView looks up and inflates the
 * screen's views, builds two fixed seats in front of the seat list and loads the call gift.
 * setGame and onPlayStarted later decorate the screen from room properties and activity status.
 * Presses and ticks of callRunnable send the call gift, first through a price tip or a wallet
 * check, then in batches every 200 ms while callRunning holds. showGiftAnimation updates the call
 * progress bar and launches bursts for gifts with source 3. callReady, callRunning, remainingCalls
 * and pendingCallCount are shared by callRunnable, showNotice and the touch and layout listeners;
 * stop cancels every timer this class posts.
 */
package com.telletor.kroom.ui

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView

import com.opensource.svgaplayer.SVGACallback
import com.telletor.view.animplay.IPlayCallBack
import com.slike.BitmapProvider
import com.slike.SuperLikeLayout
import com.telletor.ar.R
import com.telletor.config.GlobalSpUtil
import com.telletor.image.ImageLoader
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.entity.CallGiftInfo
import com.telletor.kroom.entity.CharmInfo
import com.telletor.kroom.game.IGame
import com.telletor.kroom.game.internal.IHostView
import com.telletor.kroom.ui.adapter.KroomSeatsBirthdayAdapter
import com.telletor.kroom.ui.fragment.CallTipFragment
import com.telletor.kroom.ui.fragment.KRoomFragment
import com.telletor.view.SqSvgaImageView
import com.telletor.view.animplay.AnimPlayView
import com.telletor.view.animplay.IAnimPlayView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.fragment.WalletCheckFragment
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.ui.face.Face
import com.quavovo.hsing.ui.face.FaceManager
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast

import io.agora.rtc2.IRtcEngineEventHandler

import java.util.Objects

import kotlin.math.floor

import unnamed.CallLayoutListener
import unnamed.CallTouchListener
import unnamed.ClickDispatcher
import unnamed.ClickListener
import unnamed.EventReporter

/**
 * Seat users are tracked through seatControl: seatViews is keyed by seat position and
 * seatViewsByKey by user id, and most per-user callbacks below look users up in the second map.
 */
class RoomBirthdayView(private val mKoomView: KRoomFragment) : GameView(mKoomView), IHostView {

    var topOpenUpButton: View? = null
    var topLevelIcon: ImageView? = null

    /**
     * Starts at Int.MIN_VALUE so the first onPlayStarted differs from any real level and always
     * applies the level icon and bar colors.
     */
    var lastLevel = Int.MIN_VALUE

    var topLevelProgress: ProgressBar? = null
    var topLevelProgressText: TextView? = null

    var seatControl: SeatViewControl? = null
    var callButton: ImageView? = null
    var svgaGuide: SqSvgaImageView? = null
    var bottomLayout: RelativeLayout? = null

    var superLikeLayout: SuperLikeLayout? = null

    var seatContainer: LinearLayout? = null

    var callProgressContainer: View? = null
    var callTitleSvga: SqSvgaImageView? = null
    var giftProgressBar: ProgressBar? = null
    var giftThumb: SqSvgaImageView? = null
    var callGiftValueText: TextView? = null

    var decorativeWallPlayer: AnimPlayView? = null
    var borderPlayer: AnimPlayView? = null
    var tablePlayer: AnimPlayView? = null

    /**
     * Stays 0 until the progress bar's layout listener in attachView measures it; until then
     * updateGiftThumbPosition gets a negative position and hides the thumb.
     */
    var giftProgressWidth = 0
    /**
     * Starts from ViewUtil.callThumbWidth and is replaced by the thumb's measured width once
     * layout has run.
     */
    var giftThumbOffset = ViewUtil.callThumbWidth
    var giftProgressMarginStart = 0

    /**
     * While true, the next run of callRunnable takes the first-press branch (price tip or wallet
     * check); that branch sets it to false.
     */
    var callReady: Boolean = true
    /**
     * Once callReady is false, callRunnable keeps ticking only while this is true; showNotice sets
     * it to false.
     */
    var callRunning: Boolean = false

    var callGiftInfo: CallGiftInfo? = null

    /**
     * Set after a wallet check to floor(balance / price) and reduced by one on each later tick, so
     * the loop stops when the balance no longer covers a call.
     */
    var remainingCalls = 0
    /**
     * Calls counted on ticks but not yet sent; flushed in one sendCallGift when it reaches 5 or
     * when remainingCalls runs out.
     */
    var pendingCallCount = 0
    /**
     * Price seen on the last press; while it matches the current price the tip dialog is skipped.
     */
    var lastCallPrice = 0

    /**
     * Waits until the fragment is visible to the user, checking again every 5000 ms, then moves
     * the top panels up once; with no rootView nothing is posted again and the runnable ends.
     */
    val autoHideCallRunnable: Runnable = Runnable {
        val v = rootView
        if (!mKoomView.userVisibleHint || v == null) {
            v?.postDelayed(autoHideCallRunnable, 5000)
            return@Runnable
        }
        mKoomView.moveTopPannelsUp()
    }

    /**
     * Runs once per press or tick and reposts itself with a 200 ms delay to form the repeat loop,
     * so it must be removed from callButton (as stop and showNotice do) to end the loop early.
     */
    val callRunnable = object : Runnable {
        override fun run() {
            val info = callGiftInfo
            // With no gift loaded yet, the press only starts a reload and is otherwise dropped;
            // the next press can then use the result.
            if (info == null) {
                loadCallGift()
                return
            }

            if (callReady) {
                EventReporter.report("app_birthdayRoom_click", "button", "打call按钮")
                // Clearing callReady here makes every reposted run take the callRunning branch
                // below instead of this one.
                pendingCallCount = 0
                callReady = false
                // The tip appears when the price differs both from the last press and from the
                // stored "call_gift_price" (-1 when unset). Example: first press at price 10 with
                // nothing stored gives 0 != 10 and -1 != 10, so the tip shows and nothing is sent
                // on this press.
                if (lastCallPrice != info.price
                        && GlobalSpUtil.getInstance().getInt(-1, "call_gift_price") != info.price) {
                    // show tips
                    val price = info.price
                    // CallTipFragment answers 0 for "not check" (keep this price) and 1 for "I know".
                    val onAnswer = { which: Int ->
                        if (which == 0) GlobalSpUtil.getInstance().saveInt(price, "call_gift_price")
                        else GlobalSpUtil.getInstance().saveInt(0, "call_gift_price")
                    }
                    val tipFragment = CallTipFragment()
                    val bundle = Bundle()

                    // The price is put into the bundle after it is attached, which still reaches
                    // the fragment because the same Bundle object is held, and this happens before
                    // show.
                    tipFragment.arguments = bundle
                    tipFragment.listener = onAnswer
                    bundle.putInt("param_gold", price)
                    tipFragment.show(mKoomView.requireActivity().supportFragmentManager, "call_gift")
                    // Recording the price here makes the next press at the same price skip the tip
                    // and go to the sending path.
                    lastCallPrice = info.price
                } else {
                    lastCallPrice = info.price
                    // Paid gifts go through the wallet check first; a price of 0 or less sends at
                    // once without one.
                    if (info.price > 0) {
                        val price = info.price
                        val activity = koomView.activity as BasicActivity?
                        val check = { req: Boolean, balance: Int ->
                            if (req) {
                                // Example: balance 95 and price 10 give 9.5, floored to 9
                                // remaining calls.
                                remainingCalls = floor((balance.toFloat() / price)).toInt()
                                // After a passed check the first call is sent at once with a count
                                // of 1, a burst launches from the button centre, and the loop
                                // starts 200 ms later.
                                sendCallGift(1)
                                //播放动画
                                val x = (callButton?.x?.plus((callButton?.width!!) / 2))!!.toInt()
                                val y =
                                    (callButton?.y?.plus(bottomLayout?.y!!)?.plus((callButton?.height!! / 2)))!!.toInt()
                                superLikeLayout?.launch(x, true, false, false, y)
                                // this is callRunnable here, because the lambda has no receiver of
                                // its own; since callReady is now false, the repost runs the
                                // callRunning branch.
                                callButton?.postDelayed(this, 200L)
                            }
                        }

                        // WalletCheckFragment gets the gift price under "param_balance" and
                        // answers through check with whether to go on and the balance used for
                        // remainingCalls.
                        val fragment = WalletCheckFragment()
                        val bundle = Bundle()
                        bundle.putInt("param_balance", price)
                        fragment.arguments = bundle
                        fragment.callback = check
                        // The check fragment is added without a container and only while the
                        // activity is active; otherwise nothing is sent for this press.
                        if (activity != null && activity.isActive) {
                            val transaction = activity.supportFragmentManager.beginTransaction()
                            transaction.add(fragment, "")
                            transaction.commitAllowingStateLoss()
                        }
                    } else {
                        // Free gifts skip the wallet check and leave remainingCalls unchanged, so
                        // the loop below only counts it down.
                        sendCallGift(1)
                        val x = (callButton?.x?.plus((callButton?.width!!) / 2))!!.toInt()
                        val y =
                            (callButton?.y?.plus(bottomLayout?.y!!)?.plus((callButton?.height!! / 2)))!!.toInt()
                        superLikeLayout?.launch(x, true, false, false, y)
                        callButton?.postDelayed(this, 200L)
                    }
                }
            } else if (callRunning) {
                // Example: remainingCalls 1 with price 10 sends the pending calls, clears the
                // count and shows the wallet check; nothing is reposted here, so the loop stops.
                if (remainingCalls <= 1 && info.price > 0) {
                    sendCallGift(pendingCallCount)
                    pendingCallCount = 0
                    KRoomPresenter.getInstance().showWalletCheck(2)
                } else {
                    // Each tick spends one call of the balance, adds it to the unsent batch and
                    // launches one burst.
                    remainingCalls--
                    pendingCallCount++
                    //播放动画
                    val x = (callButton?.x?.plus((callButton?.width!!) / 2))!!.toInt()
                    val y =
                        (callButton?.y?.plus(bottomLayout?.y!!)?.plus((callButton?.height!! / 2)))!!.toInt()
                    superLikeLayout?.launch(x, true, false, false, y)
                    // Batching: ticks 1 to 5 bring pendingCallCount to 5, which is then sent as
                    // one gift of count 5, so a held button sends about once per second.
                    if (pendingCallCount >= 5) {
                        sendCallGift(pendingCallCount)
                        pendingCallCount = 0
                    }
                    callButton?.postDelayed(this, 200L)
                }
            }
        }
    }

    /**
     * Count of bursts still owed by showGiftAnimation; each gift adds its level and each launch
     * removes one.
     */
    var pendingCallAnimations = 0

    override fun inflateGiftShow() {
        super.inflateGiftShow()
        // The base call may change the gift show area, so the bottom margin is synced again after
        // it.
        syncBottomMargin()
    }

    override fun moveMsgLayout(y: Int) {
        super.moveMsgLayout(y)
        // Moving the message layout changes its top margin, which the gift show margin mirrors.
        syncBottomMargin()
    }

    /**
     * Sets showGift's bottom margin to the negative of msgLayout's top margin, e.g. a top margin
     * of 120 gives -120. A missing msgLayout counts as 0, and with no showGift params nothing
     * changes. The params are edited in place.
     */
    fun syncBottomMargin() {
        val showLp = showGift?.layoutParams as? ViewGroup.MarginLayoutParams
        if (showLp != null) {
            val lp = msgLayout?.layoutParams as? ViewGroup.MarginLayoutParams
            showLp.bottomMargin = -(lp?.topMargin ?: 0)
        }
    }

    /**
     * Fetches the call gift for the current room id. A result replaces callGiftInfo even when
     * empty; a failure leaves the field and the button as they were.
     */
    fun loadCallGift() {
        val roomId = KRoomCore.getInstance().getRoomId()
        val params = ApiUtils.createRequestMap("Action/RoomAct.getHitCallGift")
        params["rid"] = roomId
        HttpsUtils.getWithListener(params, object : OnHttpsListener<BaseRes<CallGiftInfo>>() {

            override fun onFailure(e: Int, result: String?, what: Int, obj: Any?) {}

            override fun onResult(what: Int, result: BaseRes<CallGiftInfo>?, code: Int, obj: Any?) {
                val res: BaseRes<CallGiftInfo>? = result
                val info = res?.response_data
                callGiftInfo = info
                // A missing payload hides the call button and clears callGiftInfo, so the next
                // callRunnable run starts another load.
                if (info == null) {
                    callButton?.visibility = View.GONE
                    return
                }
                callButton?.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(info.buttonIcon, callButton)
                // Each small icon URL is loaded without a listener before the effect uses it.
                info.smallIcons?.forEach { url ->
                    ImageLoader.getInstance().loadWithListener(url, null)
                }
                //特效
                superLikeLayout?.let { layout ->
                    val smallIcons = info.smallIcons
                    val builder = BitmapProvider.Builder(ArbChatApplication.instance)
                    // Ten number drawables, x0 to x9 in order, and four level drawables are set
                    // before the emoji set.
                    builder.setNumberDrawableArray(intArrayOf(
                        com.telletor.ar.R.drawable.like_x0,
                        com.telletor.ar.R.drawable.like_x1,
                        com.telletor.ar.R.drawable.like_x2,
                        com.telletor.ar.R.drawable.like_x3,
                        com.telletor.ar.R.drawable.like_x4,
                        com.telletor.ar.R.drawable.like_x5,
                        com.telletor.ar.R.drawable.like_x6,
                        com.telletor.ar.R.drawable.like_x7,
                        com.telletor.ar.R.drawable.like_x8,
                        com.telletor.ar.R.drawable.like_x9,
                    ))
                    builder.setLevelDrawableArray(intArrayOf(
                        com.telletor.ar.R.drawable.like_target_1,
                        com.telletor.ar.R.drawable.like_target_2,
                        com.telletor.ar.R.drawable.like_target_3,
                        com.telletor.ar.R.drawable.like_target_4
                    ))
                    // With server icons the emoji drawables are paired with them through setIconUrls;
                    // otherwise only the built-in drawables are set.
                    if (smallIcons != null && smallIcons.size > 0) {
                        builder.setDrawableArray(intArrayOf(
                            com.telletor.ar.R.drawable.like_emoji_1,
                            com.telletor.ar.R.drawable.like_emoji_2,
                            com.telletor.ar.R.drawable.like_emoji_3,
                            com.telletor.ar.R.drawable.like_emoji_4
                        ))
                        builder.setIconUrls(smallIcons)
                    } else {
                        builder.setDrawableArray(intArrayOf(
                            R.drawable.like_emoji_1,
                            R.drawable.like_emoji_2,
                            R.drawable.like_emoji_3,
                            R.drawable.like_emoji_4
                        ))
                    }
                    // Each successful load replaces the provider on the like layout, so later
                    // launches use the newest icons.
                    layout.setProvider(builder.build())
                }

            }
        })
    }

    /**
     * Sends num call gifts to the birthday user from the room properties, using gift id gid and 3
     * as its third argument. Without loaded info it returns at once, and any exception, including
     * missing room info, is caught and dropped.
     */
    fun sendCallGift(num: Int) {
        val info = callGiftInfo ?: return
        try {
            val extra = ArrayMap<String, String>()
            extra["source"] = "3"
            KRoomJNI.sendGift(
                KRoomJNI.getRoomInfo()!!.getPropers().getBirthdayUid().toString(),
                info.gid, 3, num, 0, 0, 0, null
            )

        } catch (e: Exception) {
        }
    }

    /**
     * Level visuals change only when the level differs from lastLevel, while progress and its text
     * are set on every call.
     */
    override fun onPlayStarted() {
        super.onPlayStarted()

        // update act state
        val actStatus = KRoomCore.getInstance().activeStatus

        topLevelProgress?.let { bar ->
            bar.getProgressDrawable()?.let { progressDrawable ->
                if (lastLevel != actStatus.level) {
                    val iconId: Int
                    val lineColorStart: String
                    val lineColorEnd: String
                    // Levels 0 to 5 each have their own icon and two bar colors; any other value,
                    // above 5 or negative, uses the level 6 set.
                    when (actStatus.level) {
                        0 -> {
                            iconId = R.drawable.kroom_act_level_0
                            lineColorStart = "#858585"
                            lineColorEnd = "#E6E6E6"
                        }

                        1 -> {
                            iconId = R.drawable.kroom_act_level_1
                            lineColorStart = "#F9AE73"
                            lineColorEnd = "#F8EAD9"
                        }

                        2 -> {
                            iconId = R.drawable.kroom_act_level_2
                            lineColorStart = "#589A71"
                            lineColorEnd = "#E7F6DD"
                        }

                        3 -> {
                            iconId = R.drawable.kroom_act_level_3
                            lineColorStart = "#E56CBD"
                            lineColorEnd = "#F9E9F6"
                        }

                        4 -> {
                            iconId = R.drawable.kroom_act_level_4
                            lineColorStart = "#8A55D6"
                            lineColorEnd = "#F9EFFF"
                        }

                        5 -> {
                            iconId = R.drawable.kroom_act_level_5
                            lineColorStart = "#BE1F24"
                            lineColorEnd = "#FFE9E9"
                        }

                        else -> {
                            iconId = R.drawable.kroom_act_level_6
                            lineColorStart = "#EF792B"
                            lineColorEnd = "#FFEFDB"
                        }
                    }

                    ImageLoader.getInstance().displayDrawable(iconId, topLevelIcon)
                    // update progress line colors
                    (progressDrawable as? LayerDrawable)?.let { layerDrawable ->
                        (layerDrawable.findDrawableByLayerId(android.R.id.progress) as? ScaleDrawable)
                            ?.drawable
                            ?.let { drawable ->
                                (drawable as? GradientDrawable)?.let { gd ->
                                    gd.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                                    gd.colors =
                                        intArrayOf(
                                            lineColorStart.toColorInt(), lineColorEnd.toColorInt()
                                        )

                                }
                            }
                    }

                }
            }
        }
        // Saved even when no bar or drawable exists, so a change is only detected against the last
        // level seen.
        lastLevel = actStatus.level

        // update level progress
        val limit = actStatus.limit
        // A limit of 0 or less would divide by zero, so the bar keeps its old value. Example:
        // process 30 and limit 120 give 30 * 100 / 120 = 25 in integer math.
        if (limit > 0) {
            topLevelProgress?.progress = actStatus.process * 100 / limit
        }

        // The text always shows process and limit as raw values, even when the bar was not
        // updated.
        topLevelProgressText?.text = Utils.formatString(
            ArbChatApplication.getResString(R.string.kroom_act_level),
            actStatus.process, actStatus.limit
        )
    }

    /**
     * Only gifts with source 3, the same source sendCallGift uses, update the call progress UI and
     * launch bursts; other gifts get only the base animation.
     */
    override fun showGiftAnimation(
        level: Int,
        bean: GiftBean,
        info: KRoomUserInfo?,
        user: KRoomUserInfo?,
    ) {
        super.showGiftAnimation(level, bean, info, user)
        if (bean.source == 3) {
            callProgressContainer?.visibility = View.VISIBLE
            callGiftValueText?.text =
                Utils.formatString(ArbChatApplication.getResString(R.string.x_num), bean.process)
            callGiftValueText?.startAnimation(callNumValueAniation)
            // The old hide timer is removed first, so the container hides bean.surplus seconds
            // after the newest gift. Example: surplus 3 gives 3000 ms.
            callProgressContainer?.removeCallbacks(hideCallTitleRunnable)
            callProgressContainer?.postDelayed(
                hideCallTitleRunnable, (bean.surplus * 1000).toLong()
            )
            var pg = bean.process
            var max = bean.limit
            // With no usable limit the bar shows half full: max 100, progress 50.
            if (max <= 0) {
                max = 100
                pg = 50
            }
            giftProgressBar?.max = max
            giftProgressBar?.progress = pg

            if (!Utils.isEmpty(bean.getResource_url())) {
                callTitleSvga?.startAnimation()
            }
            // The thumb follows the new progress value.
            updateGiftThumbPosition()

            //播放动画
            val x = (callButton?.x?.plus((callButton?.width!!) / 2))!!.toInt()
            val y =
                (callButton?.y?.plus(bottomLayout?.y!!)?.plus((callButton?.height!! / 2)))!!.toInt()
            // Overlapping gifts share this counter. Each posted runner launches one burst per 200
            // ms and stops once the shared count reaches 0. Example: level 3 then level 2 gives
            // five bursts in total across both runners.
            pendingCallAnimations += level
            callButton?.post(object : Runnable {
                override fun run() {
                    // The sender's own gift bursts from the button centre; other users' bursts
                    // start 230 away toward the layout's start side, i.e. left in LTR and right in
                    // RTL.
                    if (info != null && info.getUid() == ArbChatApplication.instance.getUid()) {
                        superLikeLayout?.launch(x, false, true, false, y)
                    } else {
                        superLikeLayout?.launch(
                            if (Utils.isRtlLayout()) x + 230 else x - 230, true, false, true, y
                        )
                    }
                    pendingCallAnimations--
                    if (pendingCallAnimations > 0) {
                        callButton?.postDelayed(this, 200L)
                    }
                }
            })
        }


    }


    /**
     * The game is bound only when it changes, but decorations are applied again from room
     * properties on every call; it stops early when room info or its properties are missing.
     */
    override fun setGame(game: IGame<*>) {
        if (game != currentGame) {
            currentGame = game
            game.bindView(this)
        }

        val roomInfo = KRoomJNI.getRoomInfo() ?: return
        val info = roomInfo.getPropers() ?: return

        // A blank border URL is passed as an empty string.
        borderPlayer?.let {
            it.play(
                if (info.borderUrl.isNullOrBlank()) "" else info.borderUrl, null
            )
        }

        // chairUrl also sets the table; without it the built-in table drawable is played, so play
        // takes a resource id or a URL.
        tablePlayer?.let {
            it.play(
                if (info.chairUrl.isNullOrBlank()) com.telletor.ar.R.drawable.kroom_act_birthday_table
                else info.chairUrl, this.tableInfo
            )
        }

        // These two entries are changed inside playInfo before the wall plays it, so the wall
        // shows the current birthday avatar and nick; a missing value becomes an empty string.
        this.playInfo.images?.let { images ->
            (images["zhurengong"] as IAnimPlayView.ImageInfo?)?.let { image ->
                image.image = info.birthdayAvatar ?: ""
            }
        }

        this.playInfo.texts?.let { texts ->
            (texts["wenan"] as IAnimPlayView.TextInfo?)?.let { txt ->
                txt.txt = info.birthdayNick ?: ""
            }
        }

        decorativeWallPlayer?.let {
            it.play(
                if (info.wallUrl.isNullOrBlank()) "" else info.wallUrl, this.playInfo
            )
        }

        //更改座位样式
        val size = seatControl?.seatViews?.size() ?: 0

        // A non-blank chairUrl is used for every seat; without it seat index 0 gets its own
        // fallback drawable and all others share a second one. A failure on one seat is caught and
        // the loop moves on.
        for (i in 0 until size) {
            try {
                seatControl?.seatViews?.valueAt(i)?.let {
                    it.birthdaySeatBg =
                        if (it.seatIndex == 0) {
                            if (info.chairUrl.isNullOrBlank()) com.telletor.ar.R.drawable.kroom_act_birthday_seat_bg_0
                            else info.chairUrl
                        } else {
                            if (info.chairUrl.isNullOrBlank()) com.telletor.ar.R.drawable.kroom_act_birthday_seat_bg
                            else info.chairUrl
                        }
                    it.seatBgAnimView.play(it.birthdaySeatBg, it.defaultPlayInfo)
                }
            } catch (e: Exception) {
            }
        }

        // 更新适配器背景
        (this.seatsAdapter as? KroomSeatsBirthdayAdapter)?.let {
            val seatBg = if (info.chairUrl.isNullOrBlank()) com.telletor.ar.R.drawable.kroom_act_birthday_seat_bg
            else info.chairUrl
            // Objects.equals compares a resource id with a URL without error, and the list is
            // rebound only when the background really changes.
            if (!Objects.equals(it.seatBg, seatBg)) {
                it.seatBg = seatBg
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Rebuilds the user id to seat view map from the list and binds each user to the view at their
     * position. Seat views left out are bound to null. Any exception stops the rebuild and can
     * leave the map partly filled.
     */
    override fun updateAnchorMicList(seatList: MutableList<*>) {
        @Suppress("UNCHECKED_CAST") val levels = seatList as MutableList<KRoomUserInfo>
        seatControl?.let { control ->
            val mode = KRoomCore.getInstance().seatMode

            control.seatViewsByKey.let {
                try {
                    it.clear()
                    val seatViews = control.seatViews

                    levels.forEach { info ->
                        val view = seatViews[info.getPropers().getPos()]
                        if (view != null) {
                            it.put(info.getUid(), view)
                            view.bindSeat(info, mode)
                        }
                    }

                    val size = seatViews.size()
                    for (index in 0 until size) {
                        val seatView = seatViews.valueAt(index)
                        // A view that got no user in this pass is cleared.
                        if (it.indexOfValue(seatView) < 0) {
                            seatView.bindSeat(null, mode)

                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun playGiftAnimation(uid: Int, bean: GiftBean) {
        val control = seatControl ?: return
        // Only users in the seat map get a seat gift animation; others are ignored.
        control.seatViewsByKey.get(uid)?.let { view ->
            view.playGift(uid, bean, swoopAniView)
        }
    }

    override fun showNotice(source: Int, id: String, isAdminAction: Boolean) {
        // Any nonzero source stops the call loop. Calls counted in pendingCallCount but not yet
        // sent are dropped, not sent.
        if (source != 0) {
            callRunning = false
            callButton?.removeCallbacks(callRunnable)
            pendingCallCount = 0
        }
    }

    override fun reset() {}

    override fun start3() {
        // Schedules the first visibility check of autoHideCallRunnable 5000 ms after start.
        rootView?.postDelayed(autoHideCallRunnable, 5000)
    }

    override fun stop() {
        // Every runnable this class posts is removed and the count animation is cleared; counters
        // such as pendingCallCount are left as they are.
        rootView?.removeCallbacks(autoHideCallRunnable)
        callButton?.removeCallbacks(callRunnable)
        callProgressContainer?.removeCallbacks(hideCallTitleRunnable)
        callGiftValueText?.clearAnimation()
    }

    /**
     * In seat mode 1 every seat shows its counter and occupied seats get their charm entry from
     * charmRanks by user id; in other modes the counters are hidden. A failing seat is skipped.
     */
    override fun refreshSeats2() {
        val control = seatControl ?: return

        val mode = KRoomCore.getInstance().seatMode
        val seatViews = control.seatViews
        val size = seatViews.size()
        for (index in 0 until size) {
            try {
                val view = seatViews.valueAt(index)
                if (view != null) {
                    val v = view.counterCountView
                    if (mode == 1) {
                        v.visibility = View.VISIBLE
                    } else {
                        v.visibility = View.GONE
                    }

                    if (mode == 1) {
                        if (view.userInfo != null) {
                            view.bindCharm(
                                KRoomCore.getInstance().charmRanks[view.userInfo?.getUid() ?: 0] as CharmInfo?
                            )
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onVolumeChanged(volumes: IRtcEngineEventHandler.AudioVolumeInfo?) {
        val control = seatControl ?: return

        control.seatViewsByKey.let {
            // A null volume means reset, so every seated view gets null; otherwise only the view
            // for volumes.uid is updated, and users not seated are ignored.
            if (volumes == null) {
                val size = it.size()
                for (index in 0 until size) {
                    try {
                        val view = it.valueAt(index)
                        view?.onAudioVolume(null)
                    } catch (e: Exception) {
                    }
                }
            } else {
                val view = it[volumes.uid]
                view?.onAudioVolume(volumes)
            }
        }
    }

    /**
     * Rebinds the avatar frame of every seat view, passing null userInfo for empty seats.
     */
    override fun refreshSeatUsers() {
        val control = seatControl ?: return

        val seatViews = control.seatViews
        val size = seatViews.size()
        for (index in 0 until size) {
            try {
                val view = seatViews.valueAt(index)
                view?.let { s ->
                    s.bindAvatarFrame(s.userInfo)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun refreshAdminState(position: Int) {}

    /**
     * Plays a face action on the seat of uid, then hands over to the seat's own face animation.
     * Unknown users, empty URLs, or a seat that no longer holds uid end it early.
     */
    override fun showFace(uid: Int, face: Face, pos: Int) {
        val control = seatControl ?: return

        control.seatViewsByKey?.let {
            val view = it[uid]
            if (view == null) return

            val animView = view.faceAnimView

            try {
                if (face.actionUrls != null && !face.actionUrls.isEmpty()) {
                    // pos selects the action URL and falls back to the first one when it is past
                    // the end. Example: two URLs with pos 5 uses index 0.
                    var url = face.actionUrls[0]
                    if (pos < face.actionUrls.size) {
                        url = face.actionUrls[pos]
                    }

                    if (TextUtils.isEmpty(url)) return
                    val user = view.userInfo
                    if (user == null || user.getUid() != uid) return

                    // The previous face is cleared before the action overlay shows, so two faces
                    // do not overlap on one seat.
                    view.clearFaceAnim()
                    animView.visibility = View.VISIBLE
                    animView.setPlayCallBack(object : IPlayCallBack {
                        override fun onStart() {
                        }

                        // When the action ends, the overlay hides and the seat plays the face
                        // with the same face, pos and user.
                        override fun onComplete() {
                            animView.visibility = View.GONE
                            view.playFaceAnim(face, pos, user)
                        }

                        override fun onError() {
                        }

                        override fun onClick(clickKey: String) {
                        }
                    })
                    FaceManager.playFaceAnimation(animView, face, url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fields, the call views and the two fixed seats are set up before super.attachView;
     * roomLayout, seatsRecyclerView and seatLayoutManager are used only after it.
     */
    override fun attachView(viewGroup: ViewGroup) {
        svgaGuide = viewGroup.findViewById<View>(R.id.svgaGuide) as? SqSvgaImageView
        superLikeLayout = viewGroup.findViewById<View>(R.id.superLikeLayout) as? SuperLikeLayout
        superLikeLayout?.setCallBack(unnamed.SuperLikeGuideCallBack(this))
        bottomLayout = viewGroup.findViewById(R.id.rlBottom)
        tablePlayer = viewGroup.findViewById<AnimPlayView>(R.id.playTable)
        borderPlayer = viewGroup.findViewById<AnimPlayView>(R.id.playBorder)
        decorativeWallPlayer = viewGroup.findViewById<AnimPlayView>(R.id.playDecorativeWall)

        // seatsAdapter is set before super.attachView is called further down.
        seatsAdapter = KroomSeatsBirthdayAdapter(viewGroup.context)

        // The inflated stub is kept as the call button only when it is an ImageView; otherwise
        // callButton stays null and its listeners are not set.
        viewGroup.findViewById<ViewStub>(R.id.vsActCall)?.inflate()
            ?.let { if (it is ImageView) it else null }
            ?.let { v ->
                callButton = v
                callButton?.viewTreeObserver?.addOnGlobalLayoutListener(CallLayoutListener(this))
            }

        callButton?.let {
            it.setOnTouchListener(CallTouchListener(this))
        }

        callProgressContainer = viewGroup.findViewById<View>(R.id.flCall)
        callProgressContainer?.let {
            // Sets a left-to-right gradient from the two colors, with 4 dp passed among the other
            // numeric arguments.
            BGUtil.create(it).applyGradientBackground(
                intArrayOf(
                    "#FBF78A".toColorInt(), "#FF9B43".toColorInt()
                ), GradientDrawable.Orientation.LEFT_RIGHT,
                0, ViewUtil.dpToPxF(4f), 0, 0
            )
        }

        callTitleSvga = viewGroup.findViewById<SqSvgaImageView>(R.id.svgaProgressCallTitle)
        viewGroup.findViewById<TextView>(R.id.tvCallTitle)?.text =
            ArbChatApplication.getResString(R.string.full_call)
        callGiftValueText = viewGroup.findViewById<TextView>(R.id.tvCallGiftValue)
        giftProgressBar = viewGroup.findViewById<ProgressBar>(R.id.processGiftCall)
        giftThumb = viewGroup.findViewById<SqSvgaImageView>(R.id.svgaGiftCallThumb)
        // The RTL variant of the thumb animation is chosen when the layout is right-to-left.
        giftThumb?.setFromAssets(
            if (Utils.isRtlLayout()) "svga/kroom/call_jindutiao_rtl.svga" else "svga/kroom/call_jindutiao.svga"
        )

        // The title animation plays one loop, only when started, and keeps its frame after
        // stopping; resetting to 0 on load and on finish shows its first frame until
        // showGiftAnimation starts it.
        callTitleSvga?.setLoops(1)
        callTitleSvga?.autoPlay = false
        callTitleSvga?.setClearsAfterStop(false)
        callTitleSvga?.loadFileCallBack = object : SqSvgaImageView.LoadFileCallBack {
            override fun onComplete() {
                callTitleSvga?.stepToPercentage(0.0, false)
            }
        }
        callTitleSvga?.setCallback(object : SVGACallback {
            override fun onRepeat() {}

            override fun onFinished() {
                callTitleSvga?.stepToPercentage(0.0, false)
            }

            override fun onStep(frame: Int, percentage: Double) {}
            override fun onPause() {}
        })
        callTitleSvga?.setFromAssets(
            if (Utils.isRtlLayout()) "svga/kroom/call_yanhua_rtl.svga" else "svga/kroom/call_yanhua.svga"
        )

        // Waits until both the bar and the thumb have a positive measured width, then removes
        // itself, caches the widths and the bar's start margin, and places the thumb. The params
        // cast assumes margin layout params.
        giftProgressBar?.let { pg ->
            pg.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val pgWidth = pg.measuredWidth
                    val gw = giftThumb?.measuredWidth ?: 0
                    if (gw <= 0 || pgWidth <= 0) return
                    pg.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    giftProgressWidth = pgWidth
                    giftThumbOffset = gw
                    giftProgressMarginStart =
                        (pg.layoutParams as ViewGroup.MarginLayoutParams).marginStart

                    updateGiftThumbPosition()
                }
            })
        }

        topOpenUpButton =
            viewGroup.findViewById<ViewStub>(R.id.vsTopOpenClose)?.inflate()
                ?.findViewById<View?>(R.id.ivTopOpenUp)
                ?.apply {
                    setOnClickListener(ClickDispatcher(this@RoomBirthdayView, 12))
                }

        // The level panel is inflated and shown here; its icon, bar and text are filled later by
        // onPlayStarted.
        viewGroup.findViewById<ViewStub>(R.id.vsTopLevel)?.apply {
            inflate()?.let {
                it.setOnClickListener(ClickListener(4))
                it.visibility = View.VISIBLE
                topLevelIcon = it.findViewById<ImageView?>(R.id.ivTopLevel)
                topLevelProgress = it.findViewById<ProgressBar?>(R.id.progressTopLevel)
                topLevelProgressText = it.findViewById<TextView?>(R.id.tvTopLevelProgress)

            }
        }

        this.seatContainer = viewGroup.findViewById<LinearLayout?>(R.id.llSeatOther)
        // seatContainer must exist in the layout, as the later fixed seats are added to it too.
        this.seatControl = SeatViewControl(seatContainer!!, mKoomView)
        // Seat taps: with mic state (0, 1) a locked toast shows; an occupied seat opens the user
        // card; on empty seat 0 only the birthday user gets the seat menu. Other empty seats open
        // the menu for users who can handle, switch seats for a seated user, or else join directly
        // when mic_mode is 0 and show the seat animation otherwise.
        this.seatControl?.callback = {
            val me = KRoomCore.getCurrentUserInfo()
            if (me != null) {
                // check mic status
                if (KRoomCore.getInstance().isMicState(0, 1)) {
                    RCToast.showToast(
                        ArbChatApplication.instance,
                        null,
                        null,
                        ArbChatApplication.getResString(
                            R.string.kroom_seat_locked
                        )
                    )
                } else {
                    val user = it.userInfo
                    val uid = user?.getUid() ?: 0
                    if (uid != 0) {
                        // to user the info
                        KRoomPresenter.getInstance().showUserInfoCard(uid)
                    } else {
                        // to handle seat meu
                        val properBean = KRoomJNI.getRoomInfo()?.getPropers()
                        val pos = it.seatIndex
                        if (pos == 0) {
                            if (properBean == null || properBean.getBirthdayUid() != me
                                    .getUid()
                            ) {
                                mKoomView.showTip(
                                    ArbChatApplication.getResString(R.string.kroom_seat_longevity_stars)
                                )
                            } else {
                                KRoomPresenter.getInstance().showSeatMenu(pos, true)
                            }
                        } else if (me.canHandle()) {
                            // to handle others
                            KRoomPresenter.getInstance().showSeatMenu(pos, true)
                        } else {
                            // t0 to switch pos
                            val dstUser = KRoomCore.getInstance().findUserPosition(me.getUid())
                            if (dstUser != null) {
                                KRoomJNI.switchPos(pos, 1)
                            } else {
                                // t0 to up mic
                                if (properBean != null && properBean.getMic_mode() == 0) {
                                    KRoomJNI.joinMic(
                                        ArbChatApplication.instance.getUid(), pos, 0, 1
                                    )
                                } else {
                                    mKoomView.showSeatAnimation(-1, pos, 1)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Seat views that SeatViewControl already holds get the same tap callback; the two fixed
        // seats below are given it as they are added.
        val seatViews = seatControl?.seatViews
        val size = seatViews?.size() ?: 0
        for (index in 0 until size) {
            try {
                seatViews?.valueAt(index)?.let { s ->
                    s.callback = seatControl?.callback
                }
            } catch (e: Exception) {
            }
        }

        // Seat 0 starts with the built-in birthday background at seat icon size; setGame later
        // replaces it with chairUrl when one is set.
        val view0 = RoomSeatView(seatContainer!!, 0).apply {
            val width = ViewUtil.seatIconSize
            val height = ViewUtil.seatIconSize
            RoomSeatView.setCounterIcon(this, width, height)
            birthdaySeatBg =
                com.telletor.ar.R.drawable.kroom_act_birthday_seat_bg_0
            seatBgAnimView.play(
                birthdaySeatBg, defaultPlayInfo
            )
            defaultPlayInfo?.showInfo?.fileName = "host_chair"

            hostSeatBg = R.drawable.kroom_radio_safa_birtday
            lockedSeatBg = R.drawable.kroom_radio_safa_birtday_lock

            counterBgDefault = com.telletor.ar.R.drawable.shape_bg_start_f9e776_end_ff175e_r10
            counterBgLevel2 = com.telletor.ar.R.drawable.shape_bg_start_f9e776_end_ff175e_r10
            counterBgLevel3 = com.telletor.ar.R.drawable.shape_bg_start_f9e776_end_ff175e_r10

            val counterHeight = ViewUtil.seatCounterHeight
            counterCountView.let {
                it.layoutParams?.let { lp ->
                    lp.height = counterHeight
                    it.layoutParams = lp
                }
            }
        }

        // Stored under key 0 so setGame, updateAnchorMicList and the layout listener find it by
        // position.
        seatControl?.let {
            it.seatViews.put(0, view0)
            view0.callback = it.callback
        }

        // The 91 dp width applies only when the root's params are LinearLayout params; addView
        // then keeps those params.
        view0.rootView.let {
            ((it.layoutParams as? LinearLayout.LayoutParams)?.apply {
                width = ViewUtil.dp2px(91f)
            })

            seatContainer?.addView(it)
        }

        val top = ViewUtil.seatAvatarTopMargin
        view0.avatarView?.let { av ->
            val lp = av.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null) {
                lp.topMargin = top
                av.layoutParams = lp
            }
        }

        // Seat 1 sits at the bottom of the container and has a separate top offset for its
        // background.
        val view1 = RoomSeatView(seatContainer!!, 1).apply {
            val width = ViewUtil.seatIconSize
            val height = ViewUtil.seatIconSize
            RoomSeatView.setCounterIcon(this, width, height)
            hostSeatBg = R.drawable.kroom_radio_safa_birtday
            lockedSeatBg = R.drawable.kroom_radio_safa_birtday_lock
            counterBgDefault = com.telletor.ar.R.drawable.shape_bg_start_f9e776_end_ff175e_r10
            counterBgLevel2 = com.telletor.ar.R.drawable.shape_bg_start_f9e776_end_ff175e_r10
            counterBgLevel3 = com.telletor.ar.R.drawable.shape_bg_start_f9e776_end_ff175e_r10
        }.apply {
            rootView.let { seatRoot ->
                ((seatRoot.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    gravity = Gravity.BOTTOM
                })
            }

            val counterHeight = ViewUtil.seatCounterHeight
            counterCountView.let {
                it.layoutParams?.let { lp ->
                    lp.height = counterHeight
                    it.layoutParams = lp
                }
            }
        }

        seatControl?.let {
            // Stored under key 1; the layout listener below aligns seat 0's avatar to this seat's
            // root top.
            it.seatViews.put(1, view1)
            view1.callback = it.callback
        }

        val topOffset = ViewUtil.seatBgTopMargin
        view1.seatBgAnimView?.let { av ->
            val lp = av.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null) {
                lp.topMargin = topOffset
                av.layoutParams = lp
            }
        }

        view1.rootView.let {
            seatContainer?.addView(it)
        }

        super.attachView(viewGroup)

        // Runs until roomLayout has a height, then aligns seat 0's avatar to seat 1's top, zeroes
        // seat 0's background margin and sets the container's top margin to 21% of the room
        // height, e.g. 2000 gives 420. If an exception occurs first, the listener stays and
        // retries on the next layout.
        this.roomLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val roomH = roomLayout.measuredHeight
                if (roomH <= 0) return

                try {
                    seatControl?.seatViews?.get(1)?.rootView?.let { machine ->
                        seatControl?.seatViews?.get(0)?.let { hostSeat ->
                            val top = machine.top
                            hostSeat.avatarView?.let { avatar ->
                                val lp = avatar.layoutParams as? ViewGroup.MarginLayoutParams
                                if (lp != null) {
                                    lp.topMargin = top
                                    avatar.layoutParams = lp
                                }
                            }
                        }

                        //修改顶麦的高度
                        seatControl?.seatViews?.get(0)?.let { hostSeat ->
                            hostSeat.seatBgAnimView?.let { darlingSeatView ->
                                val lp = darlingSeatView.layoutParams as? ViewGroup.MarginLayoutParams
                                if (lp != null) {
                                    lp.topMargin = 0
                                    darlingSeatView.layoutParams = lp
                                }
                            }
                        }
                    }

                    //修改座位高度
                    val lp = seatContainer?.layoutParams as? ViewGroup.MarginLayoutParams
                    if (lp != null) {
                        lp.topMargin = (roomH * 0.21).toInt()
                        seatContainer?.layoutParams = lp
                    }

                    roomLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } catch (e: Exception) {
                }
            }
        })

        // Measures an item once if nothing is known and caches the width. The first four positions
        // get end padding (start in RTL) of the parent width minus two item widths, e.g. 1080 - 2
        // * 200 = 680.
        seatsRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            var measuredWidth = 0

            val rtl = Utils.isRtlLayout()

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                if (view.measuredWidth <= 0 && measuredWidth <= 0) {
                    view.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            0, View.MeasureSpec.UNSPECIFIED
                        ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                }

                if (view.measuredWidth > 0) {
                    measuredWidth = view.measuredWidth
                }

                val lp = view.layoutParams as RecyclerView.LayoutParams
                val index = lp.viewLayoutPosition
                if (index < 4) {
                    outRect.set(
                        if (rtl) parent.measuredWidth - measuredWidth * 2 else 0,
                        0,
                        if (rtl) 0 else parent.measuredWidth - measuredWidth * 2,
                        0
                    )
                }
            }
        })

        seatLayoutManager.orientation = RecyclerView.HORIZONTAL

        // Loaded last, so callButton and superLikeLayout exist when the result arrives.
        loadCallGift()
    }

    /**
     * One-second linear animation for the count text: over the first 20% it slides from
     * slideOffset to 0 and fades in, then holds, and over the last 20% it fades out while scaling
     * from 1 to 2 around its centre. fillAfter keeps the final state.
     */
    val callNumValueAniation: Animation by lazy {
        object : Animation() {
            var pivotX = 0f
            var pivotY = 0f
            private val transformation = Transformation()
            private val slideOffset =
                if (Utils.isRtlLayout()) -ViewUtil.callNumSlideOffset else ViewUtil.callNumSlideOffset

            init {
                fillAfter = true
                duration = 1000
                interpolator = LinearInterpolator()
            }


            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation,
            ) {
                super.applyTransformation(interpolatedTime, t)
                // Example: at t 0.1 the offset is halfway, slideOffset / 2, with alpha 0.5; at t
                // 0.9 alpha is 0.5 and scale 1.5.
                val transX =
                    if (interpolatedTime <= 0.2f) (0f - slideOffset) * interpolatedTime / 0.2f + slideOffset else 0f
                // update translation transformation
                transformation.apply {
                    clear()
                    matrix.setTranslate(transX, 0f)

                    if (interpolatedTime <= 0.2f) {
                        alpha = interpolatedTime / 0.2f
                    } else if (interpolatedTime > 0.8f) {
                        alpha = 1f - (interpolatedTime - 0.8f) / 0.2f
                    } else {
                        alpha = 1f
                    }
                }

                // compose transformations
                t.compose(
                    transformation
                )

                // The animation's scale factor is applied to the pivot so scaling stays centred on
                // a scaled canvas.
                val scaleFactor = scaleFactor

                // apply scale transformation
                val scale =
                    if (interpolatedTime > 0.8f) (interpolatedTime - 0.8f) * 1f / 0.2f + 1 else 1f
                transformation.apply {
                    clear()
                    matrix.setScale(
                        scale, scale, pivotX * scaleFactor, pivotY * scaleFactor
                    )
                }
                t.compose(transformation)
            }

            override fun initialize(
                width: Int,
                height: Int,
                parentWidth: Int,
                parentHeight: Int,
            ) {
                super.initialize(width, height, parentWidth, parentHeight)
                // Pivots are half the view's own width and height, worked out when the animation
                // is set up.
                pivotX = resolveSize(RELATIVE_TO_SELF, 0.5f, width, parentWidth)
                pivotY = resolveSize(RELATIVE_TO_SELF, 0.5f, height, parentHeight)
            }
        }
    }

    /**
     * The keys "zhurengong" and "wenan" are the ones setGame looks up.
     */
    val playInfo = IAnimPlayView.PlayDynamicInfo(
        linkedMapOf(
            "zhurengong" to IAnimPlayView.ImageInfo(
                "", 200, 200
            )
        ), linkedMapOf(
            "wenan" to IAnimPlayView.TextInfo(
                "", Color.parseColor("#dd6d46"), 280, 60, 24, maxLines = 2
            )
        )
    )

    /**
     * Passed with the table animation in setGame under the show name "table".
     */
    val tableInfo = IAnimPlayView.PlayDynamicInfo(
        null, null, IAnimPlayView.ShowInfo(null, "table", false)
    )

    /**
     * Hides the call progress area and rewinds the title animation; showGiftAnimation posts it
     * after bean.surplus seconds.
     */
    val hideCallTitleRunnable = Runnable {
        callProgressContainer?.visibility = View.GONE
        callTitleSvga?.stepToPercentage(0.0, false)
    }

    /**
     * Places the thumb at the progress fraction of the measured bar width minus the thumb width.
     * Example: width 600, max 200, progress 100 and thumb 40 give a margin of start + 260. A
     * negative result hides the thumb but keeps its space.
     */
    fun updateGiftThumbPosition() {
        val max = giftProgressBar?.max?.toFloat() ?: 100f
        val ratio = (giftProgressBar?.progress ?: 50) / max
        val pos = (giftProgressWidth * ratio).toInt() - giftThumbOffset
        if (pos >= 0) {
            giftThumb?.visibility = View.VISIBLE
            giftThumb?.layoutParams?.let {
                if (it is ViewGroup.MarginLayoutParams) {
                    it.marginStart = giftProgressMarginStart + pos
                }
                giftThumb?.layoutParams = it
            }
        } else {
            giftThumb?.visibility = View.INVISIBLE
        }
    }
}
