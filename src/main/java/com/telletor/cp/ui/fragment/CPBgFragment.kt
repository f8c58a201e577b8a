/*
 * Lists house backgrounds in a two-column paged grid and hands the tapped one to the shared
 * CPNestViewModel through updateHouseBg. Paging runs through the nested CPBgViewModelLoad, which
 * requests one page per call and reports the outcome back to the load-more base class. The
 * fragment then reacts to bgSaveEvent on the shared view model: 0 shows loading, 1 pops this
 * screen off the back stack, and 2 only hides the keyboard. When the view goes away, null is
 * passed to updateHouseBg.
 */
package com.telletor.cp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.BaseLoadMorePageViewModel
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.cp.contract.CPNestViewModel
import com.telletor.cp.entity.BgRes
import com.telletor.cp.entity.BgRes.BgInfo
import com.telletor.cp.ui.adapter.CPBgAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.WrapContentGridLayoutManager

class CPBgFragment : BaseViewModelLoadMoreFragment<BgInfo, CPBgFragment.CPBgViewModelLoad>() {

    companion object {}

    override fun createViewModel(): ViewModel? {
        return ViewModelUtils.getViewModel(this, CPBgViewModelLoad::class.java)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager? {
        return WrapContentGridLayoutManager(2)
    }

    override fun createAdapter(): BaseRecyAdapter<*, *>? {
        val bgAdapter = CPBgAdapter()
        // The shared view model is looked up at click time, and the item is taken from the adapter
        // at the clicked position.
        bgAdapter.setOnItemClickListener { _, _, position ->
            ViewModelUtils.getSharedViewModel(this, CPNestViewModel::class.java).updateHouseBg(bgAdapter.getItem(position))
        }
        return bgAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cp_fragment_bg, container, false)
    }

    class CPBgViewModelLoad : BaseLoadMorePageViewModel<BgInfo>() {
        /**
         * refresh and pageNo are passed through unchanged to onLoadFail and onLoadSuccess, so the
         * base class can tell which request a result answers.
         */
        override fun loadDatas(refresh: Boolean, pageNo: Int) {
            val params = ApiUtils.createRequestMap("couple.getCpHouseBgList")
            params["page"] = pageNo
            HttpsUtils.getWithListener(params, object : OnHttpsListener<BaseRes<BgRes?>?>() {
                override fun onFailure(errCode: Int, errMsg: String?, code: Int, data: Any?) {
                    onLoadFail(refresh, pageNo, errCode, errMsg)
                }

                override fun onResult(code: Int, o: BaseRes<BgRes?>?, arg: Int, data: Any?) {
                    val bgRes = o?.response_data
                    // A missing response or a missing list becomes an empty page that is reported
                    // as success, not as a failure.
                    val list: List<BgInfo>  = bgRes?.list ?: ArrayList()
                    onLoadSuccess(refresh, pageNo, list)
                }
            })
        }
    }

    override fun onDestroyView() {
        // The null update runs before super, while the fragment still has its view.
        ViewModelUtils.getSharedViewModel(this, CPNestViewModel::class.java).updateHouseBg(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle?.text = ArbChatApplication.getResString(R.string.cp_bg)

        val viewModel = ViewModelUtils.getSharedViewModel(this, CPNestViewModel::class.java)
        viewModel.bgSaveEvent.observe(viewLifecycleOwner, Observer<Int?> { integer ->
            when {
                // A null event does nothing.
                integer == null -> { }
                integer == 0 -> showLoading()
                integer == 1 -> {
                    // POP_BACK_STACK_INCLUSIVE removes the entry named after this class together
                    // with everything above it. If no entry has that name, nothing is popped.
                    fragmentManager?.popBackStack(CPBgFragment::class.java.name, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    hideKeyboard()
                }
                integer == 2 -> {
                    hideKeyboard()
                }
            }
        })
    }

}
