/*
 * Drives the room screen's optional overlays and the per-game seat and message layout on top of
 * GameView. Each overlay (turntable, lucky 777 panel, top activity banner, gift box) sits in a
 * ViewStub that is inflated at most once, the first time the shared KRoomCore or gift-bag state
 * calls for it. After that, only its data or visibility is refreshed. setGame builds the view
 * delegate that matches the game type and hands it to the game core, then records the game and
 * restyles the message area and seat groups. attachView must run before setGame or updateRankList,
 * because both use the seat decoration it creates, and destroy detaches that decoration again.
 */
package com.telletor.kroom.ui

import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.GroupItemDecoration
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.CharmInfo
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.entity.XiaoyinStatus
import com.telletor.kroom.game.DefCore
import com.telletor.kroom.game.HeartbeatCore
import com.telletor.kroom.game.HostCore
import com.telletor.kroom.game.IGame
import com.telletor.kroom.game.KTVCore
import com.telletor.kroom.game.LittleGameCore
import com.telletor.kroom.game.internal.DefViewDelegate
import com.telletor.kroom.game.internal.HeartbeatViewDelegate
import com.telletor.kroom.game.internal.HostViewDelegate
import com.telletor.kroom.game.internal.KTVViewDelegate
import com.telletor.kroom.game.internal.LittleGameViewDelegate
import com.telletor.kroom.ui.adapter.HeartbeatSeatAdapter
import com.telletor.kroom.ui.adapter.HostSetsAdapter
import com.telletor.kroom.ui.fragment.KRoomFragment
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.task.GetGiftBagStatusTask
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.GiftBoxWindowView

class KRoomRadioView(fragment: KRoomFragment) : GameView(fragment) {

    /**
     * Null until the turntable stub is first inflated; later calls only rebind it.
     */
    var turntableControl: TurntableControl? = null
    var lucky777Control: Lucky777Control? = null
    var topActivityView: View? = null
    /**
     * Created in attachView. updateRankList dereferences it with !!, so it must exist before any
     * seat grouping is applied.
     */
    var seatDecoration: GroupItemDecoration? = null
    var giftBoxView: GiftBoxWindowView? = null

    /**
     * Inflates the turntable only when the core reports id 1 or 2. An existing control is still
     * rebound with whatever the core holds, so a later null or other id reaches bindInfo too.
     */
    override fun onRoomClosed() {
        val turntableInfo = KRoomCore.getInstance().turntable
        turntableInfo?.let {
            if (it.id == 1 || it.id == 2) {
                // A ViewStub leaves the hierarchy once inflated, so a second lookup would find no
                // stub; the null check keeps that lookup from running twice.
                if (turntableControl == null) {
                    val vsTurntable = roomLayout.findViewById<ViewStub>(R.id.vsTurntable)
                    val view = vsTurntable.inflate()
                    turntableControl = TurntableControl(view)
                }
            }
        }
        turntableControl?.bindInfo(turntableInfo)
    }

    override fun refreshSeats() {
        val lucky777Info = KRoomCore.getInstance().lucky777
        // Same lazy pattern as the turntable: the stub is inflated only for type 1, and updateInfo
        // then decides visibility, hiding the panel for null or any other type.
        lucky777Info?.let { lucky ->
            if (lucky.type == 1 && lucky777Control == null) {
                val vsLucky777 = roomLayout.findViewById<ViewStub>(R.id.vsLucky777)
                val view = vsLucky777.inflate()
                lucky777Control = Lucky777Control(view)
            }
        }
        lucky777Control?.updateInfo(lucky777Info)
    }

    override fun onPlayStarted() {
        super.onPlayStarted()

        val activeStatus = KRoomCore.getInstance().activeStatus
        // The banner shows only when status is 0, 1 or 2 and themeType is 13. Every other
        // combination hides it if it was ever inflated and never inflates it.
        when (activeStatus.status) {
            0, 1, 2 -> {
                when (activeStatus.themeType) {
                    13 -> {
                        // The stub's root must be a TextView, because its text is set through a
                        // cast below. Image, text and start/top padding are applied once, at
                        // inflation.
                        if (topActivityView == null) {
                            val vsTopActi = rootView.findViewById<ViewStub>(R.id.vsTopActi)
                            topActivityView = vsTopActi.inflate()
                            val builder = ImageOptions.Builder()
                            builder.fadeIn = true
                            builder.skipMemory = Utils.isRtlLayout()
                            ImageLoader.getInstance().display(
                                R.drawable.kroom_top_act_notice,
                                topActivityView!!,
                                ImageOptions(builder)
                            )
                            (topActivityView as TextView).text =
                                ArbChatApplication.getResString(R.string.in_preview)
                            topActivityView!!.setPaddingRelative(
                                ViewUtil.paddingStartPx,
                                ViewUtil.paddingTopPx,
                                0,
                                0
                            )
                        }
                        topActivityView?.visibility = View.VISIBLE
                        // The listener is set again on every call while the banner is shown,
                        // replacing the previous one. A tap opens a web dialog on the room party
                        // URL with a fixed float under the height_width_ration key, then reports
                        // the click.
                        topActivityView?.setOnClickListener(View.OnClickListener { v: View? ->
                            val bundle = Bundle()
                            bundle.putString("base_webview_url", Constants.roomPartyUrl)
                            bundle.putFloat("height_width_ration", 1.2413334f)
                            KRoomPresenter.getInstance().showWebDialog(bundle)
                            SensorsDataAutoTrackHelper.trackViewOnClick(
                                v
                            )
                        })
                    }

                    else -> {
                        topActivityView?.visibility = View.GONE
                    }
                }
            }

            else -> {
                topActivityView?.visibility = View.GONE
            }
        }
    }

    override fun updateRankList(
        columnCount: Int,
        rowCount: Int,
        list: List<*>?,
        workingMode: Int
    ) {
        // The cast is unchecked, so a list whose elements are not CharmInfo only fails later, when
        // the decoration reads them. A null list is passed through as is.
        @Suppress("UNCHECKED_CAST")
        seatDecoration!!.updateGroups(columnCount, rowCount, list as List<CharmInfo>?, workingMode)
    }

    /**
     * Binds a view delegate only when the game differs from the current one. Type 8 builds a
     * heartbeat delegate with its own seat adapter, 3 a KTV delegate, special little-game types a
     * little-game delegate, 0 a default delegate and 9 a host delegate. Any other type gets no
     * delegate but is still recorded below.
     */
    override fun setGame(game: IGame<*>) {
        val gameType = game.getGameType()
        if (gameType == 8) {
            if (this.currentGame !== game) {
                val heartbeatCore = game as HeartbeatCore
                val kRoomView = this.koomView
                val viewFrame: FrameLayout = gameViewFrame
                val heartbeatSeatAdapter =
                    HeartbeatSeatAdapter(seatsAdapter, heartbeatCore)
                val recyclerView: RecyclerView = seatsRecyclerView
                val seatImageContainer = roomLayout.findViewById<RelativeLayout>(R.id.rlSeat)
                val viewDelegate = HeartbeatViewDelegate(
                    heartbeatCore,
                    kRoomView,
                    viewFrame,
                    heartbeatSeatAdapter,
                    recyclerView,
                    seatImageContainer
                )
                // bindView hands the delegate to the core's own handler as the message obj with
                // what = 100, as for KTV and little games.
                heartbeatCore.bindView(viewDelegate)
            }
        } else {
            val kRoomView = this.koomView
            if (gameType == 3) {
                if (this.currentGame !== game) {
                    val presenter = KRoomPresenter.getInstance()
                    val bgmPlayFragment = presenter.bgmPlayFragment
                    // Any open background-music sheet is dismissed and cleared from the presenter
                    // before KTV takes the game frame. dismissAllowingStateLoss does not throw if
                    // the fragment state was already saved.
                    if (bgmPlayFragment != null) {
                        bgmPlayFragment.dismissAllowingStateLoss()
                        presenter.bgmPlayFragment = null
                    }
                    val delegate = KTVViewDelegate(
                        kRoomView,
                        gameViewFrame,
                        game as KTVCore
                    )
                    game.bindView(delegate)
                }
            } else if (LittleGameCore.isSpecialGameType(gameType)) {
                if (this.currentGame !== game) {
                    val delegate = LittleGameViewDelegate(
                        kRoomView,
                        gameViewFrame
                    )
                    game.bindView(delegate)
                }
            } else if (game.getGameType() == 0) {
                if (this.currentGame !== game) {
                    val defCore = game as DefCore
                    val viewDelegate = DefViewDelegate(
                        defCore,
                        kRoomView,
                        gameViewFrame,
                        seatsRecyclerView,
                        seatLayout
                    )
                    // The default and host delegates are posted to the core's handler with what
                    // 100, so they are delivered through that handler's message queue rather than
                    // inside this call.
                    Message.obtain(defCore.handler, 100, viewDelegate).sendToTarget()
                }
            } else if (game.getGameType() == 9) {
                if (this.currentGame !== game) {
                    val hostCore = game as HostCore
                    val viewDelegate = HostViewDelegate(
                        hostCore,
                        kRoomView,
                        gameViewFrame,
                        HostSetsAdapter(seatsAdapter)
                    )
                    Message.obtain(hostCore.handler, 100, viewDelegate).sendToTarget()
                }
            }
        }
        // currentGame is replaced only after the branches above, because they compare against the
        // previous game; assigning it first would make every bind step skip.
        if (this.currentGame !== game) {
            this.currentGame = game
            // Only type 3 gets the message background, the expand control and a top padding of
            // ViewUtil.statusPaddingPx; all other games clear them.
            if (gameType == 3) {
                msgLayout.setBackgroundResource(R.drawable.kroom_msg_bg)
                msgExpand.visibility = View.VISIBLE
                msgView.contentView.setPadding(0, ViewUtil.statusPaddingPx, 0, 0)
            } else {
                msgLayout.background = null
                msgExpand.visibility = View.GONE
                msgView.contentView.setPadding(0, 0, 0, 0)
            }
            moveMsgLayout(scrollRange)
            // Seat groups depend on the default game's mic seat count. Four seats give columnCount
            // 2 and rowCount 1, and two seats give 2 and 2. Any other count, a null list or a
            // non-default game passes 0 and 0. The list and seat mode always come from KRoomCore.
            if (gameType == 0) {
                val micSeatList = KRoomCore.getInstance().micSeatList
                if (micSeatList != null) {
                    if (micSeatList.size == 4) {
                        updateRankList(
                            2,
                            1,
                            KRoomCore.getInstance().micSeatList,
                            KRoomCore.getInstance().seatMode
                        )
                    } else if (micSeatList.size == 2) {
                        updateRankList(
                            2,
                            2,
                            KRoomCore.getInstance().micSeatList,
                            KRoomCore.getInstance().seatMode
                        )
                    } else {
                        updateRankList(
                            0,
                            0,
                            KRoomCore.getInstance().micSeatList,
                            KRoomCore.getInstance().seatMode
                        )
                    }
                } else {
                    updateRankList(
                        0,
                        0,
                        KRoomCore.getInstance().micSeatList,
                        KRoomCore.getInstance().seatMode
                    )
                }
            } else {
                updateRankList(
                    0,
                    0,
                    KRoomCore.getInstance().micSeatList,
                    KRoomCore.getInstance().seatMode
                )
            }
        }
    }

    override fun updateXiaoyinStatus(xiaoyinStatus: XiaoyinStatus?) {
    }

    override fun destroy() {
        // Removes the decoration added in attachView from the seat list before the base class
        // tears down.
        seatDecoration?.let { seatsRecyclerView.removeItemDecoration(it) }
        super.destroy()
    }

    override fun onResume() {
        super.onResume()
        val giftBagStatus = GetGiftBagStatusTask.giftBagStatus
        // The gift box is shown only while an effective gift bag has surplusTime above 0. It is
        // inflated once and updated on each resume. When the condition fails, an already inflated
        // view is left as it is.
        if (giftBagStatus != null && giftBagStatus.effectiveGiftBag != null && giftBagStatus.effectiveGiftBag!!.surplusTime > 0) {
            if (giftBoxView == null) {
                val vsGiftBox = rootView.findViewById<ViewStub>(R.id.vsGiftBox)
                // The stub's layout root must be a GiftBoxWindowView, or this cast throws.
                val view: GiftBoxWindowView = vsGiftBox.inflate() as GiftBoxWindowView
                view.setRecharge_entrance("\u623f\u95f4\u53f3\u4e0b\u89d2\u5165\u53e3")
                giftBoxView = view
            }
            giftBoxView?.updateView()
        }
    }

    override fun onStop() {
    }

    override fun attachView(root: ViewGroup) {
        super.attachView(root)
        // Built after super.attachView from the rlSeat container under root and tied to the seat
        // list; setGame and updateRankList rely on it existing.
        seatDecoration = GroupItemDecoration(root.findViewById<RelativeLayout>(R.id.rlSeat))
        seatDecoration?.setRecyclerView(seatsRecyclerView)
    }
}
