/*
 * Shows a load-more list of MemberInfo items, using the view model returned by
 * ManageViewModel.getMemberViewModel. The adapter receives the current user's role once, when it
 * is created. Item clicks go to a ClickRouter. The loading observer either shows the loading state
 * or only hides the keyboard, because this screen has no action group to hide.
 */
package com.telletor.family.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.contract.MemberViewModel
import com.telletor.family.entity.MemberInfo
import com.telletor.family.ui.adapter.MemberAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.ViewUtil
import unnamed.ClickRouter

class MemberFragment : BaseViewModelLoadMoreFragment<MemberInfo, MemberViewModel>() {

    override fun createViewModel(): ViewModel {
        return ViewModelUtils.getSharedViewModel(this, ManageViewModel::class.java).getMemberViewModel(this)
    }

    override fun createAdapter(): BaseRecyAdapter<MemberInfo, BaseViewHolder> {
        val manageViewModel = ViewModelUtils.getSharedViewModel(this, ManageViewModel::class.java)
        // The role is read once when the adapter is created, with 0 if it is unset. Later changes
        // to myRole do not reach this adapter.
        return MemberAdapter(manageViewModel.myRole.value ?: 0).apply {
            // Item clicks are routed with this fragment and the value 7.
            setOnItemClickListener(ClickRouter(this@MemberFragment, 7))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only top padding is set, and it is the same in both LTR and RTL layouts.
        view.setPaddingRelative(0, ViewUtil.topPadding, 0, 0)

        viewModel.loadingEvent.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) showLoading()
            else hideKeyboard()
        })
    }

}
