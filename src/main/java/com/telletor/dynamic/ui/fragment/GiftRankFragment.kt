/*
 * Shows a gift ranking list whose rows the GiftRankAdapter highlights from state pushed by the
 * view model. Observers registered after the view exists feed the adapter a selected ranking and
 * gift list, re-query when a gift is picked in the pop window, push the rank type into that
 * window, and cap the adapter at the owner's rank. Paging is switched off, so the whole list comes
 * from refreshes.
 */
package com.telletor.dynamic.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.dynamic.contract.GiftRankingViewModel
import com.telletor.dynamic.entity.GiftInfo
import com.telletor.dynamic.entity.GiftRankInfo
import com.telletor.dynamic.ui.DynamicGiftPopWindow
import com.telletor.dynamic.ui.adapter.GiftRankAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import unnamed.ClickRouter

class GiftRankFragment : BaseViewModelLoadMoreFragment<GiftRankInfo, GiftRankingViewModel>() {
    /**
     * Built on first access with the host activity, which must be attached by then.
     */
    val giftPopWindow: DynamicGiftPopWindow by lazy { DynamicGiftPopWindow(activity) }

    override fun createViewModel(): GiftRankingViewModel {
        return ViewModelUtils.getSharedViewModel(this, GiftRankingViewModel::class.java)
    }

    override fun createAdapter(): BaseRecyAdapter<GiftRankInfo, *> {
        return GiftRankAdapter().apply {
            // Copied once at adapter creation, so later changes to selectedTab do not reach the
            // adapter.
            ownerUid = viewModel.selectedTab
            setOnItemClickListener(ClickRouter(this@GiftRankFragment, 4))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.giftListUpdate.observe(viewLifecycleOwner, Observer {
            // The adapter created by createAdapter is always a GiftRankAdapter, so this cast
            // holds.
            val adapter = adapter as GiftRankAdapter
            @Suppress("UNCHECKED_CAST")
            adapter.selectedPair = it as Pair<GiftRankInfo?, MutableList<GiftInfo>?>?
            adapter.notifyDataSetChanged()
        })
        giftPopWindow.giftSelectLiveData.observe(viewLifecycleOwner, Observer {
            // Picking a gift in the pop window reloads the list from the first page.
            onRefresh()
        })
        viewModel.rankLiveData.observe(viewLifecycleOwner, Observer {
            // The gift pop window is only offered when viewing someone else's ranking
            if (it == true && viewModel.selectedTab != ArbChatApplication.instance.uid) {
                giftPopWindow.updateRankType(viewModel.rankType)
            }
        })
        viewModel.rankResult.observe(viewLifecycleOwner, Observer {
            // Only a result whose first element is 0 and whose payload carries owner_rank sets the
            // limit; any other result leaves the previous limit in place.
            if (it != null && it.first == 0) {
                it.second?.owner_rank?.let { ownerRank ->
                    (adapter as GiftRankAdapter).rankLimit = ownerRank.rank
                }
            }
        })
    }


    override fun onLoadMore() {
        // Ends paging at once, so only the first page is ever shown.
        adapter.loadMoreEnd()
    }


    companion object

}
