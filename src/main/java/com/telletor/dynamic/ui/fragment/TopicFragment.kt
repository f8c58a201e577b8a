/*
 * Lists topics and marks the one held in a shared ReleaseDynamicViewModel as selected. Clicks go
 * through ClickRouter, and each change of the shared topic value redraws the list with the new
 * selection.
 */
package com.telletor.dynamic.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.dynamic.contract.ReleaseDynamicViewModel
import com.telletor.dynamic.entity.TopicInfo
import com.telletor.dynamic.ui.adapter.TopicAdapter
import com.telletor.viewmodel.ViewModelUtils
import unnamed.ClickRouter

class TopicFragment : BaseViewModelLoadMoreFragment<TopicInfo, ReleaseDynamicViewModel>() {


    override fun createViewModel(): ReleaseDynamicViewModel {
        return ViewModelUtils.getSharedViewModel(this, ReleaseDynamicViewModel::class.java)
    }

    override fun createAdapter(): BaseRecyAdapter<TopicInfo, *> {
        return TopicAdapter().apply {
            setOnItemClickListener(ClickRouter(this@TopicFragment, 5))
            // Bound to the fragment's own lifecycle instead of the view's, so each call of
            // createAdapter adds another observer that lives until the fragment is destroyed.
            viewModel.topicLiveData.observe(this@TopicFragment, Observer {
                this.selectedTopic = it as TopicInfo?
                this.notifyDataSetChanged()
            })
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
    companion object
}
