package com.telletor.cp.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.telletor.ar.R
import com.telletor.rank.ui.fragment.RankListFragment
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.utils.ActivityUtil

/**
 * The couples' ranking (daily, weekly, monthly) on its own page, opened from the CP nest.
 */
class CPRankListActivity : BasicActivity() {
    companion object {
        /** The couple rank type of [RankListFragment]. */
        private const val RANK_TYPE_CP = 4

        @JvmStatic
        fun start(activity: Activity) {
            ActivityUtil.startActivitySafely(activity, Intent(activity, CPRankListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        setupToolbar(R.string.cp_rank_text)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, RankListFragment.newInstance(RANK_TYPE_CP))
                .commit()
        }
    }
}
