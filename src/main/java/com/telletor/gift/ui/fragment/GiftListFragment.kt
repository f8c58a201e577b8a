/*
 * Lists the gifts a user has received in a four-column grid backed by GiftModel. onViewCreated
 * binds the adapter to the model's gifts LiveData. Only when that list is empty or unset does it
 * issue a gift.getReceieveGift request, whose listener receives the model and the list.
 */
package com.telletor.gift.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelFragment
import com.telletor.gift.contract.GiftLoadListener
import com.telletor.gift.contract.GiftModel
import com.telletor.gift.entity.ReceieceGiftItem
import com.telletor.gift.ui.adapter.GiftListAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.LoadingDialogView
import com.quavovo.hsing.views.NoDataView2
import com.quavovo.hsing.views.WrapContentGridLayoutManager

class GiftListFragment : BaseViewModelFragment<GiftModel>() {
    private val noDataView: NoDataView2 by lazy { requireView().findViewById(R.id.noDataView) }
    private val loadingView: LoadingDialogView by lazy { requireView().findViewById(R.id.loadingView) }
    /**
     * A plain getter, not lazy, so each access runs findViewById again on the current view.
     */
    val recyclerview: RecyclerView get() = requireView().findViewById(R.id.recyclerview)

    private val adapter = GiftListAdapter()

    override fun createViewModel(): GiftModel =
        ViewModelUtils.getViewModel(this, GiftModel::class.java)

    /**
     * Visibility changes trigger no work; loading starts only from onViewCreated.
     */
    override fun onUserVisibleChanged(isVisibleToUser: Boolean) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.layout_recyclerview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerview.setPaddingRelative(0, 0, 0, ViewUtil.bottomPadding)
        recyclerview.adapter = adapter
        // The gifts observer below is tied to viewLifecycleOwner, so it stops when the view is
        // destroyed; if the model already holds gifts, LiveData passes them to adapter.replaceData
        // once the view is started.
        recyclerview.layoutManager = WrapContentGridLayoutManager(recyclerview.context, 4)

        (viewModel as GiftModel).gifts.observe(viewLifecycleOwner, Observer<List<ReceieceGiftItem.GiftsBean>> { gifts ->
            adapter.replaceData(gifts)
        })

        (viewModel as GiftModel).run {
            // A null value counts as empty, so a request is sent only when the model has no gifts
            // cached; the same list instance is then passed to GiftLoadListener.
            val list = gifts.value ?: ArrayList()
            if (list.isEmpty()) {
                val map = ApiUtils.createRequestMap("gift.getReceieveGift")
                map.put("size", 0)
                map.put("touid", userId)
                HttpsUtils.request(map, GiftLoadListener(this, list))
            }
        }
    }
}
