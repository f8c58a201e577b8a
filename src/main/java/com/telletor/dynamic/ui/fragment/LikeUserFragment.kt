package com.telletor.dynamic.ui.fragment

import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.dynamic.contract.LikeUserViewModel
import com.telletor.dynamic.entity.LikeUserInfo
import com.telletor.dynamic.ui.adapter.LikeUserAdapter
import com.telletor.viewmodel.ViewModelUtils
import unnamed.ActionDispatcher

/**
 * The likes tab of a moment's detail page. Its view model is the activity's, which holds the
 * moment whose likers are listed.
 */
class LikeUserFragment : BaseViewModelLoadMoreFragment<LikeUserInfo, LikeUserViewModel>() {

    override fun createViewModel(): LikeUserViewModel =
        ViewModelUtils.getSharedViewModel(this, LikeUserViewModel::class.java)

    override fun createAdapter(): BaseRecyAdapter<LikeUserInfo, *> = LikeUserAdapter().apply {
        // Avatar opens the liker's space; the follow button follows or opens the chat.
        setOnItemClickListener(ActionDispatcher(this, 2, this@LikeUserFragment))
    }
}
