/*
 * Builds a strip with a host seat and an optional second seat inside the given FrameLayout, and
 * sends room events to whichever seat holds the matching uid. start3 creates the ConstraintLayout
 * container, the centred seatRow and a label on its first call, and adds the host seat once; stop
 * removes the container. updateAnchorMicList creates, shows or hides the second seat from the
 * core's mic state, then gives each seat its user by position. Volume, face, gift, charm and user
 * refreshes reach the second seat only while its view is visible.
 */
package com.telletor.kroom.game.internal

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.game.HostCore
import com.telletor.kroom.ui.HostSeatView
import com.telletor.kroom.ui.IKoomView
import com.telletor.kroom.ui.adapter.HostSetsAdapter
import com.telletor.kroom.ui.adapter.IHostSetsAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.ui.face.Face
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ViewUtil
import io.agora.rtc2.IRtcEngineEventHandler
import unnamed.ClickListener

internal class HostViewDelegate(core: HostCore, view: IKoomView, layout: FrameLayout, adapter: HostSetsAdapter) :
    BaseGameTypeView<IHostSetsAdapter>(view, layout, adapter), IHostView {
    private var container: ConstraintLayout? = null
    private var hostSeat: HostSeatView? = null
    private var subSeat: HostSeatView? = null
    private var bossLabel: TextView? = null
    private val seatRow = LinearLayout(layout.context)

    override fun start3() {
        // Views are built only when no container is held; later calls just refresh the label from
        // the user's role and dismiss dialogs.
        if (container == null) {
            val container = ConstraintLayout(layout.context).apply {
                clipChildren = false
            }
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Negative margins cancel the parent's own start and end margins so the strip spans
            // the full width, e.g. a parent marginStart of 16 gives the container -16.
            val plp = layout.layoutParams as? ViewGroup.MarginLayoutParams
            if (plp != null) {
                layoutParams.marginStart = -plp.marginStart
                layoutParams.marginEnd = -plp.marginEnd
            }
            layout.addView(container, layoutParams)
            seatRow.gravity = Gravity.CENTER
            seatRow.clipChildren = false
            seatRow.orientation = LinearLayout.HORIZONTAL
            // The layout weights of seats added to this row are measured against a total of 4.
            seatRow.weightSum = 4.0f
            (seatRow.parent as? ViewGroup)?.removeView(seatRow)
            // The four parent constraints centre the row.
            container.addView(seatRow, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                startToStart = ConstraintSet.PARENT_ID
                topToTop = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
            })
            // boss标识
            val bossLabel = TextView(container.context).apply {
                compoundDrawablePadding = ViewUtil.bossLabelDrawablePadding
                text = ArbChatApplication.getResString(R.string.kroom_boss_seat)
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.kroom_mode_host_boss_status, 0)
                setTextColor(ArbChatApplication.getResColor(R.color.pure_white_80))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.33f)
                gravity = Gravity.CENTER
                includeFontPadding = false
            }.also {
                // Kept in the field so refreshAdminState and updateAnchorMicList can later change
                // its visibility and selection.
                this@HostViewDelegate.bossLabel = it
            }
            container.addView(bossLabel, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                startToStart = ConstraintSet.PARENT_ID
                topToTop = ConstraintSet.PARENT_ID
                topMargin = ViewUtil.bossLabelTopMargin
                marginStart = ViewUtil.bossLabelMarginStart
            })
            bossLabel.setOnClickListener(ClickListener(1))
            // 房主
            hostSeat = HostSeatView(seatRow, 0).also {
                seatRow.addView(it.view)
            }
            this.container = container
        }
        KRoomCore.getCurrentUserInfo()?.apply {
            refreshAdminState(role)
        }
        koomView.dismissDialogs()
    }

    /**
     * Detaches the container and destroys the seat adapter if one is set.
     */
    override fun stop() {
        container?.let {
            layout.removeView(it)
        }
        seatAdapter?.destroy()
    }

    override fun reset() {}

    override fun refreshSeats2() {
        // Mode 1 shows the mic views and charm; any other mode hides the mic views and leaves
        // charm as it is.
        val seatMode = KRoomCore.getInstance().seatMode
        hostSeat?.micView?.isVisible = seatMode == 1
        subSeat?.micView?.isVisible = seatMode == 1
        if (seatMode == 1) {
            // A uid of 0 means no user, so charm is looked up only for a real uid.
            hostSeat?.user?.uid?.takeIf { it != 0 }?.also {
                hostSeat?.showCharm(KRoomCore.getInstance().charmRanks[it])
            }
            subSeat?.apply {
                if (view?.isVisible == true) {
                    user?.uid?.takeIf { it != 0 }?.also {
                        showCharm(KRoomCore.getInstance().charmRanks[it])
                    }
                }
            }
        }
    }

    override fun onVolumeChanged(info: IRtcEngineEventHandler.AudioVolumeInfo?) {
        (hostSeat?.user?.uid ?: 0).let {
            if (info == null || it == info.uid) {
                hostSeat?.onVolume(info)
            }
        }
        subSeat?.apply {
            if (view?.isVisible == true) {
                (user?.uid ?: 0).let {
                    if (info == null || it == info.uid) {
                        onVolume(info)
                    }
                }
            }
        }
    }

    override fun refreshSeatUsers() {
        // Re-applies each seat's current user to redraw it.
        hostSeat?.setUserInfo(hostSeat?.user)
        subSeat?.apply {
            if (view?.isVisible == true) {
                setUserInfo(user)
            }
        }
    }

    override fun refreshAdminState(role: Int) {
        bossLabel?.isVisible = KRoomUserInfo.isAdmin(role)
    }

    override fun updateAnchorMicList(seatList: MutableList<*>) {
        // This mic state decides whether the second seat is hidden; the log calls it hideBoss.
        val bossMute = KRoomCore.getInstance().isMicState(1, 2)
        LogUtil.debug("HostViewDelegate", "onAnchorMicList hideBoss=${bossMute}")
        // The label is selected while the second seat is open.
        bossLabel?.isSelected = !bossMute
        // An existing second seat that gets hidden is also released, cleared and loses its user; a
        // missing one is created and appended after the host seat only when it should show.
        subSeat?.view?.let {
            if (bossMute) {
                it.isGone = true
                subSeat?.release()
                subSeat?.clear()
                subSeat?.user = null
            } else {
                it.isVisible = true
            }
        } ?: run {
            if (!bossMute && subSeat == null) {
                subSeat = HostSeatView(seatRow, 1).also {
                    seatRow.addView(it.view)
                }
            }
        }
        // Records which positions the list filled, so unnamed seats are emptied below; e.g. a list
        // with only pos 0 sets the host seat and calls setUser(null) on the second seat. Positions
        // other than 0 and 1 are recorded but change no seat.
        val hadBoss = hashSetOf<Int>()
        // The cast needs the list to be an ArrayList; any other MutableList throws
        // ClassCastException here.
        @Suppress("UNCHECKED_CAST")
        (seatList as ArrayList<KRoomUserInfo>).forEach { kUser ->
            val pos = kUser.propers.pos
            hadBoss.add(pos)
            when (pos) {
                0 -> hostSeat
                1 -> subSeat
                else -> null
            }?.setUser(kUser, KRoomCore.getInstance().seatMode)
        }
        if (!hadBoss.contains(0)) {
            hostSeat?.setUser(null, KRoomCore.getInstance().seatMode)
        }
        if (!hadBoss.contains(1)) {
            subSeat?.setUser(null, KRoomCore.getInstance().seatMode)
        }
    }

    override fun showFace(uid: Int, newFace: Face, showType: Int) {
        // A host seat match wins; the second seat is tried only when the host uid differs and that
        // seat is visible.
        if (hostSeat?.user?.uid == uid) {
            hostSeat?.showFace(
                uid, newFace, showType
            )
        } else {
            subSeat?.apply {
                if (view?.isVisible == true && this.user?.uid == uid) {
                    showFace(
                        uid, newFace, showType
                    )
                }
            }
        }
    }

    /**
     * Same routing as showFace; the animation flies over koomView.swoopView.
     */
    override fun playGiftAnimation(uid: Int, giftBean: GiftBean) {
        if (hostSeat?.user?.uid == uid) {
            hostSeat?.playGift(giftBean, koomView.swoopView)
        } else {
            subSeat?.apply {
                if (view?.isVisible == true && user?.uid == uid) {
                    playGift(giftBean, koomView.swoopView)
                }
            }
        }
    }
}
