/*
 * Runs the screen of a voice room: seats, chat list, banners, the top bar, the input bar and the
 * gift flight animations. attachView must run first, because it binds every lateinit view field
 * from the given layout and registers this object as the click listener for most of them. After
 * that, the room core and presenter push state in through the IGameView overrides, and user clicks
 * come back through onClick and onItemClick into KRoomJNI, KRoomCore and KRoomPresenter. Gifts go
 * through giftQueue to giftRunnable on BgHandler, then through playGiftOnSeat into swoopAniView;
 * pendingAnimCount caps concurrent flights at 8, and animEndRunnable releases a slot and runs the
 * queue again. destroy sets isDestroyed, which every posted runnable checks before it touches
 * views or reposts.
 */
package com.telletor.kroom.ui

import com.tencent.imsdk.v2.V2TIMMessage
import com.telletor.base.ui.adapter.BaseRecyAdapter
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.OverScroller
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.base.ait.AitManager
import com.telletor.base.ait.AitUser
import com.telletor.image.LoadListener
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.entity.ActiveStatusInfo
import com.telletor.kroom.entity.CharmInfo
import com.telletor.kroom.entity.FanCallConfInfo
import com.telletor.kroom.entity.XiaoyinStatus
import com.telletor.kroom.game.HeartbeatCore
import com.telletor.kroom.game.IGame
import com.telletor.kroom.ui.adapter.BannerAdatper
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.telletor.kroom.ui.adapter.KroomSeatsAdapter
import com.telletor.kroom.ui.fragment.ActRuleFragment
import com.telletor.kroom.ui.fragment.ActivityGameFragment
import com.telletor.kroom.ui.fragment.KRoomFragment
import com.telletor.kroom.ui.view.RoomUserQueueView
import com.telletor.kroom.ui.view.ShowGift
import com.telletor.utils.BgHandler
import com.telletor.view.CenterAlignImageSpan
import com.telletor.view.PrecomputedTextView
import com.telletor.view.guideview.Guide
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.agora.RadioImpl
import com.quavovo.hsing.dialog.RoomChatDialogFragment
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.ui.face.Face
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.utils.LimitArrayList
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.ContinuousGiftView
import com.quavovo.hsing.views.RoundImageView
import com.quavovo.hsing.views.RoundImageView1
import com.quavovo.hsing.views.WrapContentGridLayoutManager
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import com.quavovo.hsing.views.banner.BannerView

import io.agora.rtc2.IRtcEngineEventHandler

import java.lang.ref.WeakReference
import java.util.Collections

/**
 * Acts as the room's view interface, the single click listener for the room buttons, the seat
 * adapter's item listener and an IM message callback. One instance serves one KRoomFragment, which
 * it reaches through koomView.
 */
open class GameView(fragment: KRoomFragment) : IGameView, View.OnClickListener,
    KroomSeatsAdapter.OnItemClickListener, ImUtil.MsgCallback {


    /**
     * The host fragment seen through IKoomView. It supplies tips, dialogs and the activity, and
     * its isActive and isLoadingShown flags decide whether a dequeued gift is played at all.
     */
    val koomView: IKoomView = fragment
    lateinit var gameViewFrame: FrameLayout
    lateinit var seatLayout: RelativeLayout
    /**
     * Created on the first showSeatView call and reused after that; reset2 dismisses it.
     */
    var magicGiftPopu: MagicGiftPopu? = null
    /**
     * Inflated from vsLuckyBag only when a bag with position > 0 first appears. Once it is
     * non-null, every onGameReset updates it, hiding it when the bag is gone.
     */
    var luckyBagControl: LuckyBagControl? = null
    /**
     * Set by showHornInput. While true, the send button posts the text to the horn endpoint
     * instead of the room chat. Each send and each resetInputState clear it.
     */
    var isHornMode = false
    /**
     * Position handed to showAtUser. A nonzero value makes the next send a type "4" system message
     * carrying this position; each send and each resetInputState set it back to 0.
     */
    var aitPosition = 0
    var topOtherActionPopu: TopOtherActionPopu? = null
    lateinit var swoopAniView: SwoopAniView
    lateinit var cpShowView: CpShowView
    lateinit var rootView: ViewGroup
    lateinit var msgView: KRoomMsgView
    lateinit var rankText: PrecomputedTextView
    lateinit var imMsgCountText: TextView
    lateinit var gatherLayout: View
    lateinit var imLayout: View
    lateinit var howToPlayIcon: ImageView
    lateinit var msgIcon: ImageView
    lateinit var giftIcon: ImageView
    lateinit var expressionIcon: ImageView
    lateinit var gameTimer: Chronometer
    lateinit var applyMicIcon: ImageView
    lateinit var sayStateIcon: ImageView
    lateinit var sendTextIcon: ImageView
    lateinit var topOneAvatar: RoundImageView
    lateinit var topTwoAvatar: RoundImageView
    lateinit var topThreeAvatar: RoundImageView
    lateinit var topOneCrown: ImageView
    lateinit var topTwoCrown: ImageView
    lateinit var topThreeCrown: ImageView
    lateinit var collectIcon: ImageView
    lateinit var memberIcon: ImageView
    lateinit var shareIcon: ImageView
    lateinit var inputLayout: LinearLayout
    lateinit var inputBar: RelativeLayout
    lateinit var moreDotView: View
    lateinit var roomAvatar: RoundImageView1
    lateinit var seatsRecyclerView: RecyclerView
    lateinit var seatLayoutManager: WrapContentGridLayoutManager
    lateinit var seatsAdapter: KroomSeatsAdapter<*>
    lateinit var roomLayout: RelativeLayout
    lateinit var roomIdText: TextView
    lateinit var gatherIcon: ImageView
    lateinit var gatherCountText: TextView
    lateinit var applyCountText: TextView
    lateinit var topMoreInfoLayout: View
    lateinit var topLayout: View
    lateinit var userQueueView: RoomUserQueueView
    lateinit var continuousGiftView: ContinuousGiftView
    lateinit var popularityText: PrecomputedTextView
    lateinit var msgLayout: RelativeLayout
    lateinit var msgExpand: View
    lateinit var topicText: TextView
    lateinit var roomInput: EditText
    lateinit var bannerView: BannerView
    lateinit var bannerAdapter: BannerAdatper
    /**
     * Read with a non-null assertion when the heartbeat mark of an occupied seat is clicked.
     */
    var currentGame: IGame<*>? = null
    /**
     * Height of seatLayout, refreshed by LayoutListener on every layout pass. It is the largest
     * top margin the message layout may take and the divisor of its background alpha; while it is
     * 0, the alpha update is skipped.
     */
    var scrollRange = 0
    /**
     * Drives scrollRunnable. It is aborted on any touch-down in the message list, in reset2, and
     * when scrollRunnable finds the view destroyed.
     */
    var scroller: OverScroller? = null

    /**
     * Inflated once from vsGameStart by updateGameStart, which is also the only place that assigns
     * gameTimer. While this is null, gameTimer is unbound.
     */
    var gameStartLayout: View? = null
    var showGift: ShowGift? = null
    var guide: Guide? = null

    /**
     * Grown by onNewMessages while the loading view is shown, and set back to 0 by each
     * PendingMsgRunnable.
     */
    var pendingMsgCount: Int = 0

    /**
     * Set first thing in destroy. Runnables already queued on BgHandler or on a view can still run
     * afterwards, so each of them checks this before touching views or posting again.
     */
    var isDestroyed = false

    /**
     * Plays one frame of the message-layout slide. It copies the scroller's currY into msgLayout's
     * top margin, fades the background, and reposts itself for the next animation frame until the
     * scroller finishes, then scrolls the chat to the newest message.
     */
    val scrollRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isDestroyed) {
                scroller?.abortAnimation()
                return
            }
            // Needs scroller to be set before this runnable is posted. isDestroyed is checked
            // first, so a destroyed view stops the animation instead of changing layout params
            // again.
            if (scroller!!.computeScrollOffset()) {
                val rlp = msgLayout.layoutParams as ViewGroup.MarginLayoutParams
                rlp.topMargin = scroller!!.currY

                msgLayout.layoutParams = rlp
                val drawable = msgLayout.background
                if (drawable != null && scrollRange > 0) {
                    // Alpha falls linearly from 200 at margin 0 to 70 at full range. With
                    // scrollRange 300 and margin 150: 150*130/300 = 65, so the alpha is 135.
                    drawable.alpha = 200 - rlp.topMargin * 130 / scrollRange
                }
                ViewCompat.postOnAnimation(msgLayout, this)
            } else {
                msgView.scrollToLatest(false)
            }
        }
    }

    /**
     * FIFO of gifts waiting for a flight animation. showGiftAnimation fills it and each
     * giftRunnable run takes one item. Null entries are allowed and are dropped when dequeued.
     */
    val giftQueue = ArrayList<GiftInfo?>()
    /**
     * Number of flights counted as started and not yet ended. While it is 8 or more, giftRunnable
     * leaves the queue alone. animEndRunnable lowers it, clamped at 0; reset2 zeroes it.
     */
    var pendingAnimCount: Int = 0

    /**
     * Takes one queued gift and starts its flights toward the target seats or the queue counter.
     * Any exception is printed and swallowed, so one bad gift does not stop later runs.
     */
    val giftRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                if (isDestroyed) return
                val view = koomView
                // Leaving the item queued here is what lets the repost from animEndRunnable pick
                // it up once a slot frees.
                if (pendingAnimCount >= 8) return
                if (giftQueue.size <= 0) return
                val info = giftQueue.removeAt(0)
                // Unless isLoadingShown and isActive are both true, the dequeued gift is dropped,
                // not put back.
                if (info == null || !view.isLoadingShown || !view.isActive) return
                val owner = info.user
                val gift = info.gift
                // Collects the uids that playGiftOnSeat could not find on any seat. Those flights
                // go to the queue counter view below, or their slots are released.
                val uids = HashSet<Int>()
                if (owner != null && owner.uid > 0) {
                    // Gift type 4 with a known owner flies once to every occupied mic seat and
                    // counts one slot each. The owner's uid itself is not used in that case.
                    if (gift.svga_type == 4) {
                        for (mic in KRoomCore.getInstance().micUsers) {
                            if (mic != null && mic.uid > 0) {
                                pendingAnimCount++
                                playGiftOnSeat(this@GameView, gift, mic.uid, uids)
                            }
                        }
                    } else {
                        pendingAnimCount++
                        playGiftOnSeat(this@GameView, gift, owner.uid, uids)
                    }
                } else {
                    // Same result as Java's String.split: trailing empty parts are dropped
                    val uidsTag = gift.uids.split(",").let { parts ->
                        if (parts.size > 1) parts.dropLastWhile { it.isEmpty() } else parts
                    }
                    // The slots are counted before the flights start, one per part. For example,
                    // "12,34," splits into two parts and adds 2.
                    pendingAnimCount += uidsTag.size
                    for (uid in uidsTag) {
                        playGiftOnSeat(this@GameView, gift, Utils.parseIntSafe(uid), uids)
                    }
                }
                // When the queue counter view is hidden, no flight runs for the uids that were not
                // found, so their counted slots are released at once.
                if (!uids.isEmpty() && topMoreInfoLayout.visibility != View.VISIBLE) {
                    pendingAnimCount -= uids.size
                }
                // Otherwise each such uid gets its own flight to the same counter location. If the
                // counter is not on screen yet (x or y <= 0), that slot is released instead.
                if (!uids.isEmpty() && topMoreInfoLayout.visibility == View.VISIBLE) {
                    val size = uids.size
                    for (i in 0 until size) {
                        val location = IntArray(2)
                        userQueueView.countView.getLocationOnScreen(location)
                        val x = location[0]
                        val y = location[1]
                        if (x > 0 && y > 0) {
                            swoopAniView.addSwoop(gift, x, y, userQueueView.getCountWidth())
                            if (isDestroyed) return
                            // Each started flight schedules animEndRunnable 1700 ms later to free
                            // its slot and restart the queue.
                            BgHandler.handler.postDelayed(animEndRunnable, 1700)
                        } else {
                            pendingAnimCount--
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Posted once per started flight. It frees one slot, guards against going negative, and
     * reposts giftRunnable at once, so the queue drains with up to eight flights in the air.
     */
    val animEndRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isDestroyed) return
            pendingAnimCount--
            if (pendingAnimCount < 0) pendingAnimCount = 0
            BgHandler.postNow(giftRunnable)
        }
    }


    /**
     * A ViewStub can be inflated only once, so the null check keeps later calls from inflating
     * vsGiftShow again.
     */
    open fun inflateGiftShow() {
        if (showGift == null) {
            showGift =
                roomLayout.findViewById<ViewStub>(R.id.vsGiftShow).inflate().findViewById(R.id.kroom_showGift)
        }
    }

    /**
     * Moves the message layout by yoff, clamped to 0..scrollRange, and fades the background with
     * the same formula as scrollRunnable. For example, margin 250 with yoff 80 and range 300 ends
     * at 300.
     */
    open fun moveMsgLayout(yoff: Int) {
        val rmp = msgLayout.layoutParams as ViewGroup.MarginLayoutParams
        var nextTopMargin = rmp.topMargin + yoff

        if (nextTopMargin > scrollRange) nextTopMargin = scrollRange else if (nextTopMargin < 0) nextTopMargin =
            0
        rmp.topMargin = nextTopMargin
        msgLayout.layoutParams = rmp

        val drawable = msgLayout.background
        if (drawable != null && scrollRange > 0) {
            drawable.alpha = 200 - rmp.topMargin * 130 / scrollRange
        }
    }

    override fun setGame(game: IGame<*>) {

    }

    /**
     * Syncs the lucky bag widget with KRoomCore. The widget is inflated only for a bag with
     * position > 0. Once inflated, it shows the position and runs the timer while time remains,
     * and it is hidden when the bag is null or its position is 0 or less.
     */
    override fun onGameReset() {
        val luckyBag = KRoomCore.getInstance().luckyBag
        if ((luckyBag != null && luckyBag.position > 0) || luckyBagControl != null) {
            if (luckyBagControl == null) {
                val vs: View = roomLayout.findViewById<ViewStub>(R.id.vsLuckyBag).inflate()
                luckyBagControl = LuckyBagControl((koomView.activity as BasicActivity), vs)
            }
            luckyBagControl?.let {
                it.info = luckyBag
                val control = it.root
                if (luckyBag != null) {
                    if (luckyBag.position > 0) {
                        control.visibility = View.VISIBLE
                        it.countText.text =
                            luckyBag.position.toString()
                        // expireTime is compared against SystemClock.elapsedRealtime, so it has to
                        // be stored on that clock. The chronometer is started only while the
                        // difference is positive; its base is not set here.
                        val duration: Long =
                            luckyBag.expireTime - SystemClock.elapsedRealtime()
                        val timeChronometer = it.timeChronometer
                        if (duration > 0) {
                            timeChronometer.visibility = View.VISIBLE
                            timeChronometer.start()
                        } else {
                            timeChronometer.visibility = View.GONE
                        }
                    } else {
                        control.visibility = View.GONE
                    }
                } else {
                    control.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Swaps the input bar back to the button row and clears the mention and horn state. The
     * isInitialized checks let this run before attachView has bound the two layouts.
     */
    fun resetInputState() {
        aitPosition = 0
        isHornMode = false
        if (::inputBar.isInitialized && ::inputLayout.isInitialized) {
            inputBar.visibility = View.GONE
            inputLayout.visibility = View.VISIBLE
        }
    }


    /**
     * Stops everything in flight for this view and hides roomLayout. That covers the scroller, the
     * guide, the gift queue with both of its posted runnables, banner autoplay, the
     * continuous-gift animator, the magic gift popup and the gift show. destroy calls it, and
     * hideEmojiPanel shows roomLayout again.
     */
    fun reset2() {
        scroller?.abortAnimation()
        roomLayout.visibility = View.GONE
        guide?.let {
            it.dismiss()
            guide = null
        }
        giftQueue.clear()
        pendingAnimCount = 0
        // Clearing the queue, zeroing the counter and cancelling both runnables together keeps a
        // late animEndRunnable from restarting an emptied queue with a stale count.
        BgHandler.cancel(giftRunnable)
        BgHandler.cancel(animEndRunnable)
        bannerView.stopAutoPlay()
        continuousGiftView.animator?.end()
        magicGiftPopu?.dismissPopup()
        showGift?.reset()

    }

    /**
     * A non-null peer shows the expression and mic-state icons and hides apply-for-mic. A null
     * peer hides both icons and shows apply-for-mic unless the current user canHandle. If
     * peer.propers is null, the mic icon and its tag keep their old values.
     */
    override fun onUserEntered(peer: KRoomUserInfo?) {
        if (peer != null) {
            if (peer.propers != null) {
                val stat = peer.propers.micMuteOp
                // The admin mute flag wins over micMuteOp. The drawable id is also stored as the
                // tag because onClick on ivSayState chooses its action from that tag, so the image
                // and the tag must always change together.
                if (peer.propers.mic_mute_op_admin == 1) {
                    ImageLoader.getInstance()
                        .displayImage(R.drawable.kroom_say_ban, sayStateIcon)
                    sayStateIcon.tag = R.drawable.kroom_say_ban
                } else if (stat == 1) {
                    ImageLoader.getInstance().displayImage(R.drawable.did_not_say, sayStateIcon)
                    sayStateIcon.tag = R.drawable.did_not_say
                } else {
                    ImageLoader.getInstance().displayImage(R.drawable.say, sayStateIcon)
                    sayStateIcon.tag = R.drawable.say
                }
            }
            expressionIcon.visibility = View.VISIBLE
            sayStateIcon.visibility = View.VISIBLE
            applyMicIcon.visibility = View.GONE
        }else{
            expressionIcon.visibility = View.GONE
            sayStateIcon.visibility = View.GONE
            val user=KRoomCore.getCurrentUserInfo()
             if(user != null && user.canHandle()){
                 applyMicIcon.visibility = View.GONE
             }else{
                 applyMicIcon.visibility = View.VISIBLE
             }

        }
    }

    /**
     * Only the number of messages is used, and only while the loading view is shown. Each call
     * posts its own PendingMsgRunnable, which zeroes the count, scrolls to the newest message and
     * shows imMsgCountText.
     */
    override fun onNewMessages(messages: ArrayList<V2TIMMessage>, bottom: Boolean) {
        if (koomView.isLoadingShown) {
            pendingMsgCount += messages.size

            roomLayout.post(PendingMsgRunnable(this))
        }
    }

    /**
     * Appends one message while holding the msgView lock, which updateChatList also takes, so a
     * full reload and an append cannot interleave on messages. submitList receives a copy, so
     * later appends do not change the list being diffed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun showMessage(msg: MsgItem?) {
        val view = msgView
        synchronized(view) {
            if (msg != null) {
                val size = view.messages.size
                view.messages.add(msg)
                val currSize = view.messages.size
                // The adapter diffs the new list on a background thread: once it holds this message,
                // if the add did not grow messages by exactly one, the list jumps straight to the
                // last item and the mention hint is hidden. Otherwise onNewMessage decides whether
                // to follow or to count the message as unread.
                view.adapter.submitList(ArrayList(view.messages)) {
                    if (size + 1 != currSize) {
                        view.userScrolling = false
                        view.msgList.scrollToPosition(currSize - 1)
                        view.aitMsgText.visibility = View.GONE
                    } else {
                        view.onNewMessage(false)
                    }
                }
                // Messages of sub type 15 carry the mentioned users in extra
                if (15 == msg.subType && !msg.isRead) {
                    msg.isRead = true
                    // A mention of the current user is recorded only when the adapter already
                    // holds more than 10 items. The position comes from the adapter's count at
                    // this moment, and the first matching user ends the scan.
                    if (view.adapter.itemCount > 10) {
                        val aitUsers = msg.extra as List<AitUser>?
                        if (aitUsers != null) {
                            for (user in aitUsers) {
                                if (ArbChatApplication.instance.uid.toString() == user.userId) {
                                    view.aitPositions.add(view.adapter.itemCount - 1)
                                    view.aitMsgText.visibility = View.VISIBLE
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Role 200 makes the topic clickable, which opens the topic editor through onClick, and picks
     * the matching hint. Any other role removes the listener and hides the apply count. The member
     * icon's selection follows isMember(role).
     */
    override fun onSeatSelected(role: Int) {
        topicText.setOnClickListener(if (role == 200) this else null)
        topicText.hint =
            ArbChatApplication.getResString(if (role == 200) R.string.topic_not else R.string.kroom_topic_not_audience)
        if (role != 200) applyCountText.visibility = View.GONE
        memberIcon.isSelected = KRoomUserInfo.isMember(role)
    }

    /**
     * Locked swaps the collect icon for the member icon, selected when the current user's role is
     * admin. The catch swallows the failure when there is no current user, which leaves the icon
     * visible with its selection unchanged.
     */
    override fun setLocked(locked: Boolean) {
        if (locked) {
            collectIcon.visibility = View.GONE
            try {
                memberIcon.visibility = View.VISIBLE
                memberIcon.isSelected = KRoomUserInfo.isAdmin(KRoomCore.getCurrentUserInfo()!!.role)
            } catch (e: Exception) {
            }

        } else {
            collectIcon.visibility = View.VISIBLE
            memberIcon.visibility = View.GONE
        }
    }

    /**
     * Fills the top bar from room. The medal is loaded asynchronously and set by MedalLoadListener
     * as the start drawable of the id text; with no medal, the old drawable is cleared right away.
     */
    override fun setRoomInfo(room: KRoom) {
        ImageLoader.getInstance().displayImage(room.pic_url, roomAvatar)
        roomIdText.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.room_id), room.rid)
        val levelInfo = room.levelInfo
        if (levelInfo != null && !Utils.isBlank(levelInfo.medal)) {
            ImageLoader.getInstance().load(levelInfo.medal,
                ImageOptions(ImageOptions.Builder().apply {
                    fallbackRes = ViewUtil.medalWidth
                    emptyRes = ViewUtil.medalHeight
                }),
                MedalLoadListener(this))
        } else {
            roomIdText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
        }
        val currentUserInfo = KRoomCore.getCurrentUserInfo()
        val uid = ArbChatApplication.instance.uid
        // The owner always sees the member icon. Others see it only when room.collect is 1, and
        // the collect icon otherwise. Both member branches require a current user, because its
        // role is read with a non-null assertion.
        if (room.owner != uid) {
            when (room.collect) {
                1 -> {
                    collectIcon.visibility = View.GONE
                    memberIcon.visibility = View.VISIBLE
                    memberIcon.isSelected = KRoomUserInfo.isMember(currentUserInfo!!.role)
                }
                else -> {
                    collectIcon.visibility = View.VISIBLE
                    memberIcon.visibility = View.GONE
                }
            }
        } else {
            collectIcon.visibility = View.GONE
            memberIcon.visibility = View.VISIBLE
            memberIcon.isSelected = KRoomUserInfo.isMember(currentUserInfo!!.role)
        }
        val topic = room.talkTopic
        topicText.text = topic
        topicText.visibility = View.VISIBLE
        // Editing the topic is allowed only to a current user who canHandle; everyone else gets no
        // listener and the audience hint.
        val canHandle = currentUserInfo != null && currentUserInfo.canHandle()
        topicText.setOnClickListener(if (canHandle) this else null)
        topicText.hint =
            ArbChatApplication.getResString(if (canHandle) R.string.topic_not else R.string.kroom_topic_not_audience)
    }

    /**
     * Status 2 of the active event hides the gather layout, because updateGameStart shows the game
     * bar then. Otherwise the layout is shown only when display is 1 and the user is the owner or
     * the call is on (status 1).
     */
    override fun showFanCall(fanCallConf: FanCallConfInfo) {
        if (KRoomCore.getInstance().activeStatus.status == 2) {
            gatherLayout.visibility = View.GONE
            return
        }
        val userInfo = KRoomCore.getCurrentUserInfo()
        if (fanCallConf.display == 1) {
            if (userInfo != null && (userInfo.isOwner || fanCallConf.status == 1)) {
                gatherIcon.isSelected = fanCallConf.status == 1
                if (fanCallConf.status == 1) {
                    val layoutParams =
                        gatherCountText.layoutParams as ViewGroup.MarginLayoutParams
                    val cnt = fanCallConf.fansCnt
                    // The end margin shrinks as the count gets longer: 150 gives 7 dp, 50 gives 10
                    // dp and 5 gives 13 dp.
                    layoutParams.marginEnd = ViewUtil.dp2px(
                        (if (cnt > 100) 7 else if (cnt > 10) 10 else 13).toFloat()
                    )
                    gatherCountText.layoutParams = layoutParams
                    gatherCountText.text = fanCallConf.fansCnt.toString()
                } else {
                    gatherCountText.text = ""
                }
                // Only the hidden-to-visible change schedules FanCallHideRunnable, which hides the
                // layout again after 1500 ms. Updates that arrive while it is visible only change
                // the count.
                if (gatherLayout.visibility != View.VISIBLE) {
                    gatherLayout.visibility = View.VISIBLE
                    gatherLayout.postDelayed(FanCallHideRunnable(this), 1500)
                }
            } else {
                gatherLayout.visibility = View.GONE
            }
        } else {
            gatherLayout.visibility = View.GONE
        }
    }

    override fun dismissDialogs() {
        if (::msgView.isInitialized) {
            msgView.scrollToLatest(true)
        }

    }
    /**
     * Keeps the activity status as the first banner item. An existing ActiveStatusInfo at index 0
     * is removed on status 3 or theme 13. When none is there, it is inserted for status 0, 1 or 2
     * unless the theme is 13. The banner is hidden when it ends up empty.
     */
    override fun onPlayStarted() {
        val adapter = bannerAdapter
        val info = KRoomCore.getInstance().activeStatus
        val data = adapter.data
        if (data.size > 0 && data[0] is ActiveStatusInfo) {
            if (info.status == 3 || info.themeType == 13) {
                data.removeAt(0)
            }
        } else if (info.themeType != 13) {
            val status = info.status
            if (status == 0 || status == 1 || status == 2) {
                data.add(0, info)
            }
        }
        adapter.notifyDataSetChanged()
        bannerView.visibility = if (bannerAdapter.itemCount <= 0) View.GONE else View.VISIBLE
        updateGameStart()
    }


    /**
     * Ignored unless the current user may speak. After 200 ms, AtUserRunnable opens the input and
     * appends the mention, and the stored position makes the next send a type "4" message.
     */
    override fun showAtUser(user: AitUser?, position: Int) {
        if (!KRoomCore.getInstance().canSpeak()) {
            return
        }
        aitPosition = position
        roomInput.postDelayed(AtUserRunnable(this, user), 200)
    }

    /**
     * Gift type 4 is always queued for seat flights. Other gifts may first get the full-screen
     * show (hide_window != 1), and they are queued only when resource_url is empty and source is
     * not 3. Every queued call posts giftRunnable once, which takes one item.
     */
    override fun showGiftAnimation(count: Int, gift: GiftBean, from: KRoomUserInfo?, to: KRoomUserInfo?) {
        if (gift.svga_type == 4) {
            giftQueue.add(GiftInfo(to, gift))
        } else {
            if (gift.hide_window != 1) {
                inflateGiftShow()
                showGift!!.show(gift, from, to)
            }
            if (!TextUtils.isEmpty(gift.resource_url) || gift.source == 3) {
                return
            }
            giftQueue.add(GiftInfo(to, gift))
        }
        if (isDestroyed) {
            return
        }
        BgHandler.handler.post(giftRunnable)
    }

    override fun onStop() {

    }

    /**
     * Type 1 shows the muted message icon unless the current user canHandle; any other type
     * restores the normal icon.
     */
    override fun updateGiftCount(type: Int) {
        if (type == 1) {
            val currentUserInfo = KRoomCore.getCurrentUserInfo()
            ImageLoader.getInstance().displayImageWithOptions(
                if (currentUserInfo == null || !currentUserInfo.canHandle()) R.drawable.kroom_bottom_msg_no else R.drawable.kroom_image_msg,
                msgIcon,
                ImageOptions.noPlaceholderOptions)
        } else {
            ImageLoader.getInstance().displayImageWithOptions(
                R.drawable.kroom_image_msg, msgIcon, ImageOptions.noPlaceholderOptions)
        }
    }

    /**
     * A count of 3 shows the formatted text; 0 or less hides it.
     */
    override fun updateSeatCount(reqSize: Int) {
        applyCountText.text = Utils.formatArgs(
            ArbChatApplication.getResString(R.string.kroom_num_apply_for_mic), reqSize.toString())
        applyCountText.visibility = if (reqSize <= 0) View.GONE else View.VISIBLE
    }

    override fun updateRankList(rankType: Int, rankCategory: Int, rankList: List<*>?, rankNum: Int) {

    }

    /**
     * Shows the magic gift popup of a seat. Any open popup is dismissed first. A new one is shown
     * only when the seat has a magic gift that is not whole-seat and an anchor exists. Any
     * exception is swallowed, so a failure can leave the popup half filled.
     */
    override fun showSeatView(seatUid: Int, anchor: View?) {
        if (magicGiftPopu == null) {
            magicGiftPopu = MagicGiftPopu(koomView.activity)
        }
        magicGiftPopu!!.dismissPopup()
        val popu = magicGiftPopu!!
        val info = KRoomCore.getInstance().getMagicGift(seatUid)
        if (info != null && anchor != null && !info.wholeSeat) {
            try {
                popu.nameView.text = info.gift.name
                popu.userNameView.text = Utils.formatArgs(
                    ArbChatApplication.getResString(R.string.num_give_away), info.from.name)
                popu.userInfoLayout.tag = info.from.uid
                ImageLoader.getInstance().displayImage(info.from.propers.avatar, popu.avatarView)
                // The old countdown is cancelled before a new one starts, so a stale timer cannot
                // overwrite the text or dismiss the new popup.
                val oldTimer = popu.countDownTimer
                if (oldTimer != null) {
                    oldTimer.cancel()
                    popu.countDownTimer = null
                }
                popu.timeView.text = Utils.formatArgs(
                    ArbChatApplication.getResString(R.string.remaining_time_num),
                    DateUtil.formatDuration(info.expire_date_client - SystemClock.elapsedRealtime()))
                // Counts down from expire_date_client minus elapsedRealtime, redrawing the
                // remaining time every second, and dismisses the popup when it finishes.
                val timer: CountDownTimer =
                    object : CountDownTimer(info.expire_date_client - SystemClock.elapsedRealtime(), 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            popu.timeView.text = Utils.formatArgs(
                                ArbChatApplication.getResString(R.string.remaining_time_num),
                                DateUtil.formatDuration(millisUntilFinished))
                        }

                        override fun onFinish() {
                            popu.dismissPopup()
                        }
                    }
                timer.start()
                popu.countDownTimer = timer
                // An anchor not laid out yet has width 0. The popup then waits for the next layout
                // pass, and the listener removes itself so it shows only once.
                if (anchor.width <= 0) {
                    anchor.viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            anchor.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            popu.showAtView(anchor)
                        }
                    })
                } else {
                    popu.showAtView(anchor)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * A null v turns off the speaking indicator on every seat holder. Otherwise only the holder of
     * v.uid is updated: on from volume 28 (30 gives on, 27 gives off).
     */
    override fun updateVolume(v: IRtcEngineEventHandler.AudioVolumeInfo?) {
        val holders = seatsAdapter.holdersByUid
        if (v == null) {
            for (i in 0 until holders.size()) try {
                val holder =
                    holders.valueAt(i) as KroomSeatsAdapter.RadioSeatsViewHolder?
                if (holder != null) {
                    seatsAdapter.updateYinbo(holder, false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            val holder = holders.get(v.uid) as KroomSeatsAdapter.RadioSeatsViewHolder?
            if (holder != null) {
                seatsAdapter.updateYinbo(holder, v.volume >= 28)
            }
        }
    }

    override fun updateXiaoyinStatus(s: XiaoyinStatus?) {

    }

    /**
     * enabled is passed straight through as the indicator state of the current user's own seat;
     * errors are swallowed.
     */
    override fun setMuted(enabled: Boolean) {
        val adapter = seatsAdapter
        try {
            val holder = adapter.holdersByUid.get(ArbChatApplication.instance.uid) as KroomSeatsAdapter.RadioSeatsViewHolder?
            if (holder != null) {
                adapter.updateYinbo(holder, enabled)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Replaces all of the adapter's seat data and rebinds every row.
     */
    override fun updateMicUsers(arr: Array<KRoomUserInfo?>, colorArray: IntArray, counterMode: Int, charmInfo: SparseArray<*>) {
        val adapter = seatsAdapter
        adapter.seatUsers = arr
        adapter.seatFlags = colorArray
        adapter.counterMode = counterMode
        adapter.charmInfos = charmInfo
        adapter.notifyDataSetChanged()
    }

    /**
     * needUpdateAll only toggles the counter text on the laid-out children, visible in counter
     * mode 1. Otherwise, in mode 1, each charm whose uid has a holder is rebound with a fresh "x"
     * icon span. All errors are swallowed.
     */
    override fun updateUserList(mode: Int, info: SparseArray<*>, needUpdateAll: Boolean) {
        val adapter = seatsAdapter
        try {
            adapter.counterMode = mode
            adapter.charmInfos = info
            if (needUpdateAll) {
                for (i in 0 until adapter.itemCount) {
                    val recyclerView = adapter.recyclerView
                    val holder =
                        recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as KroomSeatsAdapter.RadioSeatsViewHolder?
                    if (holder != null && holder.bindingAdapterPosition >= 0) {
                        holder.counterText.visibility = if (adapter.counterMode == 1) View.VISIBLE else View.GONE
                    }
                }
            } else if (mode == 1) {
                val size = info.size()
                for (i in 0 until size) {
                    val charm = info.valueAt(i) as CharmInfo?
                    if (charm != null) {
                        val holder =
                            adapter.holdersByUid.get(charm.uid) as KroomSeatsAdapter.RadioSeatsViewHolder?
                        if (holder != null) {
                            val builder = SpannableStringBuilder.valueOf("x")
                            // Each span gets its own copy from constantState, so setting bounds
                            // does not change the shared counter icon.
                            val drawable: Drawable = adapter.counterIcon.constantState!!.newDrawable()
                            drawable.setBounds(0, 0, adapter.counterIcon.intrinsicWidth,
                                adapter.counterIcon.minimumHeight)
                            builder.setSpan(CenterAlignImageSpan(drawable), 0, builder.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            adapter.bindCharm(holder, builder, charm)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Handles a click on a seat. An empty seat is locked, refused, joined or switched to,
     * depending on the user and mic mode. An occupied seat dispatches on which of its views was
     * clicked.
     */
    override fun onItemClick(position: Int, root: View) {
        resetInputState()
        val room: KRoom = KRoomCore.getInstance().ensureRoom() ?: return
        val arr: Array<KRoomUserInfo?> = KRoomCore.getInstance().micUsers ?: return
        val seat = arr[position]
        val currentUserInfo = KRoomCore.getCurrentUserInfo()
        val seatsView = koomView

        // Users who canHandle always toggle the lock of an empty seat. Others get a tip when
        // isMicOpen reports the seat, and seat 0 is refused except in game types 8, 9 and 10.
        if (seat == null) {
            if (currentUserInfo != null && currentUserInfo.canHandle()) {
                seatsView.setSeatLocked(position, false)
                return
            }
            if (KRoomCore.getInstance().isMicOpen(position, false)) {
                seatsView.showTip(ArbChatApplication.getResString(R.string.kroom_seat_locked))
                return
            }

            val game: IGame<*> = KRoomCore.getInstance().game
            if(position == 0 && game.gameType != 8 && game.gameType != 9 && game.gameType != 10){
                seatsView.showTip(ArbChatApplication.getResString(R.string.not_admin_tip))
                return
            }

            var currentUserSeatPosition = -1
            for (i in arr.indices) {
                if (arr[i] != null && arr[i]!!.uid == ArbChatApplication.instance.uid) {
                    currentUserSeatPosition = i
                    break
                }
            }
            val name = ReportUtil.appName
            // In mic mode 0 a user not yet seated joins directly and a seated user switches seats.
            // Any other mode goes through showSeatAnimation with the current and target positions.
            if (room.micMode == 0) {
                if (currentUserSeatPosition == -1) {
                    KRoomJNI.joinMic(ArbChatApplication.instance.uid, position, 0, 0)
                } else {
                    var hasRelation = false
                    val game1: IGame<*> = KRoomCore.getInstance().game
                    if(game1.gameType == 8 && game1.gameState == 3){
                        if (currentUserSeatPosition >= 0) {
                            // Seats form pairs by integer division: seat 5 belongs to pair 2. An
                            // entry of 1 at that index of roomLinkList makes the switch wait for
                            // the confirmation dialog.
                            val cur = currentUserSeatPosition / 2
                            game1 as HeartbeatCore
                            val relations: List<Int> = Collections.unmodifiableList<Int>(game1.roomLinkList)
                            if (relations.size > cur) {
                                hasRelation = relations[cur] == 1
                            }
                        }
                        if(hasRelation){
                            KRoomPresenter.getInstance().showConfirm(
                                ArbChatApplication.getResString(R.string.heart_relationship_will_be_lifted),
                                LiftRelationshipAction(position), NoopAction())
                        }else{
                            KRoomJNI.switchPos(position, 0)
                        }
                    }else{
                        KRoomJNI.switchPos(position, 0)
                    }

                }
            } else {
                seatsView.showSeatAnimation(currentUserSeatPosition, position, 0)
            }
            return
        }
        // On an occupied seat the clicked view decides the action: the avatar opens the user card
        // and the counter opens the charm dialog. A click anywhere else shows the magic gift popup
        // anchored at the avatar.
        if (root.id == R.id.kroom_heartbeat_mark) {
            if(currentGame!!.gameType == 8 && seat.uid != ArbChatApplication.instance.uid && KRoomCore.getInstance().isOnMic){
                currentGame as HeartbeatCore
                ArbChatApplication.instance.uid
                throw NullPointerException()
            }
            return

        } else if (root.id == R.id.briv_user_avater) {
            koomView.showUserCard(seat)
                return
        } else if (root.id == R.id.tvCounterCount) {
            KRoomPresenter.getInstance().showCharmDialog(seat.uid)
            return

        }
        val anchor = root.findViewById<View>(R.id.briv_user_avater) ?: return
        showSeatView(seat.uid, anchor)
    }

    override fun showNotice(arg1: Int, arg2: String,arg3:Boolean) {

    }

    /**
     * The two positions are ordered first, and the pair 3 and 4 is skipped. isOffMic is true when
     * one side is at most 3 and the other above it: (5, 2) becomes (2, 5) and gives true, while
     * (1, 2) gives false. The CP effect is posted on its container.
     */
    override fun updateSeatState(arg1: Int, arg2: Int) {
        var p1 = arg1
        var p2 = arg2
        if (p1 > p2) {
            val tmp = p1
            p1 = p2
            p2 = tmp
        }
        if (p1 == 3 && p2 == 4) {
            return
        }
        val isOffMic = p1 <= 3 && p2 > 3
        // Avatars are looked up by child index in the seat list; if either is missing, no effect
        // runs.
        val avatar1:View?= seatsAdapter.recyclerView?.getChildAt(p1)?.findViewById(R.id.briv_user_avater)
        val avatar2:View?= seatsAdapter.recyclerView?.getChildAt(p2)?.findViewById(R.id.briv_user_avater)
        if (avatar1 != null && avatar2 != null) {
            val cpView = cpShowView
            val container: View? = cpView.container
            container?.post { cpView.showCp(avatar1, avatar2, isOffMic) }
        }
    }


    override fun getSwoopView(): SwoopAniView = swoopAniView

    /**
     * isDestroyed is set before anything else, so runnables already queued stop early. Then the
     * root view is detached, reset2 runs and the IM callback is removed.
     */
    override fun destroy() {
        isDestroyed = true
        val parent = rootView.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(rootView)
        }
        reset2()
        ImUtil.getInstance().removeCallback(this)

    }

    override fun showFaceEffect(position: Int, face: Face, value: Int) {
        seatsAdapter.playFaceAnimation(position, face, value)
    }

    override fun onSeatLeft(position: Int) {
        if (::msgView.isInitialized) {
            val adapter: RecyclerView.Adapter<*>? = msgView.adapter
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Dispatches clicks by view id. Every path ends with exactly one trackViewOnClick call, either
     * at the end or just before an early return.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // imLayout stays selected while the chat dialog is open. Any previous chat dialog held
            // by the presenter is dismissed first, and the new dialog's dismiss listener clears
            // the selection.
            R.id.flImLayout -> {
                imLayout.isSelected = true
                val presenter = KRoomPresenter.getInstance()
                val activity = presenter.hostActivity
                if (!presenter.isActivityInvalid()) {
                    presenter.roomChatFragment?.let {
                        it.dismissAllowingStateLoss()
                        presenter.roomChatFragment = null
                    }
                    val fragment = RoomChatDialogFragment()
                    presenter.roomChatFragment = fragment
                    fragment.dismissListener = DialogInterface.OnDismissListener { imLayout.isSelected = false }
                    fragment.show(activity.supportFragmentManager, "chat")
                }
            }
            R.id.ivGameRule -> {
                val presenter = KRoomPresenter.getInstance()
                val activity = presenter.hostActivity
                if (!presenter.isActivityInvalid()) {
                    presenter.actRuleFragment?.let {
                        it.dismissAllowingStateLoss()
                        presenter.actRuleFragment = null
                    }
                    val fragment = ActRuleFragment()
                    presenter.actRuleFragment = fragment
                    fragment.show(activity.supportFragmentManager, "act_rule")
                }
            }
            // The how-to-play dialog opens only while the fragment is active, but the click is
            // reported either way.
            R.id.ivHowToPlay -> {
                val activity = koomView.activity
                if (koomView.isActive) {
                    ActivityGameFragment().show(
                        activity.supportFragmentManager,
                        ""
                    )
                }
                SensorsReport.Builder("app_game_click").build().track2()
            }
            // Opens the text input. aitPosition is cleared, so the message goes out as plain chat
            // or with inline mentions, and focus is requested 180 ms later.
            R.id.ivMsg -> {
                if (!KRoomCore.getInstance().canSpeak()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                InputMethodUtils.showSoftInput2(roomInput)
                inputBar.visibility = View.VISIBLE
                inputLayout.visibility = View.GONE
                aitPosition = 0
                inputLayout.postDelayed(ShowInputRunnable(this), 180)
            }
            R.id.ivRoomMember -> {
                KRoomPresenter.getInstance().showMemberShip()
            }
            // Reads the tag that onUserEntered set. An admin ban only shows a tip; did_not_say
            // unmutes the local mic and reports 0; say mutes it and reports 1. The icon itself is
            // not changed here.
            R.id.ivSayState -> {
                val tag = view.tag
                if (tag != null && tag is Int) {
                    if (tag == R.drawable.kroom_say_ban) {
                        koomView.showTip(ArbChatApplication.getResString(R.string.kroom_mic_ban_admin))
                    } else if (tag == R.drawable.did_not_say) {
                        RadioImpl.getInstance().muteMic(false)
                        KRoomJNI.mute(ArbChatApplication.instance.uid, 0)
                    } else if (tag == R.drawable.say) {
                        RadioImpl.getInstance().muteMic(true)
                        KRoomJNI.mute(ArbChatApplication.instance.uid, 1)
                    }
                }
            }
            // Needs loaded seats and a room. In a nonzero mic mode, users who cannot handle get
            // showSeatAnimation(-1, -1, 0); everyone else joins at position -1.
            R.id.iv_apply_for_mic -> {
                if (seatsAdapter.seatUsers == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                val currentUserInfo = KRoomCore.getCurrentUserInfo()
                val room = KRoomCore.getInstance().ensureRoom()
                if (room == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                val name = ReportUtil.appName
                if (room.micMode != 0 && (currentUserInfo == null || !currentUserInfo.canHandle())) {
                    koomView.showSeatAnimation(-1, -1, 0)
                } else {
                    KRoomJNI.joinMic(ArbChatApplication.instance.uid, -1, 0, 0)
                }
            }
            R.id.iv_continuous -> {
                continuousGiftView.animateProgress()
                koomView.refreshRoom()
            }
            R.id.iv_room_bulletin -> {
                koomView.addOverlayView(view)
                val name = ReportUtil.appName
            }
            R.id.iv_room_collect -> {
                koomView.setChatEnabled(!view.isSelected)
                val name = ReportUtil.appName
            }
            R.id.iv_room_exit -> {
                koomView.showGuide()
                val name = ReportUtil.appName
            }
            R.id.iv_room_expression -> koomView.onRoomReady()
            R.id.iv_room_gift -> {
                val name = ReportUtil.appName
                koomView.setOnlineCount(0)
                SensorsReport.Builder("app_giftBoard_entrance").build().track2()
            }
            R.id.iv_room_more -> {
                val name = ReportUtil.appName
                koomView.dismissPanel()
                if (moreDotView.visibility == View.VISIBLE) {
                    moreDotView.visibility = View.GONE
                }
            }
            R.id.iv_room_share -> {
                koomView.showEnterAnimation()
                val name = ReportUtil.appName
            }
            // Horn mode posts the text with the room id to Action/Noble.sendHorn, and the response
            // is ignored. Otherwise the user must be able to speak, and the text goes out as a
            // room system message.
            R.id.iv_send_text -> {
                val msgEditable = roomInput.text
                if (isHornMode) {
                    val roomId = KRoomCore.getInstance().roomId
                    val content = msgEditable.toString()
                    val map = ApiUtils.createRequestMap("Action/Noble.sendHorn")
                    map["rid"] = roomId
                    map["content"] = content
                    HttpsUtils.postWithCallback(map, SendHornCallback())
                } else {
                    if (!KRoomCore.getInstance().canSpeak()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }
                    val name = ReportUtil.appName
                    val aits = msgEditable.getSpans(0, msgEditable.length, AitUser::class.java)
                    // Message types: "4" with the mention position, "1" with inline AitUser spans
                    // and no position, and "0" for plain text. The spans are the ones
                    // AtUserRunnable attaches.
                    if (aitPosition > 0) {
                        if (aits != null && aits.size > 0) {
                            KRoomCore.getInstance().postSystemMessage(
                                aitPosition, roomInput.text.toString(),
                                "4",
                                ArrayList(aits.asList()))
                        } else {
                            KRoomCore.getInstance().postSystemMessage(
                                aitPosition, roomInput.text.toString(), "4", null)
                        }
                    } else {
                        if (aits != null && aits.size > 0) {
                            KRoomCore.getInstance()
                                .postSystemMessage(0, roomInput.text.toString(),
                                    "1", ArrayList(aits.asList()))
                        } else {
                            KRoomCore.getInstance().postSystemMessage(0,
                                roomInput.text.toString(), "0", null)
                        }
                    }
                }
                // Both paths end the same way: mention and horn state cleared, text emptied,
                // keyboard hidden and the button row restored.
                aitPosition = 0
                isHornMode = false
                roomInput.setText("")
                InputMethodUtils.hideSoftInput(roomInput)
                resetInputState()
            }
            R.id.llRoomTop,R.id.riv_room_avatar -> koomView.showEmptyView()
            R.id.llTopThree, R.id.rl_top_three -> {
                koomView.hideLoading()
                val name = ReportUtil.appName
            }
            R.id.rlGather -> {
                KRoomPresenter.getInstance().showGather()
                val status = KRoomCore.getInstance().fanCallConf.status
                val name = ReportUtil.appName
            }
            R.id.tvApplyCount -> KRoomPresenter.getInstance()
                .showUserList(0)
            R.id.tvGameTime -> {
                val userInfo = KRoomCore.getCurrentUserInfo()
                // Only the owner gets the top action popup. It is created once and shown at the
                // top center of the activity's decor view.
                if (userInfo != null && userInfo.isOwner) {
                    if (topOtherActionPopu == null) {
                        topOtherActionPopu = TopOtherActionPopu(koomView.activity)
                    }
                    val popu = topOtherActionPopu!!
                    popu.popupWindow.showAtLocation(popu.activity.window.decorView,
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, ViewUtil.popupTopOffset)
                }
            }
            R.id.tv_room_rank_text -> {
                koomView.onPaused()
                val name = ReportUtil.appName
            }
            R.id.tv_room_topic -> KRoomPresenter.getInstance().showTopicEdit()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun onRoomReady() {

    }

    /** The turntable and lucky 777 of the radio room; this layout has neither. */
    override fun onRoomClosed() {}

    override fun refreshSeats() {}

    /**
     * Empties the list, the adapter and the unread counter; does nothing before attachView.
     */
    override fun clearMessages() {
        if (::msgView.isInitialized) {
            msgView.messages.clear()
            msgView.adapter.submitList(ArrayList(msgView.messages))
            msgView.unreadCount = 0
        }
    }

    fun onPaused() {

    }

    /**
     * The two tasks run only while roomLayout is shown, that is, between hideEmojiPanel and
     * reset2.
     */
    override fun onResume() {
        if (roomLayout.visibility == View.VISIBLE) {
            ThreadPool.getInstance().executeShort(PreloadTask())
            ThreadPool.getInstance().executeShort(LoadGameTask(this))
        }
    }

    /**
     * Like the message button, but sets horn mode so the next send goes to the horn endpoint, and
     * requests focus after 200 ms.
     */
    override fun showHornInput() {
        isHornMode = true
        InputMethodUtils.showSoftInput2(roomInput)
        inputBar.visibility = View.VISIBLE
        inputLayout.visibility = View.GONE
        roomInput.postDelayed(FocusRunnable(this), 200)
    }

    /**
     * Binds every lateinit view and wires the listeners; nothing else here may run before it. An
     * existing seat adapter is kept across calls. If the swoop and CP views cannot be created on
     * the activity's content frame, the failure is swallowed and they stay unbound.
     */
    override fun attachView(view: ViewGroup) {
        rootView = view
        msgLayout = view.findViewById(R.id.rlMsgLayout)
        msgExpand = view.findViewById(R.id.msgExpand)
        gameViewFrame = view.findViewById(R.id.ffGameView)
        roomLayout = rootView.findViewById(R.id.rlRoomLayout)
        // The message view gets its hint labels, list, adapter and scroll and touch listeners. The
        // adapter's item listener clears mention positions as rows are clicked.
        val messageView = KRoomMsgView(koomView)
        msgView = messageView
        val layout = roomLayout
        messageView.newMsgText = layout.findViewById<TextView>(R.id.new_msg_tv)
        messageView.newMsgText.setOnClickListener(messageView)
        messageView.aitMsgText = layout.findViewById<TextView>(R.id.tvAitMsg)
        messageView.aitMsgText.text = ArbChatApplication.getResString(R.string.ait_you)
        messageView.aitMsgText.setOnClickListener(messageView)
        messageView.msgList = layout.findViewById<RecyclerView>(R.id.listview)
        messageView.msgList.isVerticalFadingEdgeEnabled = true
        messageView.msgList.setFadingEdgeLength(60)
        messageView.msgList.setHasFixedSize(true)
        messageView.adapter = KroomMsgAdapter()
        messageView.msgList.layoutManager = WrapContentLinearLayoutManager()
        messageView.msgList.setHasFixedSize(true)
        messageView.msgList.adapter = messageView.adapter
        messageView.adapter.onItemClickListener = MsgItemClickListener(messageView, layout)
        messageView.msgList.addOnScrollListener(MsgScrollListener(messageView))
        messageView.msgList.addOnItemTouchListener(MsgTouchListener(messageView))
        rankText = roomLayout.findViewById(R.id.tv_room_rank_text)
        rankText.setOnClickListener(this)
        imMsgCountText = roomLayout.findViewById(R.id.tvImMsgCount)
        imLayout = roomLayout.findViewById(R.id.flImLayout)
        imLayout.setOnClickListener(this)
        seatLayout = roomLayout.findViewById(R.id.rlSeat)
        topicText = rootView.findViewById(R.id.tv_room_topic)
        rankText.setPrecomputedText(ArbChatApplication.getResString(R.string.no_ranking))
        userQueueView = rootView.findViewById(R.id.ruqv)
        applyCountText = rootView.findViewById(R.id.tvApplyCount)
        applyCountText.setOnClickListener(this)
        expressionIcon = rootView.findViewById<ImageView>(R.id.iv_room_expression).apply {
            setOnClickListener(this@GameView)
            visibility = View.GONE
        }
        applyMicIcon = rootView.findViewById(R.id.iv_apply_for_mic)
        applyMicIcon.setOnClickListener(this)
        sayStateIcon = rootView.findViewById(R.id.ivSayState)
        sayStateIcon.setOnClickListener(this)
        howToPlayIcon = rootView.findViewById(R.id.ivHowToPlay)
        howToPlayIcon.setOnClickListener(this)
        ImageLoader.getInstance()
            .displayImage(R.drawable.kroom_bottom_play, howToPlayIcon)
        topOneAvatar = roomLayout.findViewById(R.id.briv_top_one)
        gatherIcon = roomLayout.findViewById(R.id.ivGather)
        gatherCountText = roomLayout.findViewById(R.id.tvGatherCount)
        topTwoAvatar = roomLayout.findViewById(R.id.briv_top_two)
        topThreeAvatar = roomLayout.findViewById(R.id.briv_top_three)
        topOneCrown = roomLayout.findViewById(R.id.briv_top_one_crown)
        topTwoCrown = roomLayout.findViewById(R.id.briv_top_two_crown)
        topThreeCrown = roomLayout.findViewById(R.id.briv_top_three_crown)
        shareIcon = rootView.findViewById<ImageView>(R.id.iv_room_share).apply {
            setOnClickListener(this@GameView)
        }
        roomAvatar = rootView.findViewById(R.id.riv_room_avatar)
        roomAvatar.setOnClickListener(this@GameView)
        roomAvatar.setBorderWidth(1.0f, Color.parseColor("#CDD0DE"))
        roomIdText = rootView.findViewById(R.id.tv_room_id)
        rootView.findViewById<ImageView>(R.id.iv_room_exit).setOnClickListener(this)
        gatherLayout = rootView.findViewById(R.id.rlGather)
        gatherLayout.setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_room_more).setOnClickListener(this)
        moreDotView = rootView.findViewById(R.id.ivRoomMoreDot)
        moreDotView.visibility = View.GONE
        msgIcon = rootView.findViewById(R.id.ivMsg)
        msgIcon.setOnClickListener(this)
        ImageLoader.getInstance().displayImageWithOptions(
            R.drawable.kroom_image_msg, msgIcon, ImageOptions.noPlaceholderOptions)
        topMoreInfoLayout = rootView.findViewById(R.id.llTopMoreInfo)
        topLayout = rootView.findViewById(R.id.llRoomTop)
        topLayout.setOnClickListener(this)

        // Corner radii are mirrored in RTL layouts, so the large radius stays on the same logical
        // side.
        val isRtl = Utils.isRtlLayout()
        val util = BGUtil.create(topLayout)
        util.applySolidBackground(ArbChatApplication.getResColor(R.color.pure_white_10), 0f, 0, 0)
        util.setCornerRadii2(
            if (isRtl) ViewUtil.smallCornerRadius else ViewUtil.largeCornerRadius,
            if (isRtl) ViewUtil.largeCornerRadius else ViewUtil.smallCornerRadius,
            if (isRtl) ViewUtil.smallCornerRadius else ViewUtil.largeCornerRadius,
            if (isRtl) ViewUtil.largeCornerRadius else ViewUtil.smallCornerRadius)

        rootView.findViewById<ImageView>(R.id.iv_room_bulletin).setOnClickListener(this)
        collectIcon = rootView.findViewById(R.id.iv_room_collect)
        collectIcon.setOnClickListener(this)
        collectIcon.visibility = View.GONE
        memberIcon = rootView.findViewById(R.id.ivRoomMember)
        memberIcon.setOnClickListener(this)
        memberIcon.visibility = View.GONE
        seatsRecyclerView = rootView.findViewById(R.id.rv_seats)
        seatsRecyclerView.setHasFixedSize(true)
        // Keeping an adapter that already exists preserves its holders and data when the layout is
        // attached again.
        if (!::seatsAdapter.isInitialized) {
            seatsAdapter = KroomSeatsAdapter<KroomSeatsAdapter.RadioSeatsViewHolder>(rootView.context)
        }
        seatsAdapter.itemClickListener = this
        seatsRecyclerView.adapter = seatsAdapter
        seatLayoutManager = WrapContentGridLayoutManager(4)
        seatsRecyclerView.layoutManager = seatLayoutManager
        continuousGiftView = rootView.findViewById(R.id.iv_continuous)
        continuousGiftView.setOnClickListener(this)
        rootView.findViewById<View>(R.id.llTopThree).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.rl_top_three).setOnClickListener(this)
        inputBar = rootView.findViewById(R.id.rl_input)
        popularityText = rootView.findViewById(R.id.tvPopularity)
        sendTextIcon = rootView.findViewById(R.id.iv_send_text)
        sendTextIcon.setOnClickListener(this)
        // The send button starts disabled; TextWatcherImpl enables it as soon as the input holds
        // text.
        sendTextIcon.isEnabled = false
        roomInput = rootView.findViewById(R.id.edt_room_input)
        AitManager.setup(roomInput)
        roomInput.hint = ArbChatApplication.getResString(R.string.chat_room_input_tip)
        roomInput.imeOptions = EditorInfo.IME_ACTION_SEND
        roomInput.setOnEditorActionListener(EditorActionListener())
        roomInput.addTextChangedListener(TextWatcherImpl())

        giftIcon = rootView.findViewById(R.id.iv_room_gift)
        giftIcon.setOnClickListener(this)

        inputLayout = rootView.findViewById(R.id.ll_room_input)
        bannerView = rootView.findViewById(R.id.bannerView)
        bannerView.setHeightRatio(0.8181818f)
        bannerView.setIndicatorBottomMargin(0.0f)
        bannerAdapter = BannerAdatper()
        bannerView.setAdatper(bannerAdapter)
        bannerAdapter.setOnItemClickListener(BannerClickListener(this))

        // Keeps scrollRange equal to seatLayout's height after every layout pass.
        seatLayout.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener())
        msgView.msgList.addOnItemTouchListener(MsgLayoutTouchListener())
        try {
            val contentView = (koomView.activity.window.decorView.findViewById<View>(
                android.R.id.content)) as FrameLayout
            swoopAniView = SwoopAniView(contentView)
            cpShowView = CpShowView(contentView)
        } catch (e: Exception) {
        }
        // Re-lays out the gift icon after 3 s through a weak reference that skips destroyed views.
        giftIcon.postDelayed(DelayedLayoutRunnable(this), 3000)
    }

    /**
     * Does nothing while not in a room. Status 2 inflates the game bar once, starts its timer and
     * hides the gather and share icons. Any other status restores them through showFanCall and
     * stops the timer when the bar exists.
     */
    fun updateGameStart() {
        if (KRoomCore.getInstance().notInRoom) return
        val status = KRoomCore.getInstance().activeStatus
        if (status.status == 2) {
            if (gameStartLayout == null) {
                gameStartLayout = roomLayout.findViewById<ViewStub>(R.id.vsGameStart).inflate()
                gameStartLayout!!.findViewById<ImageView>(R.id.ivGameRule).setOnClickListener(this)
                gameTimer = gameStartLayout!!.findViewById(R.id.tvGameTime)
                gameTimer.setOnClickListener(this)
                // The listener keeps the status object given at inflation and adds one second to
                // its duration on each tick.
                gameTimer.onChronometerTickListener = ChronometerTickListener(status)
                BGUtil.create(gameTimer)
                    .applyGradientBackground(
                        intArrayOf(
                            Color.parseColor("#805018"),
                            Color.parseColor("#FFA030")
                        ),
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        0, ViewUtil.gameTimeCornerRadius, 0, 0)
            }
            gameTimer.start()
            gatherLayout.visibility = View.GONE
            shareIcon.visibility = View.GONE
            gameStartLayout!!.visibility = View.VISIBLE
        } else {
            showFanCall(KRoomCore.getInstance().fanCallConf)
            shareIcon.visibility = View.VISIBLE
            if (gameStartLayout != null) {
                gameTimer.stop()
                gameStartLayout!!.visibility = View.GONE
            }
        }
    }


    /**
     * Shows the day rank, or the no-rank text when dayRank is 0 or less; in RTL the rank number
     * argument is empty. With two top members the first two avatars and crowns are shown and the
     * third is hidden. A null list leaves them unchanged.
     */
    override fun updateRoomData(room: KRoom, topMembers: ArrayList<*>?, onlineCount: Int) {

        if (room.dayRank > 0) {
            rankText.setPrecomputedText(
                Utils.formatArgs(
                ArbChatApplication.getResString(R.string.daily_rank1), if (Utils.isRtlLayout()) "" else Utils.formatFanCount(room.dayRank)))
        } else {
            rankText.setPrecomputedText(ArbChatApplication.getResString(R.string.no_ranking))
        }
        popularityText.setPrecomputedText(onlineCount.toString())

        if (topMembers != null) {
            if (topMembers.size > 0) {
                ImageLoader.getInstance()
                    .displayImage((topMembers[0] as KRoomUserInfo).propers.avatar, topOneAvatar)
                topOneAvatar.visibility = View.VISIBLE
                topOneCrown.visibility = View.VISIBLE
            } else {
                topOneAvatar.visibility = View.GONE
                topOneCrown.visibility = View.GONE
            }
            if (topMembers.size > 1) {
                ImageLoader.getInstance()
                    .displayImage((topMembers[1] as KRoomUserInfo).propers.avatar, topTwoAvatar)
                topTwoAvatar.visibility = View.VISIBLE
                topTwoCrown.visibility = View.VISIBLE
            } else {
                topTwoAvatar.visibility = View.GONE
                topTwoCrown.visibility = View.GONE
            }
            if (topMembers.size > 2) {
                ImageLoader.getInstance()
                    .displayImage((topMembers[2] as KRoomUserInfo).propers.avatar, topThreeAvatar)
                topThreeAvatar.visibility = View.VISIBLE
                topThreeCrown.visibility = View.VISIBLE
            } else {
                topThreeCrown.visibility = View.GONE
                topThreeAvatar.visibility = View.GONE
            }
        }

    }

    /**
     * Replaces the queue list. A null list shows "0"; otherwise setUserCount sets the count.
     */
    @Suppress("UNCHECKED_CAST")
    override fun updateSeatList(count: Int, peers: ArrayList<*>?) {
        val queueView = userQueueView
        queueView.userList.clear()
        if (peers == null) {
            queueView.countView.text = "0"
            queueView.queueAdapter.notifyDataSetChanged()
        } else {
            queueView.userList.addAll(peers as Collection<KRoomUserInfo>)
            queueView.queueAdapter.notifyDataSetChanged()
            queueView.setUserCount(count)
        }
    }

    /**
     * Replaces the whole chat under the msgView lock and recomputes mention positions from
     * scratch. A null list clears the chat and the unread count.
     */
    @Suppress("UNCHECKED_CAST")
    override fun updateChatList(msgList: LimitArrayList<*>?, isFirstPage: Boolean) {
        val view = msgView
        synchronized(view) {
            val adapter = view.adapter
            if (adapter != null && msgList != null) {
                val tempList = ArrayList<Any?>(msgList)
                view.aitPositions.clear()

                if (tempList.isEmpty()) view.unreadCount = 0
                // Null entries are dropped from the scan. Mention positions count the remaining
                // messages starting from 0.
                var msgPosition = 0
                val iterator: MutableIterator<Any?> = tempList.iterator()
                while (iterator.hasNext()) {
                    val msgItem = iterator.next() as MsgItem?
                    if (msgItem == null) {
                        iterator.remove()
                        continue
                    }
                    msgPosition++
                    // Messages of sub type 15 carry the mentioned users in extra
                    if (15 == msgItem.subType && !msgItem.isRead) {
                        msgItem.isRead = true
                        // The more-than-10 threshold uses the adapter's count before the new list
                        // is applied.
                        if (view.adapter.itemCount > 10) {
                            val aitUsers = msgItem.extra as List<AitUser>?
                            if (aitUsers != null) {
                                for (user in aitUsers) {
                                    if (ArbChatApplication.instance.uid.toString() == user.userId) {
                                        view.aitPositions.add(msgPosition - 1)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                view.aitMsgText.visibility = if (view.aitPositions.size <= 0) View.GONE else View.VISIBLE
                view.messages.clear()
                view.messages.addAll(msgList as Collection<MsgItem>)
                // onNewMessage(true) runs only after the adapter has applied the diff.
                view.adapter.submitList(ArrayList(view.messages)) { view.onNewMessage(true) }
            } else {
                view.unreadCount = 0
                view.messages.clear()
                view.adapter.submitList(ArrayList(view.messages))
            }
        }
    }

    /**
     * Undoes reset2. Only when roomLayout is hidden, it shows it, hides gameViewFrame 500 ms
     * later, and refreshes the game bar and the lucky bag.
     */
    override fun hideEmojiPanel() {
        if (roomLayout.visibility == View.GONE) {
            roomLayout.visibility = View.VISIBLE
            roomLayout.postDelayed(ShowGameRunnable(this), 500)
            onRoomReady()
            updateGameStart()
            onGameReset()
        }
    }

    private inner class TextWatcherImpl :TextWatcher{

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Enables send whenever the input holds text.
            sendTextIcon.isEnabled = roomInput.text.isNotEmpty()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    private inner class EditorActionListener :TextView.OnEditorActionListener{

        /**
         * The IME send action clicks the send button. Returning false leaves the action
         * unconsumed, so default editor handling still happens.
         */
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            sendTextIcon.performClick()
            return false
        }
    }

    private inner class LayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            scrollRange = seatLayout.height
        }
    }

    private inner class MsgLayoutTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Any touch-down stops the slide animation. Returning false lets the list handle the
            // touch normally.
            if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                scroller?.abortAnimation()
            }
            return false
        }
    }

    private class MsgItemClickListener(private val msgView: KRoomMsgView, private val root: View) :
        KroomMsgAdapter.OnItemClickListener {
        /**
         * Ignored while the room layout is hidden. Clicking a recorded mention row removes its
         * position, and the hint hides once none are left.
         */
        override fun onItemClick(view: View, position: Int) {
            if (root.visibility != View.VISIBLE) return
            if (msgView.aitPositions.remove(position) && msgView.aitPositions.isEmpty()) {
                msgView.aitMsgText.visibility = View.GONE
            }
        }
    }

    private class MsgScrollListener(private val msgView: KRoomMsgView) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val manager = recyclerView.layoutManager as LinearLayoutManager
            // Reaching within two rows of the end ends unread tracking: with 50 items, a last
            // visible position of 48 clears the count and the new-message label.
            if (manager.findLastVisibleItemPosition() >= msgView.adapter.itemCount - 2) {
                msgView.unreadCount = 0
                msgView.userScrolling = false
                msgView.newMsgText.visibility = View.GONE
            }
        }
    }

    private class MsgTouchListener(private val msgView: KRoomMsgView) : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Any finger move marks the user as scrolling, which stops new messages from jumping
            // the list to the bottom.
            if (e.actionMasked == MotionEvent.ACTION_MOVE) {
                msgView.userScrolling = true
            }
            return false
        }
    }

    /**
     * Waits until the seat avatar is on screen with a measured width, then removes itself, starts
     * the flight and schedules animEndRunnable. Until then it stays registered and the gift's slot
     * stays counted.
     */
    class SeatLayoutListener(
        private val view: GameView,
        private val holder: KroomSeatsAdapter.RadioSeatsViewHolder,
        private val gift: GiftBean,
        uid: Int,
        playedUids: MutableSet<Int>
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            val pos = IntArray(2)
            val avatar: View = holder.avatarView
            avatar.getLocationOnScreen(pos)
            val x = pos[0]
            val y = pos[1]
            if (x <= 0 || y <= 0 || avatar.measuredWidth <= 0) {
                return
            }
            avatar.viewTreeObserver.removeOnGlobalLayoutListener(this)
            view.swoopAniView.addSwoop(gift, x, y, avatar.measuredWidth)
            if (view.isDestroyed) return
            BgHandler.handler.postDelayed(view.animEndRunnable, 1700)
        }
    }


    companion object{
        init {
            ViewUtil.dp2px(16.0f)
        }

        /**
         * 50 dp in pixels, computed once when the class loads.
         */
        @JvmField
        val TOP_OFFSET: Int = ViewUtil.dp2px(50.0f)

        @JvmField
        var sInitialized = false

        /**
         * Resolves uid to a seat with findUserPosition. Not found: the uid goes into playedUids
         * and the caller settles its slot. First value 0: the second value is the adapter position
         * (Pair(0, 3) is row 3). A holder on screen starts a flight, and one not laid out waits
         * through SeatLayoutListener. No holder or another first value releases the slot at once.
         */
        @JvmStatic
        fun playGiftOnSeat(view: GameView, gift: GiftBean, uid: Int, playedUids: MutableSet<Int>) {
            if (view.isDestroyed) return
            val position = KRoomCore.getInstance().findUserPosition(uid)
            if (position == null) {
                playedUids.add(uid)
                return
            }
            if ((position.first as Int) == 0) {
                val viewHolder = view.seatsRecyclerView.findViewHolderForAdapterPosition(
                    position.second as Int) as KroomSeatsAdapter.RadioSeatsViewHolder?
                if (viewHolder != null) {
                    val pos = IntArray(2)
                    val avatar = viewHolder.avatarView
                    avatar.getLocationOnScreen(pos)
                    val x = pos[0]
                    val y = pos[1]
                    if (x > 0 && y > 0 && avatar.measuredWidth > 0) {
                        view.swoopAniView.addSwoop(gift, x, y, avatar.measuredWidth)
                        if (view.isDestroyed) return
                        BgHandler.handler.postDelayed(view.animEndRunnable, 1700)
                    } else {
                        avatar.viewTreeObserver.addOnGlobalLayoutListener( SeatLayoutListener(view, viewHolder, gift, uid, playedUids))
                    }
                } else {
                    view.pendingAnimCount--
                }
            } else {
                view.pendingAnimCount--
            }
        }
    }

    /**
     * A queued gift. A null user makes giftRunnable take the targets from gift.uids.
     */
    class GiftInfo(val user: KRoomUserInfo?, val gift: GiftBean)

    private class DelayedLayoutRunnable(view: GameView) : Runnable{
        private val view = WeakReference(view)
        override fun run() {
            val view=this.view.get()
            if(view==null||view.isDestroyed){
                return
            }
            view.giftIcon.requestLayout()
        }
    }
    /**
     * Hides the gather layout 1500 ms after showFanCall made it visible.
     */
    private class FanCallHideRunnable(view: GameView) : Runnable {
        private val view = WeakReference(view)
        override fun run() {
            val view = this.view.get() ?: return
            view.gatherLayout.visibility = View.GONE
        }
    }

    /**
     * Confirm action of the relationship warning; it performs the seat switch the click asked for.
     */
    class LiftRelationshipAction(private val position: Int) : KRoomFragment.ConfirmAction{
        override fun doAction() {
            KRoomJNI.switchPos(position, 0)
        }

    }
        /**
         * Cancel side of the same dialog.
         */
        class NoopAction : KRoomFragment.ConfirmAction {
            override fun doAction() {
                //无需处理

            }

        }

    /**
     * Holds a strong reference and hides the game frame after hideEmojiPanel.
     */
    internal class ShowGameRunnable : Runnable {
        private val view: GameView

        constructor(view: GameView) {
            this.view = view
        }

        override fun run() {
            view.gameViewFrame.visibility = View.GONE
        }
    }
    /**
     * Zeroes the pending count, scrolls to the newest message and shows the IM count text.
     */
    class PendingMsgRunnable(view: GameView):Runnable {
        private val view=WeakReference(view)

        override fun run() {
            val view = this.view.get() ?: return
            view.pendingMsgCount = 0
            view.msgView.scrollToLatest(true)
            view.imMsgCountText.visibility = View.VISIBLE
        }
    }

    private class AtUserRunnable(view: GameView, private val user: AitUser?) : Runnable {
        private val view = WeakReference(view)
        override fun run() {
            val view = this.view.get()
            if (view == null || view.isDestroyed) {
                return
            }
            InputMethodUtils.showSoftInput2(view.roomInput)
            view.inputBar.visibility = View.VISIBLE
            view.inputLayout.visibility = View.GONE
            if (user != null) {
                val text = view.roomInput.text
                val start = text.length
                text.append("@").append(user.userName).append(" ")
                text.setSpan(user, start, text.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            view.roomInput.requestFocus()
        }
    }

    /**
     * Holds a strong reference and only requests focus for horn input.
     */
    internal class FocusRunnable : Runnable {
        private val view: GameView

        internal constructor(view: GameView) {
            this.view = view
        }

        override fun run() {
            view.roomInput.requestFocus()
        }
    }
    /**
     * Same focus request as FocusRunnable, but through a weak reference and skipped after destroy.
     */
    private class ShowInputRunnable(view: GameView) : Runnable{
        private val view = WeakReference(view)
        override fun run() {
            val view=this.view.get()
            if(view==null||view.isDestroyed){
                return
            }
            view.roomInput.requestFocus()
        }
    }

    internal class ChronometerTickListener internal constructor(status: ActiveStatusInfo) :
        Chronometer.OnChronometerTickListener {
        private val status: ActiveStatusInfo

        init {
            this.status = status
        }

        /**
         * Adds one second per tick and shows the total: 75 is displayed as "01:15".
         */
        override fun onChronometerTick(chronometer: Chronometer) {
            status.duration += 1
            chronometer.text = DateUtils.formatElapsedTime(status.duration.toLong())
        }
    }
    private class MedalLoadListener(view: GameView) : LoadListener<Drawable>() {
        private val view = WeakReference(view)
        override fun onLoaded(loadedImage: Drawable) {
            val gameView = this.view.get() ?: return
            // Copies and mutates the loaded drawable, so setting bounds to the medal size does not
            // change copies cached elsewhere.
            val drawable = loadedImage.constantState!!.newDrawable().mutate()
            drawable.setBounds(
                0, 0, ViewUtil.medalWidth,
                ViewUtil.medalHeight)
            gameView.roomIdText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null,
                null)
        }
        // The loader reports the start of a load here: the old medal goes until a new one loads,
        // so a failed load leaves none.
        override fun onFinish() {
            val gameView = this.view.get() ?: return
            gameView.roomIdText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null,
                null)
        }
    }

    private class SendHornCallback : HttpsUtils.Callback {
        override fun onResponse(response: String?) {
        }
    }

    private class PreloadTask : Runnable {
        override fun run() {
        }
    }

    private class LoadGameTask(view: GameView) : Runnable {
        override fun run() {
        }
    }

    /**
     * Forwards the clicked banner position to the presenter only while the view is still
     * referenced.
     */
    private class BannerClickListener(view: GameView) :
        BaseRecyAdapter.OnItemClickListener {
        private val view = WeakReference(view)

        override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View, position: Int) {
            if (this.view.get() == null) return
            KRoomPresenter.getInstance().clickBanner(position)
        }
    }

}
