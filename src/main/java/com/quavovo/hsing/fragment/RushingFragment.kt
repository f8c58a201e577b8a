/*
 * Shows a full-screen dialog that offers a recharge gift bag. onViewCreated styles the views,
 * wires the click and countdown listeners, and then requests the bag. The request fetches the
 * effective bag when the cached status already holds one of bagType 5, and otherwise triggers one.
 * ChargeGiftBagListener fills the countdown and the adapter from the reply. The adapter's
 * selectedPosition decides which row, once bound, fills the tip text and attaches an
 * AnchorLayoutListener that centres the bubble over that row. Dismissing the dialog asks
 * GetGiftBagStatusTask to refresh.
 */
package com.quavovo.hsing.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.TriangleDrawable
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.ChargeGiftBag
import com.quavovo.hsing.task.GetGiftBagStatusTask
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import unnamed.ClickRouter
import unnamed.CountdownTickListener
import unnamed.CutoutHelper
import unnamed.RushingClickListener
import unnamed.createViewHolder

class RushingFragment : BaseDialogFragment() {
    var loaded = false

    /**
     * These views are looked up through requireView, so they must first be read only after
     * onCreateView has returned the inflated layout. Once found, each lookup is cached for the
     * fragment's lifetime.
     */
    val ctlLayout by lazy { requireView().findViewById<View>(R.id.ctlLayout) }
    val ivBg by lazy { requireView().findViewById<ImageView>(R.id.ivBg) }
    val tvTitle by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    val tvDesc by lazy { requireView().findViewById<TextView>(R.id.tvDesc) }
    val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    val llTips by lazy { requireView().findViewById<LinearLayout>(R.id.llTips) }
    val ivTriangle by lazy { requireView().findViewById<ImageView>(R.id.ivTriangle) }
    val tvTip by lazy { requireView().findViewById<TextView>(R.id.tvTip) }
    val tvAction by lazy { requireView().findViewById<TextView>(R.id.tvAction) }
    val tvTime by lazy { requireView().findViewById<Chronometer>(R.id.tvTime) }

    val ivRechargeDialogClose: View by lazy { requireView().findViewById<View>(R.id.iv_recharge_dialog_close) }

    /**
     * The adapter is created along with the fragment. ChargeGiftBagListener replaces its data and
     * its selectedPosition.
     */
    val adapter = Adapter()

    val imageOptions = ImageOptions(ImageOptions.Builder().apply {
        fadeIn = true
        // Skipping the memory cache follows the RTL layout flag.
        skipMemory = Utils.isRtlLayout()
    })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The window is stretched to fill the screen in both directions, and the
            // display-cutout mode is applied only on API 28 and above.
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.window?.attributes?.let {
                    CutoutHelper.applyCutoutMode(it)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rushing, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Each dismissal calls refreshIfNeeded(true) on the gift-bag status task.
        GetGiftBagStatusTask.refreshIfNeeded(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivRechargeDialogClose.setOnClickListener(RushingClickListener(this, 0))
        ctlLayout.setOnClickListener(RushingClickListener(this, 1))
        ImageLoader.getInstance().displayImageWithOptions(R.drawable.dialog_rushing_content_bg, ivBg, imageOptions)
        ImageLoader.getInstance().display(R.drawable.dialog_rushing_bg, ctlLayout, imageOptions)
        tvTitle.text = ArbChatApplication.getResString(R.string.bounce_polite_lucky_card)

        // The triangle and the tip text share one colour, so together they look like a single
        // bubble.
        val tipBgColor = Color.parseColor("#ffe8d3")
        ivTriangle.setImageDrawable(TriangleDrawable(ViewUtil.triangleWidth, ViewUtil.triangleHeight, tipBgColor, 1))
        BGUtil.create(tvTip).applySolidBackground(tipBgColor, ViewUtil.tipCornerRadius, 0, 0)

        recyclerView.layoutManager = WrapContentLinearLayoutManager(false)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(ClickRouter(this, 18))
        // This receives the selected row's item view. It fills the tip from the selected item's
        // msg and queues a layout listener that positions the bubble once the bubble has been
        // measured.
        adapter.onItemBound = {
            tvTip.text = adapter.getItem(adapter.selectedPosition)?.msg
            llTips.visibility = View.VISIBLE
            llTips.viewTreeObserver.addOnGlobalLayoutListener(AnchorLayoutListener(llTips, this, it))
        }
        tvTime.onChronometerTickListener = CountdownTickListener(this, 1)
        BGUtil.create(tvTime).applyGradientBackground(intArrayOf(Color.parseColor("#FF3C00"), Color.parseColor("#DF018E")), GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.timerCornerRadius, 0, 0)
        tvAction.text = ArbChatApplication.getResString(R.string.recharge_to_get)
        BGUtil.create(tvAction).applyGradientBackground(intArrayOf(Color.parseColor("#fff282"), Color.parseColor("#ff4b00"), Color.parseColor("#fff282")), GradientDrawable.Orientation.TOP_BOTTOM, 0, ViewUtil.actionCornerRadius, 0, 0)
        tvAction.setOnClickListener(RushingClickListener(this, 2))
        // The check reads the cached status. Both branches send bagType 5, and only the action
        // differs between fetching an existing effective bag and triggering a new one.
        val map = if(null !=  GetGiftBagStatusTask.giftBagStatus?.effectiveGiftBag && GetGiftBagStatusTask.giftBagStatus?.effectiveGiftBag?.bagType == 5) {
            ApiUtils.createRequestMap("Action/ChargeGiftBag.getEffectiveGiftBag")
                .apply {
                    put("bagType", 5)
                }
        } else {
            ApiUtils.createRequestMap("Action/ChargeGiftBag.triggerChargeGiftBag")
                .apply {
                    put("bagType", 5)
                }
        }
        // The reply reaches ChargeGiftBagListener, which updates this fragment only while it is
        // active.
        HttpsUtils.getWithListener(map, ChargeGiftBagListener(this))
    }


    /**
     * Binds prize rows. A selectedPosition of -1 means no row is selected.
     */
    class Adapter : BaseRecyAdapter<ChargeGiftBag.PrizeListDTO, BaseViewHolder>() {

        var onItemBound: ((View) -> Unit)? = null

        var selectedPosition: Int = -1

        override fun onBindItemViewHolder(holder: BaseViewHolder, data: ChargeGiftBag.PrizeListDTO?) {
            if (null != data) {
                ImageLoader.getInstance().displayImage(data.image, holder.findView<ImageView>(R.id.image))
                holder.setText(R.id.tvCount, data.num.toString())
                // The row counts as selected when its binding adapter position equals
                // selectedPosition, and only then is the tip callback invoked.
                if (selectedPosition == holder.getBindingAdapterPosition()) {
                    onItemBound?.invoke(holder.itemView)
                }
                // A claimed prize always gets the selected background. Among unclaimed prizes,
                // only the selected row gets the select background, and the rest get the normal
                // one.
                val imageBgRes = if (data.isIsGot) {
                    R.drawable.pay_rushing_bg_selected
                }else {
                    if (selectedPosition == holder.getBindingAdapterPosition()) {
                        R.drawable.pay_rushing_bg_select
                    }else {
                        R.drawable.pay_rushing_bg_normal
                    }
                }
                ImageLoader.getInstance().displayImage(imageBgRes, holder.findView<ImageView>(R.id.imageBg))
            }
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return createViewHolder(parent, "parent", parent, R.layout.recy_item_rushing)
        }
    }

    companion object
}
