/*
 * Shows the prizes from prizeData in a list with two buttons and reports which one was pressed
 * through resultCallback. The views are looked up lazily from the fragment's view on first use,
 * which happens in onViewCreated. prizeData is read once there and handed to the nested Adapter.
 * The adapter binds an image, a count and a VIP label for each prize, and it writes a count of 1
 * back into any prize whose count is 0.
 */
package com.quavovo.hsing.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.TaskPrizeV3
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import unnamed.EventReporter

class TaskRewardFragment : BasicFragment(), View.OnClickListener {

    /**
     * Each lookup calls requireView() on first access, which throws if the fragment has no view at
     * that moment.
     */
    private val recyclerView: RecyclerView by lazy { requireView().findViewById(R.id.recyclerView) }
    private val tvSubmit: TextView by lazy { requireView().findViewById(R.id.tvSubmit) }
    private val tvMore: TextView by lazy { requireView().findViewById(R.id.tvMore) }
    private val tvTitle: TextView by lazy { requireView().findViewById(R.id.tvTitle) }
    private val rlDialog: RelativeLayout by lazy { requireView().findViewById(R.id.rl_dialog) }

    /**
     * Receives false from tvMore and true from tvSubmit; when null, clicks are only reported to
     * analytics.
     */
    var resultCallback: ((Boolean) -> Unit)? = null
    var prizeData: TaskPrizeV3? = null
    val adapter: Adapter = Adapter()
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvMore -> {
                // Both buttons send the same event name and key and differ only in the label
                // value.
                EventReporter.track("app_signinPopup_click", "signinPopup_event", "奖励弹窗-查看更多")
                resultCallback?.invoke(false)
            }
            R.id.tvSubmit -> {
                EventReporter.track("app_signinPopup_click", "signinPopup_event", "奖励弹窗-狠心放弃")
                resultCallback?.invoke(true)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_task_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvSubmit.setOnClickListener(this)
        tvMore.setOnClickListener(this)
        tvSubmit.text = ArbChatApplication.getResString(R.string.ok)
        tvMore.text = ArbChatApplication.getResString(R.string.pay_more_rewards)
        tvTitle.text = ArbChatApplication.getResString(R.string.sign_reward_title)
        recyclerView.layoutManager = WrapContentLinearLayoutManager(false)
        // A null prizeData or a null prize list becomes an empty list, so the adapter is still
        // filled and shows no rows.
        val data = prizeData?.prize ?: arrayListOf()
        adapter.replaceData(data)
        recyclerView.adapter = adapter
    }

    class Adapter : BaseRecyAdapter<TaskPrizeV3.PrizeDTO, BaseViewHolder>() {
        /**
         * Read once, when the adapter is built at fragment construction, and reused on every bind.
         */
        val numFormat: String

        init {
            numFormat = ArbChatApplication.getResString(R.string.x_num)
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val itemView = BaseViewHolder(parent, R.layout.task_reward_recy_item).apply {
                // Set once per holder because it does not depend on the bound prize.
                setSelected(R.id.tvGiftNum, true)
            }
            return itemView
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, any: Any?) {
            holder as BaseViewHolder
            val item: TaskPrizeV3.PrizeDTO? = any as TaskPrizeV3.PrizeDTO?

            item?.let {
                //设置图片和说明
                ImageLoader.getInstance()
                    .displayImage(it.image, holder.findView(R.id.ivSignGift))
                holder.setText(R.id.tv_vip, ArbChatApplication.getResString(R.string.vip_rewards))
                // This changes the prize object itself, not just the display, so a count of 0
                // stays 1 in prizeData afterwards and is shown through numFormat as 1.
                if (it.num == 0) {
                    it.num = 1
                }
                holder.setText(
                    R.id.tvGiftNum, Utils.formatArgs(numFormat, it.num)
                )
                // The VIP label text is set on every bind, but it is visible only for VIP prizes.
                holder.setVisibility(R.id.tv_vip, if (it.isVipPrize) View.VISIBLE else View.GONE)
            }
        }
    }

    companion object
}
