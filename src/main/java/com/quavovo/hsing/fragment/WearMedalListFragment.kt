/*
 * Shows a two-column grid of the user's medals of one type and lets taps put medals into, or take
 * them out of, three numbered slots. The list and the slots come from a MedalsModel obtained
 * through ViewModelUtils.getSharedViewModel. Slots live in slotMedalsLiveData as a SparseArray
 * keyed 1 to 3, and each medal's own slot field mirrors its key. A tap edits that array in place
 * and writes it back to the LiveData. The slot observer then rebinds every row, while the list
 * observer swaps in new data or shows the no-data view.
 */
package com.quavovo.hsing.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelFragment
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.adapter.MedalAdornAdapter
import com.quavovo.hsing.contract.MedalsModel
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.LoadingDialogView
import com.quavovo.hsing.views.NoDataView2
import com.quavovo.hsing.views.WrapContentGridLayoutManager

open class WearMedalListFragment : BaseViewModelFragment<MedalsModel>() {

    /**
     * Filled from the "bundle_type" argument and used to choose which medal list to observe.
     */
    var type = 0

    lateinit var noDataView: NoDataView2
    lateinit var recyclerView: RecyclerView

    override fun createViewModel(): MedalsModel {
        return ViewModelUtils.getSharedViewModel(this, MedalsModel::class.java)
    }

    /**
     * Visibility changes trigger nothing here.
     */
    override fun onUserVisibleChanged(visible: Boolean) {}

    /**
     * Also called when the loaded list is empty, so a network error and an empty result look the
     * same.
     */
    override fun showNetworkError() {
        noDataView.showNoData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wear_medal_list, null)
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws NullPointerException if the fragment was created without arguments.
        val extras = arguments!!
        type = extras.getInt("bundle_type")

        noDataView = view.findViewById(R.id.noDataView)
        val loadingView = view.findViewById<LoadingDialogView>(R.id.loadingView)
        recyclerView = view.findViewById(R.id.recyclerview)
        noDataView.setNoDataText(R.string.no_medal)
        (noDataView.rootLayout.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
        // adornAdapter is declared lower down but is built when the fragment is constructed, so it
        // already exists here.
        recyclerView.adapter = adornAdapter
        recyclerView.setVerticalFadingEdgeEnabled(true)
        recyclerView.setFadingEdgeLength(ViewUtil.medalListFadingEdgeLength)
        recyclerView.setLayoutManager(WrapContentGridLayoutManager(2))
        adornAdapter.setOnItemClickListener(object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>?, itemView: View?, position: Int) {
                val viewModel = viewModel
                val medal = adornAdapter.getItem(position)
                var slotMedals = viewModel.slotMedalsLiveData.value
                // A missing slot array starts empty; it reaches the LiveData only through the
                // assignments below.
                if (slotMedals == null) {
                    slotMedals = SparseArray()
                }
                // A slot above 0 means the medal is worn, so tapping removes it: for a medal in
                // slot 2, key 2 is dropped and its slot is reset, while slots 1 and 3 stay.
                if (medal.getSlot() > 0) {
                    // 移除
                    slotMedals.remove(medal.getSlot())
                    medal.setSlot(DEFAULT_VALUE)
                    viewModel.slotMedalsLiveData.value = slotMedals
                } else {
                    // Fills the lowest free slot: with slots 1 and 3 taken, the medal goes into
                    // slot 2.
                    if (slotMedals.size() < 3) {
                        // 佩戴
                        if (slotMedals[1] == null) {
                            medal.setSlot(1)
                            slotMedals.put(1, medal)
                        } else if (slotMedals[2] == null) {
                            medal.setSlot(2)
                            slotMedals.put(2, medal)
                        } else if (slotMedals[3] == null) {
                            medal.setSlot(3)
                            slotMedals.put(3, medal)
                        }
                        // The same SparseArray instance is set again; LiveData still notifies
                        // observers on setValue, which triggers the rebind below.
                        viewModel.slotMedalsLiveData.value = slotMedals
                    } else {
                        // 提示到上限了
                        viewModel.medalUpdateEvent.value = true
                    }
                }
            }
        })
        // Bound to viewLifecycleOwner, so the observer is removed when this view is destroyed and
        // not stacked on recreation.
        viewModel.getUserMedalListLive(type).observe(viewLifecycleOwner, Observer { datas ->
            adornAdapter.replaceData(datas)
            if (adornAdapter.getListSize() > 0) {
                noDataView.hide()
            } else {
                showNetworkError()
            }
        })
        // A full rebind is needed because taps change the slot field on medal objects the adapter
        // already holds.
        viewModel.slotMedalsLiveData.observe(viewLifecycleOwner, Observer {
            adornAdapter.notifyDataSetChanged()
        })
    }

    private val adornAdapter = MedalAdornAdapter()

    companion object {
        // Slot value meaning "not worn".
        const val DEFAULT_VALUE = 0
    }
}
