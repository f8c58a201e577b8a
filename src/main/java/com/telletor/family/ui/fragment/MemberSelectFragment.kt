/*
 * Lists the members that can be selected for a role, held in a SelectViewModel whose role comes
 * from the fragment arguments. Item clicks go to a ClickRouter with the value 8. The parent sheet
 * sets onSelected.
 */
package com.telletor.family.ui.fragment

import androidx.lifecycle.ViewModel
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.contract.SelectViewModel
import com.telletor.family.entity.MemberInfo
import com.telletor.family.ui.adapter.SelectUserAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.adapter.BaseViewHolder
import unnamed.ClickRouter

class MemberSelectFragment : BaseViewModelLoadMoreFragment<MemberInfo, SelectViewModel>() {

    override fun createViewModel(): ViewModel {
        val manageViewModel = ViewModelUtils.getSharedViewModel(this, ManageViewModel::class.java)
        // This uses getViewModel rather than the getSharedViewModel used for ManageViewModel.
        val selectModel = ViewModelUtils.getViewModel(this, SelectViewModel::class.java)
        // The role is written every time this runs. With no arguments it is 3. With arguments but
        // no key it is 0, because that is getInt's default.
        selectModel.role = arguments?.getInt(PARAM_ROLE) ?: 3
        return selectModel
    }

    override fun createAdapter(): BaseRecyAdapter<MemberInfo, BaseViewHolder> {
        return SelectUserAdapter().apply {
            setOnItemClickListener(ClickRouter(this@MemberSelectFragment, 8))
        }
    }

    /**
     * MemberSelectContentFragment sets this so that a selection closes its sheet and forwards the
     * member.
     */
    var onSelected: ((data: MemberInfo) -> Unit)? = null

    companion object {

        /**
         * The string matches MemberSelectContentFragment.PARAM_ROLE, which is how the parent
         * passes the role down.
         */
        private const val PARAM_ROLE = "param_role"
    }
}
