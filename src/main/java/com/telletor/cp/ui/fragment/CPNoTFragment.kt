/*
 * Shows a page for users without a CP: a collapsing header with a status-bar style that follows
 * the scroll, and a list of suggested users served by CPNotUserAdapter and CPNotPresenter through
 * the load-more base class. onCreateView binds every view field. onViewCreated then fills the
 * texts, hides the scroll area and registers the offset listener. The base class's showEmpty and
 * showNetworkError hooks switch the scroll area and its data block as the load result comes in.
 * While the header is near the top, the status bar and toolbar are transparent; past that point
 * they turn white with dark icons.
 */
package com.telletor.cp.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.google.android.material.appbar.AppBarLayout
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseLoadMoreFragment
import com.telletor.cp.contract.CPNotPresenter
import com.telletor.cp.entity.NotCPUserRes
import com.telletor.cp.ui.activity.CPNestActivity
import com.telletor.cp.ui.adapter.CPNotUserAdapter
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.utils.ToolBarUtil

import unnamed.ClickDispatcher
import unnamed.ClickRouter

class CPNoTFragment : BaseLoadMoreFragment<NotCPUserRes.UserInfo, CPNotPresenter>() {

    lateinit var rootView: View
    lateinit var appBarLayout: AppBarLayout
    lateinit var topBgView: ImageView
    lateinit var notTitleView: TextView
    lateinit var notDescView: TextView
    lateinit var notUserDescView: TextView
    lateinit var notUserActionView: TextView
    lateinit var dataLayout: LinearLayout
    lateinit var likeTitleView: TextView
    lateinit var likeDescView: TextView
    lateinit var scrollView: NestedScrollView
    /**
     * The base class's type parameters tie this adapter to NotCPUserRes.UserInfo items, so
     * createAdapter and the presenter must agree on that type.
     */
    override fun createAdapter(): BaseRecyAdapter<NotCPUserRes.UserInfo, *> {
        return CPNotUserAdapter()
    }

    override fun createPresenter(): CPNotPresenter {
        return CPNotPresenter()
    }

    /**
     * On an empty result, the whole scroll area goes away and only what the base class shows for
     * an empty list remains.
     */
    override fun showEmpty() {
        super.showEmpty()

        scrollView.visibility = View.GONE
    }

    /**
     * On a network error, the scroll area shows again but its data block is hidden, so only the
     * parts outside llData stay on screen.
     */
    override fun showNetworkError() {
        super.showNetworkError()

        scrollView.visibility = View.VISIBLE
        dataLayout.visibility = View.GONE
    }

    override fun onUserVisibleChanged(visible: Boolean) {
        // The lazy load of the friends to ask starts here, as in every load-more page.
        super.onUserVisibleChanged(visible)
    }

    /**
     * Every lateinit view field is assigned here, so it must run before onViewCreated or the show*
     * overrides touch them; reading one earlier throws UninitializedPropertyAccessException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.cp_fragment_not_cp_cave, container, false)

        topBgView = rootView.findViewById(R.id.ivTopBg)
        notTitleView = rootView.findViewById(R.id.ivNotTitle)
        notDescView = rootView.findViewById(R.id.ivNotDesc)
        appBarLayout = rootView.findViewById(R.id.appBarLayout)
        notUserDescView = rootView.findViewById(R.id.tvNotUserDesc)
        notUserActionView = rootView.findViewById(R.id.tvNotUserAction)
        scrollView = rootView.findViewById(R.id.scrollView)
        likeTitleView = rootView.findViewById(R.id.tvLikeTitle)
        likeDescView = rootView.findViewById(R.id.tvLikeDesc)
        dataLayout = rootView.findViewById(R.id.llData)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        notUserDescView.text = ArbChatApplication.getResString(R.string.no_suitable_friends)
        notUserActionView.text = ArbChatApplication.getResString(R.string.to_meet_new_friends)
        notUserActionView.setOnClickListener(ClickDispatcher(this, 4))
        likeTitleView.text = ArbChatApplication.getResString(R.string.someone_you_might_like)
        likeDescView.text = ArbChatApplication.getResString(R.string.send_gift_and_chat)
        notTitleView.text = ArbChatApplication.getResString(R.string.not_cp_title)

        // Of the methods in this class, only showNetworkError makes the scroll area visible again.
        scrollView.visibility = View.GONE
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            // Starting at -1 matches neither branch's check, so the first offset callback always
            // applies one of the two styles.
            private var scrollState: Int = -1

            /**
             * 0, 在顶部
             * 1, 不在顶部
             */

            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {

                // While isActive is false, offset changes are ignored and the window and toolbar
                // keep their current style.
                if (!isActive) return

                when {
                    // The threshold is 10% of the collapsible range. For example, with
                    // totalScrollRange 200 the threshold is 20: an offset of -15 gives 15 < 20
                    // (top style), and -20 gives 20 >= 20 (scrolled style).
                    Math.abs(verticalOffset) < appBarLayout.totalScrollRange * 0.1F -> {
                        // The scrollState check reapplies the style only when the state changes,
                        // not on every pixel of scrolling.
                        if (scrollState != 0) {

                            activity?.window?.let {
                                it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                it.statusBarColor = Color.TRANSPARENT
                                // LAYOUT_FULLSCREEN lets the header draw under the status bar, and
                                // leaving out LIGHT_STATUS_BAR keeps the status-bar icons light
                                // over the header image.
                                it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            }

                            (activity as BasicActivity).let {
                                ToolBarUtil.setActionBarColor(it, Color.TRANSPARENT)
                                it.findViewById<View>(R.id.tool_bar)?.setBackgroundColor(Color.TRANSPARENT)
                            }

                            // CPNestActivity.loaded mirrors the scroll state: true while the
                            // header is near the top, false once it is scrolled past the
                            // threshold.
                            if (activity is CPNestActivity) {
                                (activity as CPNestActivity).loaded = true
                            }
                        }

                        scrollState = 0
                    }

                    Math.abs(verticalOffset) >= appBarLayout.totalScrollRange * 0.1F -> {
                        if (scrollState != 1) {

                            activity?.window?.let {
                                it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                it.statusBarColor = Color.TRANSPARENT

                                // Adding LIGHT_STATUS_BAR turns the status-bar icons dark so they
                                // stay readable on the white toolbar set just below.
                                it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

                            }

                            (activity as BasicActivity).let {
                                ToolBarUtil.setActionBarColor(it, Color.WHITE)
                                it.findViewById<View>(R.id.tool_bar)?.setBackgroundColor(Color.WHITE)
                            }

                            if (activity is CPNestActivity) {
                                (activity as CPNestActivity).loaded = false
                            }
                        }

                        scrollState = 1
                    }

                    else -> {
                        scrollState = -1

                    }
                }


            }
        })

        ImageLoader.getInstance().displayImage(R.drawable.cp_cave_top_bg_no, topBgView)

        notDescView.text = ArbChatApplication.getResString(R.string.not_cp_desc)

        // Passing null removes the adapter's load-more listener, so reaching the end of the list
        // triggers no further page request from this fragment.
        adapter.setOnLoadMoreListener(null)

        adapter.setOnItemClickListener(ClickRouter(this, 2))
    }

}
