/*
 * Shows gifts in a four-column paged grid with a titled header and an image footer. Its list view
 * model is the shared CPNestViewModel rather than an instance of its own, so loading and data go
 * through the same object that BirthdayFragment and CPBgFragment read. Header and footer are added
 * to the adapter each time the view is created.
 */
package com.telletor.cp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.cp.contract.CPNestViewModel
import com.telletor.cp.entity.GiftInfo
import com.telletor.cp.ui.adapter.CPGiftAdapter
import com.telletor.image.ImageLoader
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.WrapContentGridLayoutManager

class CPGiftFragment : BaseViewModelLoadMoreFragment<GiftInfo, CPNestViewModel>() {

    companion object {}

    override fun createViewModel(): ViewModel? {
        // This is returned as the list view model, so the base class drives paging on the shared
        // instance.
        return ViewModelUtils.getSharedViewModel(this, CPNestViewModel::class.java)
    }

    override fun createAdapter(): BaseRecyAdapter<*, *>? {
        return CPGiftAdapter()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager? {
        return WrapContentGridLayoutManager(4)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cp_fragment_gift, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inflating with recyclerView as parent but without attaching gives the header layout
        // params from the list, and the adapter attaches it.
        val headerView = LayoutInflater.from(recyclerView.context).inflate(R.layout.cp_layout_gift_header, recyclerView, false)
        headerView.findViewById<TextView>(R.id.tvTitle).text = ArbChatApplication.getResString(R.string.cp_memories)
        adapter.addHeaderView(headerView)

        val footerView = LayoutInflater.from(recyclerView.context).inflate(R.layout.cp_layout_gift_footer, recyclerView, false)
        ImageLoader.getInstance().displayImage(R.drawable.cp_bg_item_grap, footerView.findViewById<ImageView>(R.id.ivItemGrag))
        adapter.addFooterView(footerView)
    }

    override fun showLoadMoreError() {
        // Calling loadMoreEnd in place of the base error handling treats a failed page as the end
        // of the list.
        adapter.loadMoreEnd()
    }

}
