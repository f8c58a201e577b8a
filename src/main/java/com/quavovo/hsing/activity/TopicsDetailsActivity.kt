/*
 * Shows one topic's detail screen: a collapsing header filled from a "feedTopic.info" request, and
 * a two-page pager of dynamic lists (recommended and newest), both scoped to the topic id read
 * from the launch intent. onCreate wires the views, pager and tab strip first, then calls
 * requestTopicDetails, whose listener fills the header and stores topicInfo. The participate
 * button reads that shared topicInfo, so it does nothing until the request has returned data. The
 * app bar listener swaps the compact title for the full name and description as the header
 * collapses and expands.
 */
package com.quavovo.hsing.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.telletor.ar.R
import com.telletor.base.ui.fragment.BaseLoadMoreFragment
import com.telletor.dynamic.entity.TopicInfo
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.NewestTopicDynamicListFragment
import com.quavovo.hsing.fragment.RecomDynamicListFragment
import com.quavovo.hsing.model.TopicInfoDetails
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.NoSmoothViewPager
import com.quavovo.hsing.views.RcProgressDialog
import com.quavovo.hsing.views.SlidingTabScaleLayout

import java.text.DecimalFormat

class TopicsDetailsActivity : BasicActivity(), ViewPager.OnPageChangeListener,OnTabSelectListener {


    private lateinit var viewPager: NoSmoothViewPager
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var titleView : TextView
    private lateinit var tabLayout : SlidingTabScaleLayout
    private lateinit var descriptionView : TextView
    private lateinit var countView : TextView
    private lateinit var topicTextView : TextView
    private var topicId : Int = 0
    private lateinit var bgImage : ImageView
    private var topicInfo: TopicInfo? = null
    private lateinit var participateLayout : RelativeLayout
    private lateinit var participateText: TextView

    companion object {
        @JvmStatic
        fun start(context: Context, topicId :Int) {
            ActivityUtil.startActivitySafely(
                context, Intent(
                    context,
                    TopicsDetailsActivity::class.java
                ).putExtra("extra_tpid", topicId)
            )
        }
    }

    // Turns off the optional behaviour of BasicActivity for this screen.
    override fun isStatusBarLight(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topics_details)
        // A missing extra yields 0, which is then passed both to the page fragments and to the
        // details request.
        topicId = intent.getIntExtra("extra_tpid", 0)
        titleView = findViewById(R.id.tv_title)
        findViewById<LinearLayout>(R.id.ll_bottom).isNestedScrollingEnabled = true
        participateLayout = findViewById(R.id.rl_participate_in_topic)
        participateText = findViewById(R.id.tv_participate_in_topic)
        participateText.setText(ArbChatApplication.getResString(R.string.participate_in_topic))
        // Until requestTopicDetails stores a non-null topicInfo, a tap here does nothing;
        // afterwards the loaded topic is forwarded to ReleaseDynamicActivity.
        participateText.setOnClickListener {
            topicInfo?.let {
                ActivityUtil.startActivitySafely(
                    this,
                    Intent(this, ReleaseDynamicActivity::class.java)
                        .putExtra("param_topic_info", it)
                        .putExtra("param_from", 3)
                )
            }
        }
        bgImage = findViewById(R.id.iv_bg)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        descriptionView = findViewById(R.id.tv_topic_des)
        countView = findViewById(R.id.tv_topic_count)
        topicTextView = findViewById(R.id.tv_topic_text)
        tabLayout = findViewById(R.id.tabLayout)
        // toolBar below looks up this same view, so its later setTabTextSize(17f, 17f) call
        // replaces these sizes.
        tabLayout.setTabTextSize(17.33f, 15.33f)
        tabLayout.setOnTabSelectListener(this)
        tabLayout.setIndicatorColor(ArbChatApplication.getResColor(R.color.primary_container))
        tabLayout.setSnapOnTabClick(true)
        viewPager = findViewById(R.id.msg_viewpager)
        // Page order matters: index 0 is the recommended list and index 1 the newest list,
        // matching the title order below and the indexes onTabReselect uses.
        fragments = ArrayList()
        val recommendFragment: Fragment = RecomDynamicListFragment()
        val recommendArgs = Bundle()
        // Only the recommended fragment gets an "extra_type_dynamic" argument; both fragments get
        // the topic id under "extra_type_tpid".
        recommendArgs.putInt("extra_type_dynamic", 444)
        recommendArgs.putInt("extra_type_tpid", topicId)
        recommendFragment.arguments = recommendArgs
        fragments.add(recommendFragment)
        val newestFragment: Fragment = NewestTopicDynamicListFragment()
        val newestArgs = Bundle()
        newestArgs.putInt("extra_type_tpid", topicId)
        newestFragment.arguments = newestArgs
        fragments.add(newestFragment)
        viewPager.adapter = RTLSupportedFragmentStatePagerAdapter(
            supportFragmentManager,
            fragments
        )
        viewPager.addOnPageChangeListener(this)
        val toolBar = findViewById<SlidingTabScaleLayout>(R.id.tabLayout)
        val titles = ArrayList<String>()
        titles.add(ArbChatApplication.getResString(R.string.recommend))
        titles.add(ArbChatApplication.getResString(R.string.newest))
        toolBar.setTabTextSize(17f, 17f)
        toolBar.setSnapOnTabClick(true)
        // The title array must have one entry per fragment in the same order.
        toolBar.setViewPager(viewPager, titles.toTypedArray())
        // Starts on the recommended page with its tab selected.
        viewPager.setCurrentItem(0)
        toolBar.selectTab(0)
        val appBarLayout: AppBarLayout = findViewById(R.id.appBarLayout)
        // Only the fully expanded and fully collapsed states change visibility; any other state
        // keeps whatever the last of those two set.
        appBarLayout.addOnOffsetChangedListener(object : UserSpaceActivity.AppBarStateChangeListener() {
            override fun onStateChanged(state: State) {
                Log.d("STATE", state.name)
                if (state ==  State.EXPANDED) {
                    LogUtil.error("appBarLayout", "展开")
                    titleView.visibility = View.GONE
                    topicTextView.visibility = View.VISIBLE
                    descriptionView.visibility = View.VISIBLE


                } else if (state == State.COLLAPSED) {
                    LogUtil.error("appBarLayout", "折叠")
                    titleView.visibility = View.VISIBLE
                    topicTextView.visibility = View.GONE
                    descriptionView.visibility = View.GONE


                }
            }
        })

        requestTopicDetails(topicId)

    }
    /**
     * Shows the progress dialog, posts the request and dismisses the dialog on both the failure
     * and the result path.
     */
    private fun requestTopicDetails(tpid: Int) {
        val map = ApiUtils.createRequestMap("feedTopic.info")
        map["tpid"] = tpid
        RcProgressDialog.showProgress(this)
        HttpsUtils.postWithListener(
            map,
            0,
            object : OnHttpsListener<BaseRes<TopicInfoDetails>>() {

                // On failure the header keeps its layout defaults and topicInfo is left unchanged.
                override fun onFailure(code: Int, message: String?, flowID: Int, userTag: Any?) {
                    RcProgressDialog.dismissProgress()
                }

                override fun onResult(
                    code: Int,
                    response: BaseRes<TopicInfoDetails>?,
                    flowID: Int,
                    userTag: Any?
                ) {
                    RcProgressDialog.dismissProgress()
                    // A null response or missing data_info sets topicInfo to null, which skips the
                    // view updates below and turns the participate tap into a no-op.
                    topicInfo = response?.response_data?.data_info
                    topicInfo?.let {
                        // The participate entry is shown only when the topic's status is 1.
                        if (it.status == 1) {
                            participateLayout.visibility = View.VISIBLE
                        } else {
                            participateLayout.visibility = View.GONE
                        }
                        titleView.text = it.tp_name
                        topicTextView.text = it.tp_name
                        descriptionView.text = it.description
                        // A non-numeric count falls back to 0 instead of aborting the whole header
                        // update.
                        var usNum = 0L
                            usNum = try {
                                it.usong_num.toLong()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                0L
                            }
                        val def = DecimalFormat("######0.00")
                        var usongNumStr = usNum.toString()
                        // The pattern always prints two decimals: 12345 becomes 1.2345 and then
                        // "1.23w", 1500 becomes "1.50k", and 999 stays "999".
                        if (usNum >= 10000) {
                            usongNumStr = def.format((usNum / 10000f).toDouble()) + "w"
                        } else if (usNum >= 1000) {
                            usongNumStr = def.format((usNum / 1000f).toDouble()) + "k"
                        }

                        // The formatted count is substituted into the topic_moment_count string
                        // resource.
                        countView.text = Utils.formatArgs(
                            ArbChatApplication.getResString(R.string.topic_moment_count), "$usongNumStr"
                        )
                        ImageLoader.getInstance().displayImage(
                            it.pic_url,
                            bgImage
                        )
                    }

                }
            })
    }


    /**
     * These page callbacks are required by ViewPager.OnPageChangeListener and do nothing here.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * A first selection does nothing; only reselecting a tab acts.
     */
    override fun onTabSelect(position: Int) {
        
    }

    /**
     * Tapping the already selected tab calls showNoMore on that page; the cast requires every page
     * fragment to extend BaseLoadMoreFragment, otherwise it throws ClassCastException.
     */
    override fun onTabReselect(position: Int) {
        (fragments[position] as BaseLoadMoreFragment<*, *>).showNoMore()
    }

}
