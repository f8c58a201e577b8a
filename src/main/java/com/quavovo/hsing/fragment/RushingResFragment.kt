/*
 * Shows a full-screen dialog that lists the prizes of a charge gift bag and animates its content
 * in. The companion method creates the fragment through BgHandler.postNow and sets prizeList and
 * received before show(), so onViewCreated finds them when it fills the title, buttons,
 * description and list. onViewCreated then starts a delayed scale-up of ctlLayout. When that ends,
 * an endless rotation of the light-effect image begins. onDestroyView cancels both animators.
 */
package com.quavovo.hsing.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.utils.BgHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.ChargeGiftBag
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class RushingResFragment : BaseDialogFragment() {

    /**
     * These lazy lookups call requireView(), so they may only be read after onCreateView has
     * returned the inflated layout.
     */
    val ctlLayout by lazy { requireView().findViewById<ConstraintLayout>(R.id.ctlLayout) }
    val ivLightEffect by lazy { requireView().findViewById<ImageView>(R.id.iv_light_effect) }
    private val ivBg by lazy { requireView().findViewById<ImageView>(R.id.ivBg) }
    private val tvTitle by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    private val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    private val tvDesc by lazy { requireView().findViewById<TextView>(R.id.tvDesc) }
    private val tvCancel by lazy { requireView().findViewById<TextView>(R.id.tvCancel) }
    private val tvSubmit by lazy { requireView().findViewById<TextView>(R.id.tvSubmit) }

    /**
     * Kept as fields so onDestroyView can cancel them; each is created only when still null.
     */
    var enterAnimator: ValueAnimator? = null
    var rotateAnimator: ValueAnimator? = null

    /**
     * Read only in onViewCreated, so it must be assigned before the dialog is shown, as
     * postPrizeList does.
     */
    var prizeList: List<ChargeGiftBag.PrizeListDTO>? = null
    /**
     * When true, the cancel button is hidden and the submit button reads confirm instead of the
     * pay-more text.
     */
    var received = false
    private val adapter: Adapter = Adapter()
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Stretches the dialog window to the whole screen so the rotating light effect and centred
        // content are not clipped.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rushing_res, container, false)
    }

    override fun onDestroyView() {
        // The rotation repeats forever, so without this cancel it would keep running after the
        // view is gone.
        enterAnimator?.cancel()
        rotateAnimator?.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = ArbChatApplication.getResString(R.string.pay_to_get_gift_bag)
        ImageLoader.getInstance().displayImage(R.drawable.pay_rushing_res_bg, ivBg)

        recyclerView.layoutManager = WrapContentLinearLayoutManager(false)
        recyclerView.adapter = adapter

        BGUtil.create(tvCancel).applySolidBackground(
            ArbChatApplication.instance.resources.getColor(R.color.transparent),
            ViewUtil.cornerRadius,
            ViewUtil.strokeWidth,
            Color.parseColor("#F13F00")
        )
        tvCancel.visibility = if (received) View.GONE else View.VISIBLE
        tvCancel.text = ArbChatApplication.getResString(R.string.cancel)
        tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        BGUtil.create(tvSubmit)
            .applyGradientBackground(
                intArrayOf(
                    Color.parseColor("#FFC961"),
                    Color.parseColor("#DC3900"),
                    Color.parseColor("#FFC961")
                ),
                GradientDrawable.Orientation.TOP_BOTTOM,
                0,
                ViewUtil.cornerRadius,
                0,
                0
            )
        // Both labels lead to the same action: the submit button only dismisses the dialog.
        tvSubmit.text = ArbChatApplication.getResString(if (received) R.string.confirm else R.string.pay_more_rewards)
        tvSubmit.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Copied to a local so the null check smart-casts; a mutable property cannot be
        // smart-cast.
        val list = prizeList
        if (list != null) {
            if (list.isNotEmpty()) {
                // The description shows only the first prize's num; with an empty list tvDesc
                // keeps its layout text while the adapter still receives the empty list.
                list[0]?.run {
                    tvDesc.text = Utils.formatArgs(
                        ArbChatApplication.getResString(R.string.pay_gift_bag_num),
                        this.num
                    )
                }
            }
            adapter.replaceData(list)
        }
        ImageLoader.getInstance().displayImage(R.drawable.light_effect, ivLightEffect)

        // Made a square as wide as the screen, for example 1080 by 1080 pixels on a
        // 1080-pixel-wide screen.
        val elp = ivLightEffect.layoutParams
        elp.width = ViewUtil.getScreenWidth()
        elp.height = elp.width

        // Animates from 0 to 1 over 320 ms after a 1000 ms delay; the update listener uses the
        // value as the scale of ctlLayout.
        if (enterAnimator == null) enterAnimator = ValueAnimator.ofFloat(0f, 1f)
        enterAnimator?.apply {
            duration = 320L
            startDelay = 1000L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Returns early when isActive is false, leaving the views untouched.
                    if (!this@RushingResFragment.isActive) return
                    ctlLayout.visibility = View.VISIBLE
                    ivLightEffect.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (!this@RushingResFragment.isActive) return
                    // Created only once; one full turn takes 8000 ms and repeats without end until
                    // onDestroyView cancels it.
                    if (rotateAnimator == null)
                        rotateAnimator = ObjectAnimator.ofFloat(ivLightEffect, "rotation", 0f, 360f)
                    rotateAnimator?.apply {
                        duration = 8000L
                        repeatCount = ValueAnimator.INFINITE
                        start()
                    }
                }
            })
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                ctlLayout.scaleX = value
                ctlLayout.scaleY = value
            }
            start()
        }
    }

    /**
     * Binds each prize to a row with its image and an x-count label.
     */
    class Adapter : BaseRecyAdapter<ChargeGiftBag.PrizeListDTO, BaseViewHolder>() {
        override fun onCreateItemViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            return BaseViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.recy_item_rushing_res, parent, false)
            ).apply {
                // The row background is the same drawable for every prize, so it is set once when
                // the holder is created rather than on each bind.
                ImageLoader.getInstance().displayImage(R.drawable.pay_rushing_res_item, findView(R.id.imageBg) as ImageView)
            }
        }

        override fun onBindItemViewHolder(holder: BaseViewHolder, data: ChargeGiftBag.PrizeListDTO?) {
            // A null entry returns before setting the image or count.
            if (data == null) return
            ImageLoader.getInstance()
                .displayImage(data.image, holder.findView(R.id.image) as ImageView)

            holder.setText(
                R.id.tvCount,
                Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), data.num)
            )
        }
    }

    companion object {
        @JvmStatic
        fun postPrizeList(
            prizeList: List<ChargeGiftBag.PrizeListDTO>,
            received: Boolean
        ) {
            // The fragment is built and shown inside postNow, attached to the activity that
            // ActivityManage.current() returns, with an empty tag.
            BgHandler.postNow {
                @Suppress("DEPRECATION")
                RushingResFragment().apply {
                    // Assigned before show() so that onViewCreated sees the list and the received
                    // flag.
                    this.prizeList = prizeList
                    this.received = received
                }.show(ActivityManage.current(), "")
            }
        }
    }
}
