/*
 * Implements the default room's game view around a PK timer overlay placed in the seat
 * RelativeLayout under the seat RecyclerView. resetPk reads the PK status held by the DefCore:
 * with no status, or a state other than 0 or 1, it dismisses and forgets the overlay, and in state
 * 0 it first plays an opening SVGA animation filled with team avatars. It then creates and
 * inflates the overlay once, restarts the countdown when the end time changes, and refreshes both
 * team lists, the scores and the red-versus-blue progress bar. stop dismisses the overlay,
 * refreshAdminState shows the finish button only to admins, and updatePkStatus opens a result
 * fragment.
 */
package com.telletor.kroom.game.internal

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.richmedia.RichTextView
import com.telletor.gift.SvgaGiftInfo
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.game.DefCore
import com.telletor.kroom.ui.PKTimeViewLayoutListener
import com.telletor.kroom.ui.IKoomView
import com.telletor.kroom.ui.PKTimeView
import com.telletor.kroom.ui.PKTimeViewCountDownTimer
import com.telletor.kroom.ui.adapter.ISeatAdapter
import com.telletor.kroom.ui.fragment.PKResFragment
import com.telletor.view.SqSvgaImageView
import com.telletor.view.animplay.IAnimPlayView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import java.util.HashMap
import unnamed.ClickListener

/**
 * The core supplies the PK status; the seat RecyclerView and its RelativeLayout parent are where
 * the overlay is anchored and inserted.
 */
class DefViewDelegate(
    core: DefCore,
    koomView: IKoomView,
    view: FrameLayout,
    seat: RecyclerView,
    seatRelativeLayout: RelativeLayout
) :
    BaseGameTypeView<ISeatAdapter>(koomView, view, null),
    IDefView {
    /**
     * Non-null while an overlay exists; resetPk creates it on demand and clears it when the PK
     * ends, and stop clears it too.
     */
    var pkTimeView: PKTimeView? = null
    val mCore: DefCore = core
    val seatList: RecyclerView = seat
    val seatLayout: RelativeLayout = seatRelativeLayout

    override fun start3() {
    }

    override fun reset() {
    }

    override fun resetPk() {
        val status = mCore.status
        // A null status or any state other than 0 and 1 tears the overlay down, so a later resetPk
        // with state 0 or 1 builds a new PKTimeView and inflates its layout again.
        if (null == status || (status.state != 0 && status.state != 1)) {// 结束
            if (null != pkTimeView) {
                pkTimeView!!.dismissThumb()
            }
            pkTimeView = null
            return
        }
        val state = status.state
        val redList = status.redMembers
        val blueList = status.blueMembers
        if (state == 0) {
            // The opening animation is built only for state 0; state 1 skips it and goes straight
            // to updating the overlay.
            val thumb: SvgaGiftInfo = SvgaGiftInfo()
            thumb.type = 1
            thumb.dynamicParams = HashMap<String, Any>()
            // RTL layouts get the mirrored animation file.
            thumb.path = if (Utils.isRtlLayout()) "svga/kroom/pk_time_kaichang_zd.svga" else "svga/kroom/pk_time_kaichang.svga"
            thumb.scaleType = ImageView.ScaleType.FIT_CENTER
            if (null != redList) {
                // The first three red members fill slots 1 to 3 in order and every later member
                // writes slot 4, so with five members the fifth avatar replaces the fourth and
                // slot 4 shows the last one.
                var idx = 0
                for (info in redList) {
                    when (idx) {
                        0 -> {
                            thumb.dynamicParams["Avatar_r_1"] = IAnimPlayView.ImageInfo(info.avatar)
                        }
                        1 -> {
                            thumb.dynamicParams["Avatar_r_2"] = IAnimPlayView.ImageInfo(info.avatar)
                        }
                        2 -> {
                            thumb.dynamicParams["Avatar_r_3"] = IAnimPlayView.ImageInfo(info.avatar)
                        }
                        else -> {
                            thumb.dynamicParams["Avatar_r_4"] = IAnimPlayView.ImageInfo(info.avatar)
                        }
                    }
                    idx++
                }
            }
            if (null != blueList) {
                // Blue avatars use the same mapping: indexes 0 to 2 fill slots 1 to 3, and the
                // last member from index 3 on owns slot 4.
                var idx = 0
                for (info in blueList) {
                    when (idx) {
                        0 -> {
                            thumb.dynamicParams["Avatar_b_1"] = IAnimPlayView.ImageInfo(info.avatar)
                        }
                        1 -> {
                            thumb.dynamicParams["Avatar_b_2"] = IAnimPlayView.ImageInfo(info.avatar)
                        }
                        2 -> {
                            thumb.dynamicParams["Avatar_b_3"] = IAnimPlayView.ImageInfo(info.avatar)
                        }
                        else -> {
                            thumb.dynamicParams["Avatar_b_4"] = IAnimPlayView.ImageInfo(info.avatar)
                        }
                    }
                    idx++
                }
            }
            koomView!!.playSvgaGift(thumb, true)
        }
        // An existing overlay is reused across calls; only a new one needs the seat list id as its
        // anchor.
        if (null == pkTimeView) {
            pkTimeView = PKTimeView(
                seatLayout,
                seatList.id
            )
        }
        if (null == pkTimeView) return
        // The adapters are read before inflation, so the same instances are attached to the lists
        // below and filled at the end of this call.
        val thumbContainer = pkTimeView!!.thumbContainer
        val rightUserAdapter = pkTimeView!!.rightUserAdapter
        val leftUserAdapter = pkTimeView!!.leftUserAdapter
        // Inflation and view lookup run only while thumbContainer is null, so later calls on a
        // live overlay only refresh the values.
        if (null == thumbContainer) {
            val rootLay = pkTimeView!!.seatLayout
            // Inflating with attachToRoot false yields RelativeLayout params that can be edited
            // before the view is added.
            val lay = LayoutInflater.from(rootLay.context).inflate(
                R.layout.kroom_layout_pk_time,
                rootLay, false
            )
            pkTimeView!!.thumbContainer = lay
            if (null != lay) {
                val lp = lay.layoutParams as RelativeLayout.LayoutParams
                // The layout's own BELOW rule is replaced so the overlay sits under the view whose
                // id is the PKTimeView's seatIndex.
                lp.removeRule(RelativeLayout.BELOW)
                lp.addRule(RelativeLayout.BELOW, pkTimeView!!.seatIndex)
                rootLay.addView(lay, lp)
                pkTimeView!!.countdownText =
                    lay.findViewById<View>(R.id.tvTime) as TextView
                pkTimeView!!.progressBar =
                    lay.findViewById<View>(R.id.seekBar) as ProgressBar
                val leftTag =
                    lay.findViewById<View>(R.id.ivRedHot) as ImageView
                pkTimeView!!.leftNameText =
                    lay.findViewById<View>(R.id.tvRedHotValue) as RichTextView
                val rightTag =
                    lay.findViewById<View>(R.id.ivBlueHot) as ImageView
                pkTimeView!!.rightNameText =
                    lay.findViewById<View>(R.id.tvBlueHotValue) as RichTextView
                pkTimeView!!.leftAvatarView = lay.findViewById(R.id.bgUser)
                val guideline = lay.findViewById<View>(R.id.guideline) as Guideline
                pkTimeView!!.leftUserList =
                    lay.findViewById<View>(R.id.rcRedUsers) as RecyclerView
                pkTimeView!!.rightUserList =
                    lay.findViewById<View>(R.id.rcBlueUsers) as RecyclerView //右边头像列表
                pkTimeView!!.leftScoreText =
                    lay.findViewById<View>(R.id.tvMarquee) as TextView //跑马灯
                if (null != pkTimeView!!.leftScoreText) {
                    // Android scrolls a TextView with marquee ellipsizing only while it is
                    // selected or focused; selecting it needs no focus.
                    pkTimeView!!.leftScoreText!!.isSelected = true
                }
                pkTimeView!!.rightAvatarView =
                    lay.findViewById(R.id.layoutMarquee) //跑马灯背景
                if (null != pkTimeView!!.rightAvatarView) {
                    pkTimeView!!.rightAvatarView!!.setBackgroundResource(R.drawable.shape_bg_white_p10_r20)
                    pkTimeView!!.rightAvatarView!!.setPaddingRelative(ViewUtil.k, 0, ViewUtil.marqueePaddingEnd, 0)
                }
                pkTimeView!!.rightScoreText =
                    lay.findViewById<View>(R.id.tvFinishPk) as TextView
                if (null != pkTimeView!!.rightScoreText) {
                    pkTimeView!!.rightScoreText!!.setText(ArbChatApplication.getResString(R.string.pk_time_finish))
                }
                pkTimeView!!.rightScoreText?.setOnClickListener(ClickListener(3))
                val role =
                    KRoomCore.getCurrentUserInfo().role
                // Only admins see the finish button; refreshAdminState reapplies this rule when
                // the role changes.
                pkTimeView!!.rightScoreText?.setVisibility(if (KRoomUserInfo.isAdmin(role)) View.VISIBLE else View.GONE)
                pkTimeView!!.thumbView =
                    lay.findViewById<View>(R.id.svgaThumb) as SqSvgaImageView
                if (null != pkTimeView!!.leftUserList) {
                    val rvLayoutManager =
                        WrapContentLinearLayoutManager(true)
                    pkTimeView!!.leftUserList!!.layoutManager = rvLayoutManager
                }
                if (null != pkTimeView!!.leftUserList) {
                    pkTimeView!!.leftUserList!!.adapter = leftUserAdapter
                }
                if (null != pkTimeView!!.rightUserList) {
                    val rvLayoutManager =
                        WrapContentLinearLayoutManager(false)
                    pkTimeView!!.rightUserList!!.layoutManager = rvLayoutManager
                }
                if (null != pkTimeView!!.rightUserList) {
                    pkTimeView!!.rightUserList!!.adapter = rightUserAdapter
                }
                lay.getViewTreeObserver().addOnGlobalLayoutListener(
                    PKTimeViewLayoutListener(
                        lay,
                        pkTimeView!!
                    )
                )
            }
        }
        // The countdown is rebuilt only when the end time changed or no timer exists, so repeated
        // resetPk calls with the same status leave the running timer alone.
        if (pkTimeView!!.endTime != status.endTime || null == pkTimeView!!.countDownTimer) {
            if (null != pkTimeView!!.rightAvatarView) {
                // A blank status text hides the marquee background; otherwise it is shown with the
                // text formatted into the reward string. The text is re-read only when the timer
                // is rebuilt.
                if (Utils.isBlank(status.statusText)) {
                    pkTimeView!!.rightAvatarView!!.visibility = View.GONE
                } else {
                    pkTimeView!!.rightAvatarView!!.visibility = View.VISIBLE
                    if (null != pkTimeView!!.leftScoreText) {
                        pkTimeView!!.leftScoreText!!.text =
                            Utils.formatArgs(
                                ArbChatApplication.getResString(R.string.reward_and_penalty_content_num),
                                status.statusText
                            )
                    }
                }
            }
            pkTimeView!!.endTime = status.endTime
            if (null != pkTimeView!!.countDownTimer) {
                // The old timer is cancelled before it is replaced, so two timers never tick on
                // the same overlay.
                pkTimeView!!.countDownTimer!!.cancel()
            }
            // endTime is compared with elapsedRealtime, so it must be on the boot-relative clock:
            // endTime 125000 at elapsed 100000 gives 25000 ms to show and count down.
            var mss = status.endTime - SystemClock.elapsedRealtime()
            if (null != pkTimeView!!.countdownText) {
                pkTimeView!!.countdownText!!.text =
                    DateUtil.formatDuration(mss)
            }
            // An end time already passed still shows the formatted non-positive value, but the
            // timer is given 1000 ms rather than zero or a negative length.
            if (mss <= 0) {
                mss = 1000
            }
            pkTimeView!!.countDownTimer =
                PKTimeViewCountDownTimer(pkTimeView!!, mss)
            pkTimeView!!.countDownTimer!!.start()
        }
        // Both team lists are refilled on every call, whether or not the timer was rebuilt.
        PKTimeView.fillAdapter(
            leftUserAdapter,
            redList
        )
        PKTimeView.fillAdapter(
            rightUserAdapter,
            blueList
        )
        if (null != pkTimeView!!.leftNameText) {
            val leftScore = status.redCharm
            // The second size passed is 24/50 of pkScoreTextSize, so a size of 50 gives 24.
            pkTimeView!!.leftNameText!!.text = Utils.buildNumberSpans(
                leftScore.toLong(), 0, (ViewUtil.pkScoreTextSize * 24 / 50), ViewUtil.pkScoreTextSize
            )
        }
        if (null != pkTimeView!!.rightNameText) {
            val rightScore = status.blueCharm
            pkTimeView!!.rightNameText!!.text = Utils.buildNumberSpans(
                rightScore.toLong(), 0, (ViewUtil.pkScoreTextSize * 24 / 50), ViewUtil.pkScoreTextSize
            )
        }
        // With no charm on either side the bar is max 100 at 50, centred. Otherwise max is total /
        // GUANG_RATE, so the total spans 66 percent of the bar, and progress is red charm plus a
        // fixed 17 percent of max: red 40 and blue 26 give total 66, max about 100 after
        // truncation to Int, and progress about 57. Red at 0 still shows 17 percent, and blue at 0
        // stops red near 83 percent.
        var curProgress = 50
        var maxProgress = 100
        val total = status.redCharm + status.blueCharm
        if (0 == total) {
            curProgress = 50
        } else {
            maxProgress = (total / GUANG_RATE).toInt()
            curProgress = status.redCharm + (maxProgress * MAX_RATE).toInt()
        }
        if (null != pkTimeView!!.progressBar) {
            pkTimeView!!.progressBar!!.max = maxProgress
        }
        if (null != pkTimeView!!.progressBar) {
            pkTimeView!!.progressBar!!.progress = curProgress
        }
        pkTimeView!!.layoutThumb()
    }

    override fun refreshAdminState(role: Int) {
        // With no overlay or no finish button this does nothing; otherwise only admin roles see
        // the button.
        pkTimeView?.rightScoreText?.setVisibility(if (KRoomUserInfo.isAdmin(role)) View.VISIBLE else View.GONE)
    }

    override fun stop() {
        // stop tears the overlay down the same way a finished PK does: dismissThumb, then the
        // reference is dropped so the next resetPk builds a new one.
        if (null != pkTimeView) {
            pkTimeView!!.dismissThumb()
        }
        pkTimeView = null
    }

    override fun updatePkStatus(status: DefCore.PkStatusInfo?) {
        val act = koomView!!.activity
        // The result fragment is shown only while the room view reports its loading indicator as
        // shown; otherwise the status is ignored. The status reaches the fragment as a field, and
        // the argument bundle stays empty.
        if (koomView!!.isLoadingShown) {
            val fragment = PKResFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.statusInfo = status
            fragment.show(act!!.supportFragmentManager, "pkRes")
        }
    }

    companion object {
        /**
         * GUANG_RATE plus twice MAX_RATE is 1, so the scores fill the middle of the bar with a
         * MAX_RATE margin at each end.
         */
        const val GUANG_RATE = 0.66f
        const val MAX_RATE = 0.17f
    }
}
