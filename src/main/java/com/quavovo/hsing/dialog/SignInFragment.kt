/*
 * Shows a weekly check-in grid. onViewCreated loads the background, lays the day cells out in a
 * four-column grid where the seventh cell spans two columns, and fills the nested Adapter from
 * newTaskSign. newTaskSign is read only once, in onViewCreated, so the caller must set it and
 * confirmAction before the view is created; a later change is not shown. The adapter marks the
 * cell at currIndex as selected and shows, for each day, either the prize count or a signed-in
 * tick. The confirm button only forwards to confirmAction and does not sign in by itself.
 */
package com.quavovo.hsing.dialog

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.ar.databinding.DialogSignInBinding
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.NewTaskSign
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.WrapContentGridLayoutManager

class SignInFragment : BasicFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; reading binding before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: DialogSignInBinding

    private val binding get() = viewBinding

    var newTaskSign: NewTaskSign? = null
    /**
     * Run with no argument on a tvConfirm click; when null, the click is only tracked.
     */
    var confirmAction: (() -> Unit)? = null
    override fun onClick(v: View) {
        if (v.id == R.id.tvConfirm) {
            confirmAction?.invoke()
        }
        // Every click is tracked, after the callback has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogSignInBinding.inflate(layoutInflater, container, false)
        viewBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.getInstance().displayImageWithOptions(
            R.drawable.sign_in_bg,
            binding.background,
            ImageOptions(ImageOptions.Builder().apply {
                fadeIn = true
                skipMemory = Utils.isRtlLayout()
            })
        )
        binding.tvTitle.text = ArbChatApplication.getResString(R.string.weekly_check_in)
        binding.tvConfirm.setOnClickListener(this)
        val recyclerView = binding.readyView
        // Four spans per row: days 1-4 fill the first row, days 5 and 6 take one span each, and
        // position 6 (day 7) takes two, so the second row totals 1+1+2 = 4.
        recyclerView.layoutManager = WrapContentGridLayoutManager(4).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // 第7天占两列
                    if (position == 6) {
                        return 2
                    }
                    return 1
                }
            }
        }
        // Reads the adapter property declared below; property initializers run when the fragment
        // is constructed, so it already exists here.
        val adapter = adapter
        recyclerView.adapter = adapter
        // With a null newTaskSign the grid stays empty and the button keeps the text and enabled
        // state from its layout.
        newTaskSign?.let {
            if (it.isSignIn) {
                binding.tvConfirm.text = ArbChatApplication.getResString(R.string.go_to_sign_finished)
            } else {
                binding.tvConfirm.text = ArbChatApplication.getResString(R.string.sign_in)
                // Only the not-yet-signed branch enables the button; the signed branch leaves
                // isEnabled untouched.
                binding.tvConfirm.isEnabled = true
            }
            // The count shown is currIndex + 1 once signed in and currIndex before; for example,
            // currIndex 2 shows 3 after signing and 2 before.
            binding.tvTitleDesc.text = Html.fromHtml(
                Utils.formatArgs(
                    ArbChatApplication.getResString(R.string.sign_tip2),
                    if (it.isSignIn) it.currIndex + 1 else it.currIndex
                )
            )
            // Set before replaceData so that the first bind already sees the selected index.
            adapter.selectedPosition = it.currIndex
            adapter.replaceData(it.list)
        }
    }

    val adapter: Adapter = Adapter()
    class Adapter : BaseRecyAdapter<NewTaskSign.ListDTO, BaseViewHolder>() {
        companion object {
            private const val TYPE_SIMPLE = 0
            private const val TYPE_DAY7 = 1
        }
        // -1 matches no position, so no cell is selected until this is set.
        var selectedPosition: Int = -1
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // The day-7 background is loaded once when the holder is created rather than on each
            // bind, because it does not depend on the item.
            val itemView: BaseViewHolder = if (viewType == TYPE_DAY7) {
                BaseViewHolder(parent, R.layout.sign_in_day_layout_day7).also {
                    ImageLoader.getInstance()
                        .displayImage(R.drawable.sign_in_day7_bg, it.findView(R.id.ivSignBg))
                }
            } else {
                BaseViewHolder(parent, R.layout.sign_in_day_layout)
            }
            return itemView
        }

        override fun onGetItemViewType(position: Int): Int {
            // Must match position 6 in the span lookup so that the two-span cell gets the wide
            // layout.
            return if (position == 6) TYPE_DAY7 else TYPE_SIMPLE
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, any: Any?) {
            holder as BaseViewHolder
            val item: NewTaskSign.ListDTO? = any as NewTaskSign.ListDTO?
            holder.setText(
                R.id.tvDay,
                (holder.position + 1).toString()
            )
            // The day number is set before this null check, so a null item still shows its day.
            item?.let {
                //设置已选
                val isSelected = selectedPosition == holder.position
                holder.itemView.isSelected = isSelected
                // The gift count is hidden once a day is signed in, and the tick below takes its
                // place.
                holder.setVisibility(
                    R.id.tvGiftNum,
                    if (it.isSignIn) View.GONE else View.VISIBLE
                )
                //是否已签到，显示选中效果
                holder.setVisibility(
                    R.id.ivSignin,
                    if (it.isSignIn) View.VISIBLE else View.GONE
                )

                //设置图片和说明
                it.prize?.let { prize ->
                    ImageLoader.getInstance()
                        .displayImage(prize.image, holder.findView(R.id.ivSignGift))
                    // A positive count is shown through the x_num format; otherwise the prize name
                    // is shown, so num 0 shows the name.
                    if (prize.num > 0) {
                        holder.setText(
                            R.id.tvGiftNum,
                            Utils.formatArgs(
                                ArbChatApplication.getResString(R.string.x_num),
                                prize.num
                            )
                        )
                    } else {
                        holder.setText(R.id.tvGiftNum, prize.name)
                    }
                }
            }
        }
    }

    companion object
}
