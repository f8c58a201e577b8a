/*
 * Shows a full-width dialog with the result of a red-versus-blue PK round: each side's member
 * list, its total charm score, a win/lose/tie animation, and then closes itself. The caller must
 * set statusInfo before the view is created, because onViewCreated reads it once and builds
 * everything from it. The steps run in order: both sides slide in, one shared win state is picked,
 * the layout is reordered when blue wins, and each adapter is filled up to four slots. A
 * locale-specific SVGA asset then plays, and the dialog closes when that animation finishes or
 * after 4.5 seconds, whichever comes first.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGACallback
import com.telletor.ar.R
import com.telletor.base.richmedia.RichTextView
import com.telletor.base.richmedia.imageSpan
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.config.EnvConfig
import com.telletor.image.ImageLoader
import com.telletor.kroom.entity.KUTimingPKInfo
import com.telletor.kroom.game.DefCore
import com.telletor.view.SqSvgaImageView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import de.hdodenhof.circleimageview.CircleImageView

class PKResFragment: BaseDialogFragment() {

    /**
     * Keeps the base dialog and only stretches its window to the full screen width; the height
     * stays as the base class sets it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kroom_fragment_pk_res, container , false)
    }

    /**
     * These lazy lookups go through requireView(), so they may only be touched once onCreateView
     * has returned a view; earlier access throws IllegalStateException.
     */
    private val clLayout: ConstraintLayout by lazy { requireView().findViewById(R.id.clLayout) }

    private val recyRed: RecyclerView by lazy { requireView().findViewById(R.id.recyRed) }

    private val tvRedValue by lazy { requireView().findViewById<RichTextView>(R.id.tvRedValue) }

    private val recyBlue: RecyclerView by lazy { requireView().findViewById(R.id.recyBlue) }

    private val tvBlueValue by lazy { requireView().findViewById<RichTextView>(R.id.tvBlueValue) }

    private val svgaPlay by lazy { requireView().findViewById<SqSvgaImageView>(R.id.svgaPlay) }

    private val barrierBlueTop by lazy { requireView().findViewById<Barrier>(R.id.barrierBlueTop) }

    /**
     * Input for the whole dialog; if it is still null when the view is created, the dialog
     * dismisses itself at once.
     */
    var statusInfo: DefCore.PkStatusInfo? = null

    private val redAdapter: Adapter = Adapter(Adapter.SIDE_RED)

    private val blueAdapter: Adapter = Adapter(Adapter.SIDE_BLUE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismissAllowingStateLoss is used so closing still works if the host has already saved
        // its state.
        val info = statusInfo ?: return dismissAllowingStateLoss()

        val red = info.redCharm
        val blue = info.blueCharm
        // In RTL layouts the slide directions swap: red enters from the left in LTR and from the
        // right in RTL, and blue always enters from the opposite edge.
        val rtl = Utils.isRtlLayout()

        val redAnime1 = AnimationUtils.loadAnimation(requireContext(), if (rtl) R.anim.show_from_right_in else R.anim.show_from_left_in)
        redAnime1.duration = 240L
        recyRed.startAnimation(redAnime1)

        val redAnime2 = AnimationUtils.loadAnimation(requireContext(), if (rtl) R.anim.show_from_right_in else R.anim.show_from_left_in)
        redAnime2.duration = 240L
        tvRedValue.startAnimation(redAnime2)

        // For red the score comes before the hot icon; blue gets rightIcon = true, which puts the
        // icon before the score, so the two labels mirror each other.
        setScoreText(tvRedValue, red, false)

        val blueAnime1 = AnimationUtils.loadAnimation(requireContext(), if (rtl) R.anim.show_from_left_in else R.anim.show_from_right_in)
        blueAnime1.duration = 240L
        recyBlue.startAnimation(blueAnime1)

        val blueAnime2 = AnimationUtils.loadAnimation(requireContext(), if (rtl) R.anim.show_from_left_in else R.anim.show_from_right_in)
        blueAnime2.duration = 240L
        tvBlueValue.startAnimation(blueAnime2)

        setScoreText(tvBlueValue, blue, true)

        // Both adapters get the same value, read from red's point of view: STATE_WIN means red
        // scored more and STATE_LOSE means blue scored more. Each adapter then reads it for its
        // own side when it picks the crown art.
        if (red > blue) {
            redAdapter.winState = Adapter.STATE_WIN
            blueAdapter.winState = Adapter.STATE_WIN
        } else if (red < blue) {
            redAdapter.winState = Adapter.STATE_LOSE
            blueAdapter.winState = Adapter.STATE_LOSE

            // The barrier now tracks recyBlue instead of recyRed, so anything constrained to it
            // follows the blue list.
            barrierBlueTop.removeView(recyRed)
            barrierBlueTop.addView(recyBlue)

            /// 调整各自的位置
            val redLayoutParams = recyRed.layoutParams as ConstraintLayout.LayoutParams
            val blueLayoutParams = recyBlue.layoutParams as ConstraintLayout.LayoutParams

            // Blue takes red's old top anchor and margin, and red is pinned below the barrier, so
            // the winning blue side moves to the top.
            blueLayoutParams.topToTop = redLayoutParams.topToTop
            blueLayoutParams.topMargin = redLayoutParams.topMargin

            redLayoutParams.topMargin = 0
            redLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            redLayoutParams.topToBottom = barrierBlueTop.id
            recyRed.layoutParams = redLayoutParams
            recyBlue.layoutParams = blueLayoutParams

            // Removing and re-adding at indexes 0 and 1 makes the red list and score the first
            // children, so they are drawn beneath the rest. Re-adding also applies the changed
            // layout params.
            clLayout.removeView(recyRed)
            clLayout.removeView(tvRedValue)

            clLayout.addView(recyRed, 0, redLayoutParams)
            clLayout.addView(tvRedValue, 1, tvRedValue.layoutParams)
        } else {
            redAdapter.winState = Adapter.STATE_TIE
            blueAdapter.winState = Adapter.STATE_TIE
        }

        recyRed.layoutManager = WrapContentLinearLayoutManager(true)
        recyRed.adapter = redAdapter
        setPaddedData(redAdapter, info.redMembers)

        recyBlue.layoutManager = WrapContentLinearLayoutManager(false)
        recyBlue.adapter = blueAdapter
        setPaddedData(blueAdapter, info.blueMembers)

        // Only onFinished closes the dialog; the other callbacks are left empty.
        svgaPlay.setCallback(object : SVGACallback {
            override fun onFinished() {
                dismissAllowingStateLoss()
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onRepeat() {
            }

            override fun onPause() {
            }

        })

        // The asset depends on the locale and on which side scored more, and any unlisted locale
        // falls back to the "vi" set. For example, locale "tr" with red 10 and blue 30 plays
        // pk_lan_teq.svga, while a tie in "ar" plays pk_pingju_zd.svga.
        svgaPlay.setFromAssets(when(EnvConfig.locale) {
            "vi" -> {
                when {
                    red > blue -> "svga/kroom/pk_hs_yuenan.svga"
                    blue > red -> "svga/kroom/pk_lan_yuenan.svga"
                    else -> "svga/kroom/pk_pingju_yuenan.svga"
                }
            }
            "in" -> {
                when {
                    red > blue -> "svga/kroom/pk_hs_yinni.svga"
                    blue > red -> "svga/kroom/pk_lan_yinni.svga"
                    else -> "svga/kroom/pk_pingju_yinni.svga"
                }
            }
            "ar" -> {
                when {
                    red > blue -> "svga/kroom/pk_hs_zd.svga"
                    blue > red -> "svga/kroom/pk_lan_zd.svga"
                    else -> "svga/kroom/pk_pingju_zd.svga"
                }
            }
            "tr" -> {
                when {
                    red > blue -> "svga/kroom/pk_hs_teq.svga"
                    blue > red -> "svga/kroom/pk_lan_teq.svga"
                    else -> "svga/kroom/pk_pingju_teq.svga"
                }
            }
            else -> {
                when {
                    red > blue -> "svga/kroom/pk_hs_yuenan.svga"
                    blue > red -> "svga/kroom/pk_lan_yuenan.svga"
                    else -> "svga/kroom/pk_pingju_yuenan.svga"
                }
            }
        })

        // Fallback close after 4500 ms in case onFinished never fires, for example if the asset
        // fails to load.
        view.postDelayed({ dismissAllowingStateLoss() }, 4500L)
    }

    companion object {

        // 不足4个位置的用空位补齐
        private fun setPaddedData(adapter: Adapter, list: List<KUTimingPKInfo>) {
            // A list of two members becomes [a, b, null, null], and the null slots are drawn as
            // placeholders by the adapter. A list that already has four or more entries is passed
            // through unchanged.
            val tmp = ArrayList<KUTimingPKInfo?>()
            tmp.addAll(list)
            while (tmp.size < 4) {
                tmp.add(null)
            }
            adapter.replaceData(tmp)
        }

        private const val DEFAULT_VALUE = 0

        private fun setScoreText(tv: RichTextView, sc: Int, rightIcon: Boolean) {
            // The first size passed is 24/50 of ViewUtil.scoreTextSize, for example 24 when
            // scoreTextSize is 50, and the second is the full size.
            val scoreSpan = Utils.buildNumberSpans(sc, DEFAULT_VALUE, ViewUtil.scoreTextSize * 24 / 50, ViewUtil.scoreTextSize)

            val hotSpan = imageSpan(R.drawable.kroom_pk_time_hot, ViewUtil.hotIconWidth, ViewUtil.hotIconHeight, DEFAULT_VALUE)

            val sb = SpannableStringBuilder()
            if (rightIcon) {
                sb.append(hotSpan).append(" ").append(scoreSpan)
            } else {
                sb.append(scoreSpan).append(" ").append(hotSpan)
            }
            tv.setText(sb)
        }

    }

    /**
     * Binds one side's members. side chooses the red or blue row layout and which crown artwork
     * applies, and items may be null for padding slots.
     */
    class Adapter(private val side: Int)
        : BaseRecyAdapter<KUTimingPKInfo, BaseViewHolder>() {

        /**
         * The setter redraws every row, so changing the state after data is loaded updates the
         * crowns; onViewCreated sets it before attaching the adapter.
         */
        var winState = STATE_TIE
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BaseViewHolder(parent, if (side == SIDE_RED) R.layout.kroom_recy_item_pk_res_user_red else R.layout.kroom_recy_item_pk_res_user_blue)
        }

        override fun onBindItemViewHolder(holder: BaseViewHolder, item: KUTimingPKInfo?) {
            val ph = holder
            val info = item
            val ivAvatar = ph.findView<CircleImageView>(R.id.ivAvatar)
            if (info != null) {
                ivAvatar.setBorderColor(ArbChatApplication.getResColor(R.color.pure_white))
                ImageLoader.getInstance().displayImage(info.avatar, ivAvatar)

                // 非平局时，第一个位置且数值>0的人才显示皇冠
                if (ph.layoutPosition - headerLayoutCount == 0
                    && winState != STATE_TIE) {
                    if (info.charm > 0) {
                        // Red shows the winner crown only on STATE_WIN and the blue side only on
                        // STATE_LOSE, so each side gets the winner art when it scored more and the
                        // tie art otherwise. For example, with red 50 and blue 20, red's first row
                        // gets vip_left and blue's first row gets vip_tie_right.
                        ImageLoader.getInstance().displayImage(if (side == SIDE_RED) {
                            if (winState == STATE_WIN) R.drawable.kroom_bg_pk_time_vip_left else R.drawable.kroom_bg_pk_time_vip_tie_left
                        } else {
                            if (winState == STATE_LOSE) R.drawable.kroom_bg_pk_time_vip_right else R.drawable.kroom_bg_pk_time_vip_tie_right
                        }, ph.findView(R.id.ivFirst))
                    } else {
                        // Clearing is needed because view holders are reused, and a row that once
                        // showed a crown would otherwise keep it.
                        ImageLoader.getInstance().clear2(ph.findView<ImageView>(R.id.ivFirst))
                        ph.clearFirstImage()
                    }
                } else {
                    ImageLoader.getInstance().clear2(ph.findView<ImageView>(R.id.ivFirst))
                    ph.clearFirstImage()
                }

                ph.setText2(R.id.tvValue, Utils.formatCountK(info.charm,100000))
                ph.setText2(R.id.tvName, info.nick)

            } else {
                // Empty slot: no value text, a transparent value background, no crown, a
                // transparent avatar border and the default avatar image.
                ph.setBackgroundRes(R.id.tvValue, R.drawable.transparent)
                ph.setText2(R.id.tvValue, "")
                ImageLoader.getInstance().clear2(ph.findView<ImageView>(R.id.ivFirst))
                ph.clearFirstImage()
                ivAvatar.setBorderColor(ArbChatApplication.getResColor(R.color.transparent))
                ImageLoader.getInstance().displayImage(R.drawable.kroom_pk_ing_user_def, ivAvatar)
            }
        }

        companion object {

            /**
             * STATE_WIN and STATE_LOSE describe the outcome for red, as set in onViewCreated, and
             * STATE_TIE is the default before any result is applied.
             */
            const val STATE_WIN = 0x0000
            const val STATE_LOSE = 0x0001
            const val STATE_TIE = 0x0002

            const val SIDE_RED = 0x0000
            const val SIDE_BLUE = 0x0001

        }

    }

}
