/*
 * Shows a song's list screen. It reads the DynamicItem passed in the intent, stores it on the view
 * model and titles the toolbar with a count. It then places a SongFragment in the subLayout
 * container.
 */
package com.telletor.dynamic.ui.activity

import android.os.Bundle
import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelActivity
import com.telletor.dynamic.contract.SongPresenter
import com.telletor.dynamic.ui.fragment.SongFragment
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.DynamicItem
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.Utils

class SongsOtherActivity: BaseViewModelActivity<SongPresenter>() {

    override fun createViewModel()=ViewModelUtils.getViewModel(this, SongPresenter::class.java)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dynamic_activity_songs_ohter)
        // The "param_info" extra must hold a DynamicItem, because a missing extra makes this cast
        // throw.
        val songItem = intent.getSerializableExtra("param_info") as DynamicItem
        val name=ReportUtil.reportTag
        viewModel.song=songItem
        // model 0 picks the sing-count text and any other value picks the chorus text. Both are
        // formatted with chorus_count.
        ToolBarUtil.setBackButton(toolbar, this, Utils.formatArgs(ArbChatApplication.getResString(if (songItem.model==0)R.string.num_sing else R.string.num_chorus), songItem.chorus_count), navigationListener)

        val transaction = supportFragmentManager.beginTransaction()
        val bundle = Bundle()

        transaction.replace(R.id.subLayout, SongFragment().apply { arguments=bundle }, "song")
        // Allowing state loss lets the commit go through even after the activity's state has been
        // saved.
        transaction.commitAllowingStateLoss()
    }

    companion object
}
