/*
 * Shows a paged guardian list. The base load-more fragment gets its GuardsViewModel from
 * createViewModel and its rows from the GuardianAdapter built in createAdapter. onViewCreated then
 * repositions the empty-state view and gives it its own text.
 */
package com.telletor.account.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.telletor.account.adapter.GuardianAdapter
import com.telletor.account.viewmodel.GuardsViewModel
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.entity.GuardianRes
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.ViewUtil

class GuardianListFragment : BaseViewModelLoadMoreFragment<GuardianRes.GuardianInfo, GuardsViewModel>() {

    override fun createViewModel(): GuardsViewModel {
        return ViewModelUtils.getViewModelByAVM(this, GuardsViewModel::class.java)
    }

    override fun showNetworkError() {
        super.showNetworkError()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after the base setup. When noDataView is null, no empty-state changes are made.
        super.onViewCreated(view, savedInstanceState)
        noDataView?.let {
            // The cast assumes the empty view sits in a FrameLayout; any other params type throws
            // ClassCastException. Reassigning layoutParams makes the new gravity and margins take
            // effect.
            it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                // 180dp is converted to pixels for the device's density, pushing the empty message
                // well below the top.
                topMargin = ViewUtil.dp2px(180f)
                marginStart = ViewUtil.DEFAULT_MARGIN
                marginEnd = ViewUtil.DEFAULT_MARGIN
            }
            it.setNoDataText(ArbChatApplication.getResString(R.string.guardian_empty_desc))
        }
    }

    override fun createAdapter(): BaseRecyAdapter<GuardianRes.GuardianInfo, BaseViewHolder> {
        return GuardianAdapter().apply {
            setOnItemClickListener { _, _, _ -> }
        }
    }
}
