/*
 * Shows the gift atlas in a three-column grid that loads page by page through GiftModel and
 * GiftAtlasAdapter. A share action is shown only when the latest atlas response allows sharing.
 * Each atlas response updates canShare and invalidates the options menu, which rebuilds the
 * activity's action menu. The result of a share request arrives through the model's shareResult
 * and is shown as a status message.
 */
package com.telletor.gift.ui.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.ActionMenuView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.gift.contract.GiftModel
import com.telletor.gift.entity.GiftAtlasInfo
import com.telletor.gift.entity.GiftAtlasRes
import com.telletor.gift.ui.adapter.GiftAtlasAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.WrapContentGridLayoutManager
import unnamed.ClickRouter
import unnamed.MenuItemClickHandler

class GiftAtlasFragment : BaseViewModelLoadMoreFragment<GiftAtlasInfo, GiftModel>() {

    companion object {
        const val initialPage = 0
    }

    override fun createViewModel(): GiftModel =
        ViewModelUtils.getViewModel(this, GiftModel::class.java)

    override fun createLayoutManager(): RecyclerView.LayoutManager =
        WrapContentGridLayoutManager(3)

    override fun createAdapter(): BaseRecyAdapter<GiftAtlasInfo, BaseViewHolder> {
        val adapter = GiftAtlasAdapter()
        // Item clicks go to ClickRouter with this fragment and 9.
        adapter.setOnItemClickListener(ClickRouter(this, 9))
        return adapter
    }


    /**
     * Read by onPrepareOptionsMenu and changed only by the atlas observer, so the share item
     * appears after the first response that allows sharing.
     */
    var canShare = false
    var actionMenuView: ActionMenuView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The menu lives in the activity's action view, not in the menu argument, so it is looked
        // up once and then cached.
        if (actionMenuView == null) actionMenuView = activity?.findViewById(R.id.action)
        actionMenuView?.menu?.apply {
            // Clearing first stops each invalidation from stacking duplicate items.
            clear()
            if (canShare) {
                add(0, 0x01, 0, "")
                    .setOnMenuItemClickListener(MenuItemClickHandler(this@GiftAtlasFragment, 0))
                    .setIcon(R.drawable.action_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
            // Both items use the same id 0x01 and are told apart only by the index 0 or 1 given to
            // MenuItemClickHandler.
            add(0, 0x01, 0, "")
                .setOnMenuItemClickListener(MenuItemClickHandler(this@GiftAtlasFragment, 1))
                .setIcon(R.drawable.action_desc_black_70)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is padded by the shared top and bottom offsets so its first and last rows are
        // not hidden behind the bars.
        recyclerView.setPaddingRelative(0, ViewUtil.topOffset, 0, ViewUtil.bottomOffset)
        // The observers are bound to viewLifecycleOwner, so they detach when the view is destroyed
        // and attach again on recreation.
        viewModel.atlas.observe(viewLifecycleOwner, Observer<GiftAtlasRes> {
            it?.let {
                canShare = it.canShare
                activity?.invalidateOptionsMenu()
            }
        })
        viewModel.shareResult.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) showStatus(R.string.share_success) else showStatus(R.string.share_fail)
        })
    }

}
